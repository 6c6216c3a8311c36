/*
 * Disables the archive screen's check-in button, then submits a rest check-in whose result goes to
 * a BookmarkCheckInResultHandler for the same activity.
 */
package com.dalladex.zoomlens.ui.reader

import android.view.View

import com.dalladex.zoomlens.data.mock.MockReaderLibraryRepository

class BookmarkArchiveClickListener(private val activity: BookmarkArchiveActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.binding.btnCheckIn.isEnabled = false
        MockReaderLibraryRepository.submitRestCheckIn(activity, BookmarkCheckInResultHandler(activity))
    }
}
