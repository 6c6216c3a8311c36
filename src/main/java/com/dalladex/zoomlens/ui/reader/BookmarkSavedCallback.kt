/*
 * Shows a toast with the request id when a bookmark save succeeds; error results are ignored.
 */
package com.dalladex.zoomlens.ui.reader

import android.widget.Toast
import com.dalladex.zoomlens.data.mock.MockReaderResult

/**
 * 书签保存结果回调。保存成功时显示 Toast。
 */
internal class BookmarkSavedCallback(
    private val activity: ImmersiveReaderActivity
) : (MockReaderResult<*>) -> Unit {
    override fun invoke(result: MockReaderResult<*>) {
        // A result that arrives after the reader has closed shows nothing.
        if (activity.isFinishing || activity.isDestroyed) return
        if (result is MockReaderResult.Success<*>) {
            Toast.makeText(activity, "书签已保存 (${result.requestId})", Toast.LENGTH_SHORT).show()
        }
    }
}
