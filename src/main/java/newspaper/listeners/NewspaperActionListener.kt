/*
 * Runs one button's action on FontNewspaperSpeakActivity, chosen by the actionId fixed at
 * construction: 0 closes, 1 picks an image, 2 opens the text editor, 3 toggles reading aloud, 4
 * copies the text, and any other id takes a photo. The listener keeps no state of its own and
 * works through the activity's fields and launchers, so those launchers must be registered before
 * the first click. For the picker and camera actions, a missing permission starts a permission
 * request instead. NewspaperCallbacks then relaunches the picker or camera when it receives a
 * granted Boolean.
 */
package newspaper.listeners

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.dalladex.zoomlens.ui.newspaper.FontNewspaperSpeakActivity
import com.dalladex.zoomlens.ui.newspaper.dialogs.ConfirmDialogClickListener

/**
 * One instance is bound to each button, and every id outside 0..4 falls through to the camera
 * branch.
 */
class NewspaperActionListener(
    private val actionId: Int,
    private val activity: FontNewspaperSpeakActivity
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (actionId) {
            0 -> { // close the screen
                activity.finish()
            }
            1 -> { // pick an image, asking for the read permission first
                // From Android 13 (TIRAMISU) image reads need READ_MEDIA_IMAGES instead of
                // READ_EXTERNAL_STORAGE, so the permission checked depends on the API level: API
                // 33 checks the media permission and API 30 checks the storage one.
                val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.READ_MEDIA_IMAGES
                } else {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                }
                // The picker opens here only when the permission is already granted; otherwise
                // only the request is launched, and the picker waits for the grant result.
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    activity.pickImageLauncher.launch("image/*")
                } else {
                    activity.storagePermissionLauncher.launch(permission)
                }
            }
            2 -> { // editor dialog for title and body text
                val layout = LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    // setPadding takes raw pixels, so the spacing is not scaled for screen
                    // density.
                    setPadding(40, 24, 40, 8)
                }
                val titleEdit = EditText(activity).apply {
                    hint = "大字报标题（选填）"
                    // The fields are prefilled from the activity's current title and text, and
                    // nothing is written back unless the positive button runs PasteDialogListener.
                    setText(activity.documentTitle)
                    textSize = 15f
                }
                val bodyEdit = EditText(activity).apply {
                    hint = "粘贴或输入需要排版的正文"
                    setText(activity.sourceText)
                    minLines = 6
                    maxLines = 10
                    textSize = 16f
                }
                layout.addView(titleEdit)
                layout.addView(bodyEdit)
                // The neutral button passes id 4 to ConfirmDialogClickListener, which defines what
                // it does, and the null negative listener just dismisses the dialog.
                AlertDialog.Builder(activity)
                    .setTitle("粘贴或编辑大字报正文")
                    .setView(layout)
                    .setNeutralButton("读取剪贴板", ConfirmDialogClickListener(activity, 4))
                    .setPositiveButton("应用排版", PasteDialogListener(bodyEdit, activity, titleEdit))
                    .setNegativeButton("取消", null)
                    .show()
            }
            3 -> { // toggle reading aloud
                if (activity.isSpeaking) {
                    activity.stopReading(false)
                } else {
                    val total = activity.paragraphs.size
                    // Reading resumes at the highlighted paragraph only if that index is valid,
                    // else at 0. With 5 paragraphs, a highlightedIndex of -1 or 7 both start at 0.
                    // With no paragraphs, total is 0, so 0 is passed anyway.
                    val startIndex = if (activity.highlightedIndex in 0 until total) activity.highlightedIndex else 0
                    activity.startReadingAt(startIndex)
                }
            }
            4 -> { // copy all paragraphs to the clipboard
                // A blank line separates the paragraphs in the pasted text, and with no paragraphs
                // the clip is empty.
                val copiedText = activity.paragraphs.joinToString("\n\n")
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The label only names the clip for the system; the copied content is copiedText.
                val clip = ClipData.newPlainText("NewspaperText", copiedText)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(activity, "已复制大字报全文", Toast.LENGTH_SHORT).show()
            }
            else -> { // check CAMERA permission, then take a picture
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // The launch input is null.
                    activity.takePictureLauncher.launch(null)
                } else {
                    activity.cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                }
            }
        }
    }
}
