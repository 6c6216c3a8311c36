/*
 * Runs the confirm action of several dialogs, choosing the branch by action and casting owner and
 * payload inside it. The roles swap between branches: in 0 and 2 owner is the screen, while in 1
 * and the default branch owner is the record and payload the screen. Each deletion goes to storage
 * first and then the screen reloads, so the list no longer shows the removed item.
 */
package listeners

import android.content.DialogInterface
import android.widget.Toast

import com.dalladex.zoomlens.data.drugaccount.DrugAccountRecord
import com.dalladex.zoomlens.data.drugaccount.DrugAccountStorage
import com.dalladex.zoomlens.data.drugrecord.DrugRecord
import com.dalladex.zoomlens.data.drugrecord.DrugRecordStorage
import com.dalladex.zoomlens.data.mock.MockReaderLibraryRepository
import com.dalladex.zoomlens.data.mock.ReaderBookmark
import com.dalladex.zoomlens.ui.drugrecord.DrugHistoryActivity
import com.dalladex.zoomlens.ui.drugrecord.DrugRecordFragment
import com.dalladex.zoomlens.ui.lifeaccount.LifeAccountFragment
import com.dalladex.zoomlens.ui.reader.BookmarkArchiveActivity

// Positive-button handler shared by several dialogs; [action] selects the action.
class DialogConfirmListener(
    @JvmField val action: Int,
    @JvmField val owner: Any,
    @JvmField val payload: Any,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                val activity = owner as BookmarkArchiveActivity
                val bookmark = payload as ReaderBookmark
                // The bookmark is deleted by its id before the refresh, so the refreshed list
                // already lacks it.
                MockReaderLibraryRepository.deleteBookmark(activity, bookmark.id)
                activity.refresh()
            }

            1 -> {
                val record = owner as DrugRecord
                val activity = payload as DrugHistoryActivity
                DrugRecordStorage.deleteRecord(record.id)
                activity.refresh()
            }

            2 -> {
                val fragment = owner as DrugRecordFragment
                // Here payload is the permission string handed to the fragment's launcher, and
                // nothing is deleted.
                fragment.permissionLauncher.launch(payload as String)
            }

            else -> {
                // Every action other than 0, 1 or 2 lands here and deletes a drug account record
                // by its id.
                val record = owner as DrugAccountRecord
                val fragment = payload as LifeAccountFragment
                DrugAccountStorage.deleteRecord(record.id)
                fragment.refreshRecords()
                // requireContext throws if the fragment is no longer attached, so this toast needs
                // the fragment to still be attached.
                Toast.makeText(fragment.requireContext(), "\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
