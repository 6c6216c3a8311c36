/*
 * Lists saved reader bookmarks under a summary of the last seven days of reading minutes and rest
 * check-ins, both read from MockReaderLibraryRepository. refresh rebuilds the summary, the
 * empty-state toggle and a new BookmarkAdapter each time; it runs on create, on resume and from
 * outside the class, which is why it and binding are public. Tapping a row opens
 * ImmersiveReaderActivity at the bookmarked paragraph, and a long press asks before deleting.
 */
package com.dalladex.zoomlens.ui.reader

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ScreenClickListener
import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.data.mock.MockReaderLibraryRepository
import com.dalladex.zoomlens.data.mock.ReaderBookmark
import com.dalladex.zoomlens.databinding.ActivityBookmarkArchiveBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import listeners.BookmarkLongClickListener
import listeners.DialogConfirmListener
import listeners.DispatchingClickListener

/**
 * 书签档案
 */
class BookmarkArchiveActivity : AppCompatActivity() {

    lateinit var binding: ActivityBookmarkArchiveBinding
    /**
     * One formatter is shared with every adapter instance; the pattern shows month, day and
     * 24-hour time with no year, in the device's locale.
     */
    private val timeFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBookmarkArchiveBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener(ScreenClickListener(this, 1))
        binding.rvBookmarks.layoutManager = LinearLayoutManager(this)
        binding.btnCheckIn.setOnClickListener(BookmarkArchiveClickListener(this))
        refresh()
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    fun refresh() {
        val records = MockReaderLibraryRepository.last7DaysRest(this)
        // Both totals add across all returned records; for example, records with 30 and 45 read
        // minutes and 1 and 2 acknowledgements give 75 minutes and 3 check-ins.
        val totalMin = records.sumOf { it.readMinutes }
        val totalAck = records.sumOf { it.restAckCount }
        binding.tvRestSummary.text =
            "近 7 日护眼阅读 $totalMin 分钟 · 已完成休息打卡 $totalAck 次"
        val items = MockReaderLibraryRepository.listBookmarks(this)
        // The hint and the list are shown exclusively, so an empty repository shows only the hint
        // while an adapter with zero rows is still attached.
        binding.emptyHint.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        binding.rvBookmarks.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        binding.rvBookmarks.adapter = BookmarkAdapter(
            items = items,
            timeFmt = timeFormat,
            onItemClick = { bm ->
                startActivity(
                    ImmersiveReaderActivity.ImmersiveReaderIntents.create(
                        context = this,
                        paragraphIndex = bm.paragraphIndex,
                        docId = bm.docId
                    )
                )
            },
            onItemLongClick = { bm ->
                AlertDialog.Builder(this)
                    .setTitle("删除书签")
                    .setMessage("确定删除这条书签吗？")
                    .setPositiveButton("删除", DialogConfirmListener(0, this, bm))
                    .setNegativeButton("取消", null)
                    .show()
            }
        )
    }

    class BookmarkAdapter(
        val items: List<ReaderBookmark>,
        val timeFmt: SimpleDateFormat,
        val onItemClick: (ReaderBookmark) -> Unit,
        val onItemLongClick: (ReaderBookmark) -> Unit
    ) : RecyclerView.Adapter<BookmarkAdapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val titleView: TextView = view.findViewById(R.id.tvTitle)
            val subtitleView: TextView = view.findViewById(R.id.tvSub)
            val noteView: TextView = view.findViewById(R.id.tvNote)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val v = LayoutInflater.from(parent.context).inflate(2131427429, parent, false)
            return Holder(v)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val bm = items[position]
            // paragraphIndex is zero-based, so index 0 shows as 第 1 段.
            holder.titleView.text = "${bm.docTitle}（第 ${bm.paragraphIndex + 1} 段）"
            holder.subtitleView.text = bm.excerptText
            val meta = buildString {
                // A blank note is left out entirely, so the meta line is then just the creation
                // time; Date reads createdAt as epoch milliseconds.
                if (bm.userNote.isNotBlank()) append("备注：${bm.userNote} · ")
                append(timeFmt.format(Date(bm.createdAt)))
            }
            holder.noteView.text = meta
            // The listeners receive this adapter and the bookmark, and the adapter keeps both
            // callbacks as public properties they can reach.
            holder.itemView.setOnClickListener(DispatchingClickListener(0, this, bm))
            holder.itemView.setOnLongClickListener(BookmarkLongClickListener(this, bm))
        }
    }
}
