/*
 * Disables the rest check-in button on click, then submits the check-in through
 * MockReaderLibraryRepository with a ToolboxCheckInResultHandler bound to the same fragment.
 */
package com.dalladex.zoomlens.ui.toolbox

import android.view.View
import com.dalladex.zoomlens.data.mock.MockReaderLibraryRepository

class ToolboxCheckInClickListener(val fragment: ToolboxFragment) : View.OnClickListener {
   override fun onClick(view: View) {
      val fragment = this.fragment
      fragment.binding!!.btnRestCheckIn.isEnabled = false
      val context = fragment.requireContext()
      MockReaderLibraryRepository.submitRestCheckIn(context, ToolboxCheckInResultHandler(fragment))
   }
}
