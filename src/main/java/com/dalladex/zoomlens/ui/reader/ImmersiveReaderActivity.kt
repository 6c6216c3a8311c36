/*
 * Shows one stored document as a scrolling list of large-text paragraph cards, found by the id
 * passed through create, and reports the reading position to the repository on every pause.
 * onCreate has to finish setting up the adapter before applyTheme runs, because applyTheme writes
 * colours into it. The inner adapter reads the activity's textSize, lineSpacing and
 * currentParagraph directly, so a change to any of them only shows after notifyDataSetChanged.
 * Bookmarks are taken through a dialog built in promptBookmark.
 */
package com.dalladex.zoomlens.ui.reader

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ActionClickListener
import com.dalladex.zoomlens.data.mock.MockReaderLibraryRepository
import com.dalladex.zoomlens.data.mock.ReaderDocument
import com.dalladex.zoomlens.databinding.ActivityImmersiveReaderBinding
import com.dalladex.zoomlens.ui.knowledgeguide.KnowledgeGuideClickAction
import com.dalladex.zoomlens.util.ChineseTtsManager
import com.google.android.material.card.MaterialCardView
import listeners.ImmersiveReaderClickListener

/**
 * 沉浸式辅助阅读器。提供大字号段落阅读、纸色切换与段落书签，并在暂停时保存阅读进度。
 */
class ImmersiveReaderActivity : AppCompatActivity() {

    lateinit var binding: ActivityImmersiveReaderBinding
    lateinit var document: ReaderDocument
    lateinit var adapter: ParagraphAdapter
    var ttsManager: ChineseTtsManager? = null

    /**
     * Paragraph text size in sp and the line-spacing multiplier; the adapter reads both each time
     * it binds a row.
     */
    var textSize = 22f
    var lineSpacing = 1.6f
    var themeIndex = 0

    /**
     * Index of the highlighted paragraph, which is also the position saved on pause; it is never
     * checked against the paragraph count.
     */
    var currentParagraph = 0
    /**
     * Wall-clock start of the interval that the next onPause reports.
     */
    var lastResumeTime = 0L

    /**
     * Each entry is name, background colour and text colour; themeIndex picks one, and applyTheme
     * treats indices 2 and up as dark backgrounds.
     */
    val themes = listOf(
        Triple("雾蓝", Color.parseColor("#EBF3F9"), Color.parseColor("#1E3148")),
        Triple("暖纸", Color.parseColor("#FFF8E7"), Color.parseColor("#3B2F23")),
        Triple("墨夜", Color.parseColor("#1B232E"), Color.parseColor("#E6EEF5")),
        Triple("高反差", Color.parseColor("#000000"), Color.parseColor("#FFD600"))
    )

    companion object ImmersiveReaderIntents {
        // A paragraphIndex below zero makes onCreate fall back to the document's saved
        // lastParagraphIndex; the extra keys must match the ones onCreate reads.
        fun create(context: Context, paragraphIndex: Int, docId: String): Intent {
            return Intent(context, ImmersiveReaderActivity::class.java).apply {
                putExtra("reader_doc_id", docId)
                putExtra("reader_para_idx", paragraphIndex)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding = ActivityImmersiveReaderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener(ImmersiveReaderClickListener(this, 0))

        // Without an id or a matching document, the activity finishes before document, adapter or
        // ttsManager are set; because ttsManager is nullable, onDestroy can still run safely in
        // that case.
        val docId = intent.getStringExtra("reader_doc_id") ?: run {
            finish()
            return
        }
        val doc = MockReaderLibraryRepository.findDocument(this, docId) ?: run {
            finish()
            return
        }
        document = doc

        // 未传入段落位置时，使用文档记录的上次阅读位置
        val passedParam = intent.getIntExtra("reader_para_idx", -1)
        // Example: an intent built with -1 opens at lastParagraphIndex, while an intent built with
        // 0 opens at the first paragraph.
        currentParagraph = if (passedParam >= 0) passedParam else doc.lastParagraphIndex
        lastResumeTime = System.currentTimeMillis()

        binding.toolbar.title = document.title
        ttsManager = ChineseTtsManager(this)

        adapter = ParagraphAdapter(
            paragraphs = document.paragraphs,
            onBookmark = { index, text -> promptBookmark(index, text) },
            onParagraphSelected = { index ->
                currentParagraph = index
                adapter.notifyDataSetChanged()
            }
        )
        binding.paragraphList.apply {
            layoutManager = LinearLayoutManager(this@ImmersiveReaderActivity)
            adapter = this@ImmersiveReaderActivity.adapter
        }
        // The start index comes unchecked from the intent or the stored document, so the list
        // scrolls only when the index is a valid position.
        if (currentParagraph in document.paragraphs.indices) {
            binding.paragraphList.scrollToPosition(currentParagraph)
        }

        binding.btnFontMinus.setOnClickListener(ImmersiveReaderClickListener(this, 1))
        binding.btnFontPlus.setOnClickListener(ImmersiveReaderClickListener(this, 2))
        binding.btnSpacing.setOnClickListener(ImmersiveReaderClickListener(this, 3))
        binding.btnTheme.setOnClickListener(ImmersiveReaderClickListener(this, 4))
        binding.btnPlay.setOnClickListener(ImmersiveReaderClickListener(this, 5))

        // Must come after the adapter is created, because it assigns the adapter's colours.
        applyTheme()
    }

    fun applyTheme() {
        val theme = themes[themeIndex]
        binding.readerRoot.setBackgroundColor(theme.second)
        binding.btnTheme.text = "纸色:${theme.first}"
        adapter.textColor = theme.third
        // Dark themes (indices 2 and 3) get a mostly transparent white card and light themes a
        // mostly opaque white card, so the cards stay visible against either background.
        adapter.cardColor = if (themeIndex >= 2) Color.parseColor("#22FFFFFF") else Color.parseColor("#CCFFFFFF")
        adapter.notifyDataSetChanged()
    }

    fun promptBookmark(index: Int, text: String) {
        val input = EditText(this)
        input.hint = "写一句书签备注（选填）"
        // The title numbers paragraphs from one, so index 0 reads as paragraph 1; the positive
        // button passes the index, the paragraph text and the optional note field to
        // BookmarkPromptListener, and cancel only dismisses.
        AlertDialog.Builder(this)
            .setTitle("收藏第 " + (index + 1) + " 段书签")
            .setView(input)
            .setPositiveButton("保存书签", BookmarkPromptListener(this, index, text, input))
            .setNegativeButton("取消", null)
            .show()
    }

    override fun onPause() {
        super.onPause()
        // Elapsed time is cut to whole seconds and reported as at least 1: 450 ms gives 1 and
        // 95,300 ms gives 95. Resetting lastResumeTime afterwards starts the next interval at this
        // pause, so no second is counted twice.
        val durationMs = (System.currentTimeMillis() - lastResumeTime) / 1000
        val durationSeconds = durationMs.toInt().let { if (it < 1) 1 else it }
        lastResumeTime = System.currentTimeMillis()
        MockReaderLibraryRepository.updateReadingProgress(this, document.id, currentParagraph, durationSeconds)
    }

    override fun onDestroy() {
        ttsManager?.shutdown()
        super.onDestroy()
    }

    inner class ParagraphAdapter(
        private val paragraphs: List<String>,
        val onBookmark: (Int, String) -> Unit,
        val onParagraphSelected: (Int) -> Unit
    ) : RecyclerView.Adapter<ParagraphAdapter.Holder>() {

        /**
         * These defaults match the first theme's card and text colours; applyTheme overwrites both
         * in onCreate.
         */
        var textColor: Int = Color.parseColor("#1E3148")
        var cardColor: Int = Color.parseColor("#CCFFFFFF")

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // The row views are built in code, and sizes such as the 18 margin and the paddings
            // are raw pixels, not dp.
            val card = MaterialCardView(parent.context).apply {
                radius = 2f
                cardElevation = 0f
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                ).also { it.bottomMargin = 18 }
            }
            val content = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(28, 24, 28, 20)
            }
            val text = TextView(parent.context)
            val mark = TextView(parent.context).apply {
                this.text = "★ 标记这段为书签"
                textSize = 12f
                setPadding(0, 12, 0, 0)
            }
            content.addView(text)
            content.addView(mark)
            card.addView(content)
            return Holder(card, text, mark)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val paragraph = paragraphs[position]
            holder.card.setCardBackgroundColor(cardColor)
            // Only the card at currentParagraph gets a 3 px outline, so moving the highlight needs
            // a rebind of the old row and the new one.
            holder.card.strokeWidth = if (position == currentParagraph) 3 else 0
            holder.card.strokeColor = Color.parseColor("#2E4769")
            holder.textView.text = paragraph
            // This is the activity's textSize field; TextView.textSize interprets it as sp.
            holder.textView.textSize = textSize
            holder.textView.setLineSpacing(0f, lineSpacing)
            holder.textView.setTextColor(textColor)
            holder.markLabel.setTextColor(Color.parseColor("#587393"))

            // The listeners are created anew on every bind, so each carries the position and
            // paragraph text of the row it is currently showing.
            holder.card.setOnClickListener(ActionClickListener(this, position, 1))
            holder.markLabel.setOnClickListener(KnowledgeGuideClickAction(this, position, paragraph, 2))
        }

        override fun getItemCount(): Int = paragraphs.size

        inner class Holder(
            val card: MaterialCardView,
            val textView: TextView,
            val markLabel: TextView
        ) : RecyclerView.ViewHolder(card)
    }
}
