/*
 * Rest check-in callback for the toolbox tab: while the fragment's view exists it re-enables the
 * check-in button, and on Success also shows a toast with the request id and refreshes today's
 * stats.
 */
package com.dalladex.zoomlens.ui.toolbox

import android.widget.Toast

import com.dalladex.zoomlens.data.mock.MockReaderResult

class ToolboxCheckInResultHandler(private val fragment: ToolboxFragment) : Function1<MockReaderResult<*>, Unit> {
    override fun invoke(result: MockReaderResult<*>) {
        val fragmentBinding = fragment.binding
        // A null binding means the view was already destroyed, so the result is dropped.
        if (fragmentBinding != null) {
            fragmentBinding.btnRestCheckIn.isEnabled = true
            when (result) {
                is MockReaderResult.Error -> Unit
                is MockReaderResult.Success<*> -> {
                    Toast.makeText(fragment.requireContext(), "护眼休息打卡成功 (${result.requestId})", Toast.LENGTH_SHORT).show()
                    fragment.refreshTodayStats()
                }
            }
        }
    }
}
