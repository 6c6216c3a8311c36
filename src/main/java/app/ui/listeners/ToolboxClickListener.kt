/*
 * Routes the toolbox buttons to their screens. Each instance is bound to one fragment and a fixed
 * actionIndex, and a click starts the matching activity from the fragment's context. Indices 0 to
 * 6 pick specific screens, and any other value, including a negative one, opens the vision test
 * instead of doing nothing. Every launch calls requireContext, so a click must arrive while the
 * fragment is attached.
 */
package app.ui.listeners

import android.content.Intent
import android.view.View

import com.dalladex.zoomlens.ui.newspaper.FontNewspaperSpeakActivity
import com.dalladex.zoomlens.ui.reader.ReaderImportActivity
import com.dalladex.zoomlens.ui.toolbox.ToolboxFragment

/** 工具箱功能按钮统一 [android.view.View.OnClickListener]；[actionIndex] 0=工具镜→放大镜（ToolMagnifierActivity）；1=放大镜；2=字体缩放；3=LED；4=手动导入；5=书签归档；6=报纸模式→朗读；其他=视力标尺（VisionLadderTest）。 */
class ToolboxClickListener(val fragment: ToolboxFragment, val actionIndex: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionIndex) {
            // Indices 0 and 1 open different activities: ToolMagnifierActivity for 0 and
            // MagnifierActivity for 1.
            0 -> {
                fragment.startActivity(Intent(fragment.requireContext(), com.dalladex.zoomlens.ui.magnifier.ToolMagnifierActivity::class.java))
            }
            1 -> {
                fragment.startActivity(Intent(fragment.requireContext(), com.dalladex.zoomlens.ui.magnifier.MagnifierActivity::class.java))
            }
            2 -> {
                fragment.startActivity(Intent(fragment.requireContext(), com.dalladex.zoomlens.ui.fontscale.FontScaleActivity::class.java))
            }
            3 -> {
                fragment.startActivity(Intent(fragment.requireContext(), com.dalladex.zoomlens.ui.ledscroll.LedScrollActivity::class.java))
            }
            4 -> {
                // The import screen is built by its intent factory rather than an explicit class
                // intent. It gets two nulls and the "MANUAL_INPUT" tag, all passed unchanged.
                fragment.startActivity(
                    ReaderImportActivity.ReaderImportIntents.create(
                        fragment.requireContext(),
                        null,
                        null,
                        "MANUAL_INPUT"
                    )
                )
            }
            5 -> {
                fragment.startActivity(Intent(fragment.requireContext(), com.dalladex.zoomlens.ui.reader.BookmarkArchiveActivity::class.java))
            }
            6 -> {
                // The newspaper screen is also built by a factory, with two nulls and the
                // "TOOLBOX_ENTRY" tag.
                fragment.startActivity(
                    FontNewspaperSpeakActivity.NewspaperIntentFactory.create(
                        fragment.requireContext(),
                        null,
                        null,
                        "TOOLBOX_ENTRY"
                    )
                )
            }
            else -> {
                // This is the fallback for every index not matched above, so a mistyped index
                // still opens the vision ladder test.
                fragment.startActivity(Intent(fragment.requireContext(), com.dalladex.zoomlens.ui.vision.VisionLadderTestActivity::class.java))
            }
        }
    }
}
