/*
 * Dialog button handler that saves a bookmark for the reader's current document at the given
 * paragraph position and snippet, with whatever note was typed into the input field. Null field
 * text becomes an empty note, and the result goes to BookmarkSavedCallback.
 */
package com.dalladex.zoomlens.ui.reader

import android.content.DialogInterface
import android.widget.EditText

import com.dalladex.zoomlens.data.mock.MockReaderLibraryRepository

class BookmarkPromptListener(private val activity: ImmersiveReaderActivity, private val position: Int, private val text: String, private val input: EditText) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        MockReaderLibraryRepository.addBookmark(
            context = activity,
            docId = activity.document.id,
            docTitle = activity.document.title,
            paragraphIndex = position,
            excerptText = text,
            userNote = input.text?.toString().orEmpty(),
            callback = BookmarkSavedCallback(activity)
        )
    }
}
