/*
 * Handles the immersive reader's toolbar by changing reading state held on the activity and then
 * asking its adapter to rebind. The same listener class serves every button, with action choosing
 * between closing, resizing text, cycling spacing or theme, and speaking the current paragraph.
 */
package listeners

import android.view.View

import com.dalladex.zoomlens.ui.reader.ImmersiveReaderActivity

// Toolbar buttons of the immersive reader; [action] selects the button.
class ImmersiveReaderClickListener(
    @JvmField val activity: ImmersiveReaderActivity,
    @JvmField val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> activity.finish()
            1 -> {
                // Text shrinks in steps of 2 with a floor of 16: from 17 it goes to 16, and at 16
                // it stays put.
                activity.textSize = (activity.textSize - 2).coerceAtLeast(16f)
                activity.adapter.notifyDataSetChanged()
            }

            2 -> {
                // Text grows in steps of 2 with a ceiling of 36: both 34 and 35 become 36.
                activity.textSize = (activity.textSize + 2).coerceAtMost(36f)
                activity.adapter.notifyDataSetChanged()
            }

            3 -> {
                // Cycles the line spacing through 1.3, 1.6 and 2.0.
                val newSpacing = when {
                    // The thresholds sit between the three values, so float imprecision cannot
                    // stall the cycle. 1.3 goes to 1.6, 1.6 goes to 2.0, and anything at or above
                    // 1.8 goes back to 1.3.
                    activity.lineSpacing < 1.4f -> 1.6f
                    activity.lineSpacing < 1.8f -> 2.0f
                    else -> 1.3f
                }
                activity.lineSpacing = newSpacing
                // The label thresholds 1.9 and 1.5 also fall between the steps, picking one label
                // each for 2.0, 1.6 and 1.3.
                activity.binding.lineSpacingText.text = if (newSpacing >= 1.9f) {
                    "\u884c\u8ddd:\u6977\u9605"
                } else if (newSpacing >= 1.5f) {
                    "\u884c\u8ddd:\u8212\u6717"
                } else {
                    "\u884c\u8ddd:\u7d27\u51d1"
                }
                activity.adapter.notifyDataSetChanged()
            }

            4 -> {
                // The modulo wraps back to the first theme; with three themes the index runs 0, 1,
                // 2, 0.
                activity.themeIndex = (activity.themeIndex + 1) % activity.themes.size
                activity.applyTheme()
            }

            else -> {
                // This does nothing when the paragraph index is out of range or ttsManager is
                // null.
                activity.document.paragraphs.getOrNull(activity.currentParagraph)?.let { activity.ttsManager?.speak(it) }
            }
        }
    }
}
