/*
 * Handles the result of saving an imported document: on success it opens the reader on the new
 * document and closes the import screen; on error it shows the message and stays on the import
 * screen.
 */
package com.dalladex.zoomlens.ui.reader

import android.widget.Toast
import com.dalladex.zoomlens.data.mock.MockReaderResult
import com.dalladex.zoomlens.data.mock.ReaderDocument

/**
 * 文稿导入保存结果回调。成功后打开沉浸式阅读器并结束导入页，失败时提示错误信息。
 */
internal class ReaderImportResultCallback(private val activity: ReaderImportActivity) : (MockReaderResult<*>) -> Unit {
    override fun invoke(res: MockReaderResult<*>) {
        if (activity.isFinishing || activity.isDestroyed) return
        // Re-enabled before branching, so the button works again after either outcome and a failed
        // save can be retried.
        activity.binding.btnExecuteSave.isEnabled = true
        when (res) {
            is MockReaderResult.Success<*> -> {
                Toast.makeText(activity, "文稿已排版保存 (${res.requestId})", Toast.LENGTH_SHORT).show()
                // The cast assumes the success data is a ReaderDocument; any other type throws
                // ClassCastException.
                val doc = res.data as ReaderDocument
                // Passing -1 makes the reader start at the document's stored lastParagraphIndex.
                val nextPara = -1
                activity.startActivity(
                    ImmersiveReaderActivity.ImmersiveReaderIntents.create(activity, nextPara, doc.id)
                )
                activity.finish()
            }
            is MockReaderResult.Error -> {
                Toast.makeText(activity, res.message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
