/*
 * Button of the newspaper's edit dialog: action 4 reads the clipboard's text into the screen.
 */
package com.dalladex.zoomlens.ui.newspaper.dialogs

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import com.dalladex.zoomlens.domain.reader.NewspaperTextFormatter
import com.dalladex.zoomlens.ui.newspaper.FontNewspaperSpeakActivity

class ConfirmDialogClickListener(
    private val activity: FontNewspaperSpeakActivity,
    private val action: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (action != 4) return
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val text = clipboard.primaryClip?.takeIf { it.itemCount > 0 }
            ?.getItemAt(0)?.coerceToText(activity)?.toString().orEmpty()
        if (text.isBlank()) {
            Toast.makeText(activity, "剪贴板中没有文字", Toast.LENGTH_SHORT).show()
            return
        }
        activity.sourceType = "MANUAL_INPUT"
        activity.showText(text, NewspaperTextFormatter.buildTitleFromText(text))
    }
}
