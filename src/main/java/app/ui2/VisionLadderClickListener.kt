/*
 * Routes clicks on the vision ladder test screen by an actionId fixed at construction. The ids
 * cover closing the screen, speaking guidance, the four E-direction answers, applying the last
 * result's recommended settings and, for any other id, restarting the test. Every branch works
 * directly on the activity's public state (session, lastRecord, binding, ttsManager), so that
 * state must be set up before a click arrives.
 */
package app.ui2

import android.provider.Settings
import android.view.View
import android.widget.Toast
import com.dalladex.zoomlens.data.mock.MockVisionTestRepository
import com.dalladex.zoomlens.domain.vision.OptotypeDirection
import com.dalladex.zoomlens.domain.vision.VisionLadderSession
import com.dalladex.zoomlens.ui.vision.VisionLadderTestActivity

class VisionLadderClickListener(
    val activity: VisionLadderTestActivity,
    val actionId: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> activity.finish()

            1 -> {
                // When ttsManager is null, the spoken guidance is skipped silently.
                activity.ttsManager?.speak("请将手机放在距眼睛约四十厘米处，保持光线充足，观察屏幕中央的E字缺口方向，点击下方对应方向按钮。")
            }

            2 -> activity.handleAnswer(OptotypeDirection.UP)
            3 -> activity.handleAnswer(OptotypeDirection.DOWN)
            4 -> activity.handleAnswer(OptotypeDirection.LEFT)
            5 -> activity.handleAnswer(OptotypeDirection.RIGHT)

            6 -> {
                // Does nothing until a finished test has stored a record.
                val record = activity.lastRecord ?: return
                MockVisionTestRepository.applyRecommendedConfig(
                    activity,
                    record.recommendedZoom,
                    record.recommendedFontScale,
                )
                // The system-wide font scale is written only when write-settings permission is
                // granted. If permission is denied or the write throws, the suffix stays empty,
                // and the toast still reports the app-level config.
                val systemScaled = if (Settings.System.canWrite(activity)) {
                    try {
                        Settings.System.putFloat(
                            activity.contentResolver,
                            Settings.System.FONT_SCALE,
                            record.recommendedFontScale,
                        )
                        "（已同步系统字号）"
                    } catch (e: Exception) {
                        ""
                    }
                } else {
                    ""
                }
                // For example, a scale of 1.25 shows as 125. toInt truncates, so 1.299 shows as
                // 129.
                val percent = (record.recommendedFontScale * 100).toInt()
                Toast.makeText(
                    activity,
                    "已应用推荐配置：放大 ${record.recommendedZoom}x · 字号 $percent% $systemScaled",
                    Toast.LENGTH_LONG,
                ).show()
            }

            else -> {
                // Clearing lastRecord here means action 6 does nothing until the new test produces
                // a record.
                activity.session = VisionLadderSession()
                activity.lastRecord = null
                activity.binding.completeCard.visibility = View.GONE
                activity.binding.progressCard.visibility = View.VISIBLE
                activity.binding.feedbackLabel.text = "请判断上方 E 字缺口朝向"
                activity.setButtonsEnabled(true)
                activity.refreshLevelView()
            }
        }
    }
}
