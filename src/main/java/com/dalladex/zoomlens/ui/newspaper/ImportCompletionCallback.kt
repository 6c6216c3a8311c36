/*
 * Result of saving the newspaper text to the shelf: re-enables the button and reports success
 * with its request id, or the repository's error.
 */
package com.dalladex.zoomlens.ui.newspaper

import android.widget.Toast
import com.dalladex.zoomlens.data.mock.MockReaderResult

class ImportCompletionCallback(private val activity: FontNewspaperSpeakActivity) : (MockReaderResult<*>) -> Unit {
    override fun invoke(result: MockReaderResult<*>) {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.binding.btnSaveToShelf.isEnabled = true
        when (result) {
            is MockReaderResult.Success<*> ->
                Toast.makeText(activity, "已存入早报书架 (${result.requestId})", Toast.LENGTH_SHORT).show()
            is MockReaderResult.Error -> Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show()
        }
    }
}
