/*
 * Acts as the result handler for the activity's launchers, its two style chip groups and the OCR
 * failure callback, with actionId choosing the branch. For results, 0 handles the image picker, 1
 * the camera, 2 the camera permission, and 3 and above the storage permission. For chips, 4
 * handles font and any other id handles theme. Decoded bitmaps go to activity.recognizeBitmap,
 * permission grants relaunch the launcher that NewspaperActionListener would have started, and
 * chip choices are saved to shared preferences before applyStyle runs. The result casts depend on
 * each instance's actionId matching the launcher it serves.
 */
package newspaper.listeners

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.tasks.OnFailureListener

import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.domain.reader.NewspaperFontStyle
import com.dalladex.zoomlens.domain.reader.NewspaperPaperTheme
import com.dalladex.zoomlens.ui.newspaper.FontNewspaperSpeakActivity
import com.google.android.material.chip.ChipGroup
import prefs.PreferenceStore

class NewspaperCallbacks(
    private val actionId: Int,
    private val activity: FontNewspaperSpeakActivity
) : ActivityResultCallback<Any?>, ChipGroup.OnCheckedChangeListener, OnFailureListener {
    // failure callback: hide the progress view and report the error
    override fun onFailure(e: Exception) {
        activity.binding.loadingOverlay.visibility = View.GONE
        Toast.makeText(activity, R.string.newspaper_ocr_failed, Toast.LENGTH_SHORT).show()
    }

    override fun onActivityResult(result: Any?) {
        when (actionId) {
            0 -> { // pickImageLauncher
                // A null Uri is ignored without any message.
                val uri = result as Uri?
                if (uri != null) {
                    try {
                        // use closes the stream even if decoding throws; if openInputStream
                        // returns null, the block is skipped and no toast appears.
                        activity.contentResolver.openInputStream(uri)?.use { stream ->
                            val bitmap = BitmapFactory.decodeStream(stream)
                            // decodeStream returns null for data it cannot decode, such as a file
                            // that is not an image, and that case gets its own toast.
                            if (bitmap != null) {
                                activity.recognizeBitmap(bitmap)
                            } else {
                                Toast.makeText(activity, "图片读取失败", Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: Exception) {
                        // Failures from opening the stream, such as a missing file or refused
                        // access, land here and show the exception's message.
                        Toast.makeText(activity, "图片加载失败: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            1 -> { // takePictureLauncher
                val bitmap = result as Bitmap?
                if (bitmap != null) {
                    activity.recognizeBitmap(bitmap)
                }
            }
            2 -> { // cameraPermissionLauncher
                val isGranted = result as Boolean
                // A grant retries the capture at once, so the user does not need to tap the button
                // again.
                if (isGranted) {
                    activity.takePictureLauncher.launch(null)
                } else {
                    Toast.makeText(activity, R.string.permission_camera_required, Toast.LENGTH_SHORT).show()
                }
            }
            else -> { // storagePermissionLauncher
                val isGranted = result as Boolean
                if (isGranted) {
                    activity.pickImageLauncher.launch("image/*")
                } else {
                    Toast.makeText(activity, R.string.permission_storage_required, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onCheckedChanged(group: ChipGroup?, checkedId: Int) {
        when (actionId) {
            4 -> { // updateFontStyle
                // Any id other than the two bold chips, including an unmatched or cleared
                // selection, falls back to SERIF.
                activity.fontStyle = when (checkedId) {
                    R.id.newspaperFontSansBold -> NewspaperFontStyle.SANS_BOLD
                    R.id.newspaperFontExtraBold -> NewspaperFontStyle.EXTRA_BOLD
                    else -> NewspaperFontStyle.SERIF
                }
                val prefs = PreferenceStore.get(activity)
                // The style's id string is stored, and fontStyle is already updated before
                // applyStyle runs.
                prefs.edit().putString("newspaper_font_style", activity.fontStyle.id).apply()
                activity.applyStyle()
            }
            else -> { // updatePaperTheme
                // Any unmatched or cleared chip id falls back to XUAN_WHITE.
                activity.paperTheme = when (checkedId) {
                    R.id.newspaperThemeMalt -> NewspaperPaperTheme.MALT_YELLOW
                    R.id.newspaperThemeBamboo -> NewspaperPaperTheme.BAMBOO_GREEN
                    R.id.newspaperThemeNight -> NewspaperPaperTheme.NIGHT_GOLD
                    else -> NewspaperPaperTheme.XUAN_WHITE
                }
                val prefs = PreferenceStore.get(activity)
                // The theme is saved under its own key in the same preferences file as the font,
                // so each choice persists independently.
                prefs.edit().putString("newspaper_paper_theme", activity.paperTheme.id).apply()
                activity.applyStyle()
            }
        }
    }
}
