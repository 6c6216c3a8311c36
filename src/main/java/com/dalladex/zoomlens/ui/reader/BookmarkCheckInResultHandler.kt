/*
 * Handles the outcome of a rest check-in started from BookmarkArchiveActivity, writing straight
 * into its public binding and calling its public refresh.
 */
package com.dalladex.zoomlens.ui.reader

import android.widget.Toast
import com.dalladex.zoomlens.data.mock.MockReaderResult

/**
 * 护眼休息打卡结果回调：页面仍有效时恢复打卡按钮，成功则提示并刷新列表。
 */
internal class BookmarkCheckInResultHandler(
    private val activity: BookmarkArchiveActivity
) : (MockReaderResult<*>) -> Unit {

    override fun invoke(result: MockReaderResult<*>) {
        // Skips all view work once the activity is going away, since its views may no longer be
        // shown.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // Re-enabled for every result, so a failed check-in can be retried; only Success shows the
        // toast and refreshes the summary.
        activity.binding.btnCheckIn.isEnabled = true
        when (result) {
            is MockReaderResult.Success<*> -> {
                Toast.makeText(
                    activity,
                    "已完成护眼休息打卡 (${result.requestId})",
                    Toast.LENGTH_SHORT
                ).show()
                activity.refresh()
            }

            else -> Unit
        }
    }
}
