/*
 * Routes clicks from drawer entries and navigation controls to one action, chosen by an integer
 * code fixed when the listener is built. Codes 0–4 and 6 switch tabs through the activity's
 * navigateTo. Codes 5 and 7 open or close the start-edge drawer. Codes 8–12 launch separate
 * screens, and any unknown code falls back to the bookmark archive. Most branches close the drawer
 * before acting, so it is not left open behind the new tab or activity.
 */
package app.listeners

import android.content.Intent
import android.view.View
import androidx.core.view.GravityCompat
import com.dalladex.zoomlens.MainActivity
import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.data.mock.MockReaderLibraryRepository
import com.dalladex.zoomlens.ui.magnifier.ToolMagnifierActivity
import com.dalladex.zoomlens.ui.newspaper.FontNewspaperSpeakActivity
import com.dalladex.zoomlens.ui.reader.BookmarkArchiveActivity
import com.dalladex.zoomlens.ui.reader.ImmersiveReaderActivity
import com.dalladex.zoomlens.ui.vision.VisionLadderTestActivity

class DrawerClickListener(
    private val activity: MainActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                activity.binding.drawerLayout.closeDrawer(GravityCompat.START)
                activity.navigateTo(R.id.homeFragment)
            }
            1 -> {
                activity.binding.drawerLayout.closeDrawer(GravityCompat.START)
                activity.navigateTo(R.id.moduleFragment)
            }
            // Codes 2–4 navigate without touching the drawer, leaving it in whatever state it is
            // in.
            2 -> activity.navigateTo(R.id.homeFragment)
            3 -> activity.navigateTo(R.id.moduleFragment)
            4 -> activity.navigateTo(R.id.aiFragment)
            5 -> activity.binding.drawerLayout.openDrawer(GravityCompat.START)
            6 -> {
                activity.binding.drawerLayout.closeDrawer(GravityCompat.START)
                activity.navigateTo(R.id.aiFragment)
            }
            7 -> activity.binding.drawerLayout.closeDrawer(GravityCompat.START)
            // Unlike the else branch, code 8 opens the bookmark archive without closing the drawer
            // first.
            8 -> activity.startActivity(Intent(activity, BookmarkArchiveActivity::class.java))
            9 -> {
                activity.binding.drawerLayout.closeDrawer(GravityCompat.START)
                // The factory gets no value for its first two parameters, and DRAWER_ENTRY as its
                // last.
                activity.startActivity(
                    FontNewspaperSpeakActivity.NewspaperIntentFactory.create(
                        activity,
                        null,
                        null,
                        "DRAWER_ENTRY"
                    )
                )
            }
            10 -> {
                activity.binding.drawerLayout.closeDrawer(GravityCompat.START)
                activity.startActivity(Intent(activity, VisionLadderTestActivity::class.java))
            }
            11 -> {
                activity.binding.drawerLayout.closeDrawer(GravityCompat.START)
                val docs = MockReaderLibraryRepository.listDocuments(activity)
                // The reader opens the first document the mock repository lists. When the list is
                // empty it falls back to builtin_1, so the reader always receives a document id.
                val firstId = docs.firstOrNull()?.id ?: "builtin_1"
                activity.startActivity(
                    Intent(activity, ImmersiveReaderActivity::class.java).apply {
                        putExtra("reader_doc_id", firstId)
                        putExtra("reader_para_idx", -1)
                    }
                )
            }
            12 -> {
                activity.binding.drawerLayout.closeDrawer(GravityCompat.START)
                activity.startActivity(Intent(activity, ToolMagnifierActivity::class.java))
            }
            else -> {
                activity.binding.drawerLayout.closeDrawer(GravityCompat.START)
                activity.startActivity(Intent(activity, BookmarkArchiveActivity::class.java))
            }
        }
    }
}
