/*
 * Builds the toolbox tab. onCreateView finds every required child by id, failing fast on a missing
 * one, and packs them into a FragmentToolboxBinding that lives until onDestroyView. onViewCreated
 * sets the greeting, the bookshelf layout and all listeners, then calls refreshVisionStatus, which
 * onResume re-runs and which also refreshes the bookshelf and today's stats. Each refresh reads
 * the mock repositories afresh and returns early once binding is null, so late callbacks do
 * nothing after the view is gone.
 */
package com.dalladex.zoomlens.ui.toolbox

import app.ui.listeners.MultiActionClickListener
import app.ui.listeners.MultiCallbackAdapter
import app.ui.listeners.ToolboxClickListener
import listeners.DispatchingClickListener

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.data.mock.BuiltinReaderArticles
import com.dalladex.zoomlens.data.mock.MockReaderLibraryRepository
import com.dalladex.zoomlens.data.mock.MockVisionTestRepository
import com.dalladex.zoomlens.data.mock.ReaderDocument
import com.dalladex.zoomlens.databinding.FragmentToolboxBinding
import com.dalladex.zoomlens.ui.reader.ImmersiveReaderActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import java.util.Calendar

/**
 * 工具箱 Tab：视力自测、书架阅读与今日阅读统计
 */
class ToolboxFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; code outside that window must treat it
     * as absent, which is why the refresh methods check it first.
     */
    var binding: FragmentToolboxBinding? = null
    /**
     * Bookshelf filter key read by refreshBookshelf; it starts at all, and a new value shows only
     * after the next refresh.
     */
    var chipKey = "all"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_toolbox, container, false)

        // Looks up a required child view; a missing one fails with its resource name
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup throws if the layout lacks that id, so a layout change that drops a view
        // fails here rather than later at a click.
        val tvLink = requireChild<TextView>(2131230882)
        val btnContinueReading = requireChild<MaterialButton>(2131230889)
        val btnShortcut = requireChild<MaterialButton>(2131230908)
        val btnAssist = requireChild<MaterialButton>(2131230917)
        val toolMagnifierCard = requireChild<LinearLayout>(2131230926)
        val fontScaleCard = requireChild<LinearLayout>(2131230927)
        val magnifierCard = requireChild<LinearLayout>(2131230928)
        val ledScrollCard = requireChild<LinearLayout>(2131230929)
        val btnRestCheckIn = requireChild<MaterialButton>(2131230930)
        val btnHighlights = requireChild<MaterialButton>(2131230940)
        requireChild<LinearLayout>(2131230964)
        requireChild<LinearLayout>(2131230965)
        val rowAssist = requireChild<LinearLayout>(2131230969)
        val rowHighlights = requireChild<LinearLayout>(2131230979)
        requireChild<Chip>(2131230999)
        requireChild<Chip>(2131231000)
        val chipGroupCategory = requireChild<ChipGroup>(2131231001)
        requireChild<Chip>(2131231002)
        requireChild<Chip>(2131231003)
        requireChild<Chip>(2131231004)
        requireChild<Chip>(2131231005)
        requireChild<ImageView>(2131231234)
        requireChild<ImageView>(2131231239)
        requireChild<ImageView>(2131231248)
        val progressToday = requireChild<ProgressBar>(2131231448)
        val rvBookshelf = requireChild<RecyclerView>(2131231496)
        val tvContinueReading = requireChild<TextView>(2131231660)
        val tvTodayStats = requireChild<TextView>(2131231661)
        val tvGreeting = requireChild<TextView>(2131231675)
        val tvVisionStatus = requireChild<TextView>(2131231740)

        val root = view as NestedScrollView
        // Arguments are positional, so they must follow the binding constructor's parameter order,
        // with root first.
        binding = FragmentToolboxBinding(
            root,
            tvLink, btnContinueReading, btnShortcut, btnAssist,
            toolMagnifierCard, fontScaleCard, magnifierCard, ledScrollCard,
            btnRestCheckIn, btnHighlights, rowAssist, rowHighlights,
            chipGroupCategory, progressToday, rvBookshelf,
            tvContinueReading, tvTodayStats, tvGreeting, tvVisionStatus
        )
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hour comes from the device's local clock: 5 to 11 picks the morning text, 12 to 17 the
        // afternoon text, and everything else, such as 3 or 20, the evening text.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        binding!!.tvGreeting.setText(
            when (hour) {
                in 5..11 -> R.string.tab_toolbox_greeting_morning
                in 12..17 -> R.string.tab_toolbox_greeting_afternoon
                else -> R.string.tab_toolbox_greeting_evening
            }
        )
        binding!!.rvBookshelf.layoutManager = LinearLayoutManager(requireContext())

        // Each card and button gets a ToolboxClickListener holding this fragment and an action
        // index; the indices are not in layout order, since magnifierCard takes 1 and fontScaleCard
        // takes 2.
        binding!!.toolMagnifierCard.setOnClickListener(
            ToolboxClickListener(
                this,
                0
            )
        )
        binding!!.magnifierCard.setOnClickListener(
            ToolboxClickListener(
                this,
                1
            )
        )
        binding!!.fontScaleCard.setOnClickListener(
            ToolboxClickListener(
                this,
                2
            )
        )
        binding!!.ledScrollCard.setOnClickListener(
            ToolboxClickListener(
                this,
                3
            )
        )
        binding!!.btnShortcut.setOnClickListener(
            ToolboxClickListener(
                this,
                4
            )
        )
        binding!!.tvLink.setOnClickListener(
            ToolboxClickListener(
                this,
                5
            )
        )
        // One listener instance serves both the assist row and its button, so both dispatch the
        // same index; the highlights pair below is shared the same way.
        val goAssist = ToolboxClickListener(
            this,
            6
        )
        binding!!.rowAssist.setOnClickListener(goAssist)
        binding!!.btnAssist.setOnClickListener(goAssist)
        val aiHighlights = ToolboxClickListener(
            this,
            7
        )
        binding!!.rowHighlights.setOnClickListener(aiHighlights)
        binding!!.btnHighlights.setOnClickListener(aiHighlights)
        binding!!.btnRestCheckIn.setOnClickListener(ToolboxCheckInClickListener(this))
        binding!!.chipGroupCategory.setOnCheckedChangeListener(MultiCallbackAdapter(this, 0))
        // The tools bar opens the mirror or calculator destination named by the tapped item's id.
        view.findViewById<BottomNavigationView>(R.id.toolboxToolsNav)
            .setOnNavigationItemSelectedListener(MultiCallbackAdapter(findNavController(), 0))

        // Fills the vision status, bookshelf and stats on first display; onResume also runs it, so
        // on first show the refresh happens twice.
        refreshVisionStatus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released and makes pending callbacks see
        // null and skip their UI updates.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Re-reads repository data each time the tab returns to the foreground, so values changed
        // on other screens show up.
        refreshVisionStatus()
    }

    fun refreshVisionStatus() {
        refreshBookshelf()
        binding?.let { b ->
            val latest = MockVisionTestRepository.latestRecord(requireContext())
            b.tvVisionStatus.text = if (latest != null) {
                // recommendedFontScale is a multiplier shown as a percentage; toInt truncates, so
                // 1.25 shows 125% and 1.156 shows 115%.
                val fontPercent = (latest.recommendedFontScale * 100).toInt()
                "上次视力 ${latest.estimatedScore} · 推荐放大 ${latest.recommendedZoom}x / 字号 $fontPercent%"
            } else {
                "约 40cm 交互自测 · 自动推荐放大倍数与字号"
            }
        }
        refreshTodayStats()
    }

    /** 继续阅读入口 + 书架分类筛选 */
    fun refreshBookshelf() {
        val b = binding ?: return
        val context = requireContext()
        val all = MockReaderLibraryRepository.listDocuments(context)
        // progress is the document offered for continued reading, or null, and that choice
        // switches both the text and the button's listener below.
        val progress = all.firstOrNull()
        b.tvContinueReading.text = if (progress != null) {
            "${progress.title}（读至第 ${progress.lastParagraphIndex + 1}/${progress.paragraphs.size} 段）"
        } else {
            "导入一篇长文或说明书，开启大字护眼阅读"
        }
        // The listener is replaced on every refresh so the button targets the current progress
        // document; with none it gets a DispatchingClickListener with index 1 and the context
        // instead.
        if (progress != null) {
            b.btnContinueReading.setOnClickListener(MultiActionClickListener(this, context, 0, progress))
        } else {
            b.btnContinueReading.setOnClickListener(DispatchingClickListener(1, this, context))
        }
        // Filtering starts from the full list and the current chipKey, so the continue-reading
        // entry above ignores the filter.
        val filtered = BuiltinReaderArticles.filterByChipKey(all, chipKey)
        // A new adapter is built on each refresh instead of updating the old one, so the whole
        // list is rebound.
        b.rvBookshelf.adapter = DocAdapter(filtered) { doc ->
            startActivity(
                ImmersiveReaderActivity.create(
                    context,
                    -1,
                    doc.id
                )
            )
        }
    }

    fun refreshTodayStats() {
        val b = binding ?: return
        val summary = MockReaderLibraryRepository.todaySummary(requireContext())
        b.tvTodayStats.text = buildString {
            append("今日阅读 ")
            append(summary.readMinutes)
            append(" 分钟 · 护眼打卡 ")
            append(summary.restAckCount)
            append(" 次 · 已读 ")
            append(summary.startedCount)
            append("/")
            append(summary.totalCount)
            append(" 篇")
        }
        // Minutes count 1 each and check-ins 3 each; 7 minutes and 3 check-ins give 7 + 9 = 16,
        // which is clamped to 0..15 before setting the progress bar.
        val score = (summary.readMinutes + summary.restAckCount * 3).coerceIn(0, 15)
        b.progressToday.progress = score
    }

    /**
     * Shows the filtered documents in list order, one row per document, with a single view type.
     */
    class DocAdapter(
        val items: List<ReaderDocument>,
        val onItemClick: (ReaderDocument) -> Unit
    ) : RecyclerView.Adapter<DocAdapter.Holder>() {

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_reader_doc, parent, false)
            return Holder(v)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val doc = items[position]
            holder.titleView.text = doc.title + " [" + doc.categoryEnum().label + "]"
            // A null result leaves the subtitle empty rather than showing null.
            holder.subtitleView.text = doc.paragraphs.firstOrNull() ?: ""
            holder.noteView.text =
                "共 ${doc.paragraphs.size} 段 · 已读至第 ${doc.lastParagraphIndex + 1} 段"
            // Set on every bind because holders are recycled, so a fresh listener ties a reused
            // row to the document it now shows.
            holder.itemView.setOnClickListener(DispatchingClickListener(2, this, doc))
        }

        /**
         * Finds the three text views once when the row is inflated, so binding only sets text.
         */
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val titleView: TextView = view.findViewById(R.id.tvTitle)
            val subtitleView: TextView = view.findViewById(R.id.tvSub)
            val noteView: TextView = view.findViewById(R.id.tvNote)
        }
    }
}
