/*
 * Handles the editor dialog's positive button. A body that is empty or only whitespace is refused
 * with a toast and nothing changes. Otherwise the activity is marked as manual input and shows the
 * body under the trimmed title, or under a title built from the body when the title field is
 * blank.
 */
package newspaper.listeners

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Toast

import com.dalladex.zoomlens.domain.reader.NewspaperTextFormatter
import com.dalladex.zoomlens.ui.newspaper.FontNewspaperSpeakActivity

class PasteDialogListener(
    private val bodyEdit: EditText,
    private val activity: FontNewspaperSpeakActivity,
    private val titleEdit: EditText
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val body = bodyEdit.text?.toString().orEmpty()
        if (body.isBlank()) {
            Toast.makeText(activity, "正文不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        activity.sourceType = "MANUAL_INPUT"
        val title = titleEdit.text?.toString()?.trim().orEmpty()
        activity.showText(
            body,
            if (title.isEmpty()) NewspaperTextFormatter.buildTitleFromText(body) else title
        )
    }
}
