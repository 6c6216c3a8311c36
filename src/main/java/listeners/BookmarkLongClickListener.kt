/*
 * Forwards a long press on a bookmark row to its adapter and returns true, which consumes the
 * event so no ordinary click follows it.
 */
package listeners

import android.view.View

import com.dalladex.zoomlens.data.mock.ReaderBookmark
import com.dalladex.zoomlens.ui.reader.BookmarkArchiveActivity

class BookmarkLongClickListener(
    @JvmField val adapter: BookmarkArchiveActivity.BookmarkAdapter,
    @JvmField val bookmark: ReaderBookmark,
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        adapter.onItemLongClick(bookmark)
        return true
    }
}
