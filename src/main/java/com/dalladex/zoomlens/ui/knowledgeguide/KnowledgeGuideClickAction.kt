/*
 * Click action on a reader paragraph's bookmark label: kind 2 asks the paragraph adapter to
 * bookmark the paragraph at position with its text.
 */
package com.dalladex.zoomlens.ui.knowledgeguide

import android.view.View
import com.dalladex.zoomlens.ui.reader.ImmersiveReaderActivity

class KnowledgeGuideClickAction(
    private val adapter: ImmersiveReaderActivity.ParagraphAdapter,
    private val position: Int,
    private val text: String,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 2) adapter.onBookmark(position, text)
    }
}
