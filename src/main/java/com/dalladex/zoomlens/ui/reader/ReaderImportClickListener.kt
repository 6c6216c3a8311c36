/*
 * Reads the title, content and checked category chip from the import screen, disables the import
 * button, and hands all of it with the fixed sourceType to the repository import, whose result
 * goes to ReaderImportResultCallback.
 */
package com.dalladex.zoomlens.ui.reader

import android.view.View

import com.dalladex.zoomlens.data.mock.MockReaderLibraryRepository
import com.dalladex.zoomlens.data.mock.ReaderDocCategory

class ReaderImportClickListener(private val activity: ReaderImportActivity, private val sourceType: String) : View.OnClickListener {
    override fun onClick(view: View) {
        // Only three chip ids map to named categories; any other id, including the no-selection id
        // when nothing is checked, yields CUSTOM.
        val selectedCategory = when (activity.binding.chipGroupCategory.checkedChipId) {
            2131231010 -> ReaderDocCategory.MANUAL
            2131231011 -> ReaderDocCategory.NOTICE
            2131230998 -> ReaderDocCategory.DIGEST
            else -> ReaderDocCategory.CUSTOM
        }
        // A disabled button receives no further clicks, so a second tap cannot fire this listener
        // while the import is pending.
        activity.binding.btnExecuteSave.isEnabled = false
        MockReaderLibraryRepository.importDocument(
            context = activity,
            title = activity.binding.etTitle.text?.toString().orEmpty(),
            body = activity.binding.etBody.text?.toString().orEmpty(),
            category = selectedCategory,
            sourceType = sourceType,
            callback = ReaderImportResultCallback(activity)
        )
    }
}
