/*
 * Click handler that saves the reader activity's current text to the library repository. It joins
 * activity.paragraphs with newlines and stops with a short toast if the result is blank. Otherwise
 * it disables the add-to-shelf button and passes the text, title, category and sourceType to
 * importDocument with an ImportCompletionCallback.
 */
package com.dalladex.zoomlens.ui.newspaper

import android.view.View
import com.dalladex.zoomlens.data.mock.MockReaderLibraryRepository
import com.dalladex.zoomlens.data.mock.ReaderDocCategory

class ImportToShelfListener(val activity: FontNewspaperSpeakActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val content = activity.paragraphs.joinToString("\n")
        if (content.isBlank()) {
            android.widget.Toast.makeText(activity, "暂无可存入书架的文稿", android.widget.Toast.LENGTH_SHORT).show()
            return
        }
        // Disabled before the import starts so repeated taps cannot begin a second import of the
        // same text.
        activity.binding.btnSaveToShelf.isEnabled = false
        // Only the exact value "OCR_SCAN" maps to MANUAL; every other sourceType is filed as
        // DIGEST.
        val category = if (activity.sourceType == "OCR_SCAN") ReaderDocCategory.MANUAL else ReaderDocCategory.DIGEST
        MockReaderLibraryRepository.importDocument(
            activity,
            activity.documentTitle,
            content,
            category,
            activity.sourceType,
            ImportCompletionCallback(activity)
        )
    }
}
