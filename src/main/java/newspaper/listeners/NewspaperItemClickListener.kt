/*
 * Forwards a click on an adapter row to adapter.onItemClick with the position captured at
 * construction. Both mode values take the same path.
 */
package newspaper.listeners

import android.view.View

import com.dalladex.zoomlens.ui.newspaper.FontNewspaperSpeakActivity

class NewspaperItemClickListener(
    private val adapter: FontNewspaperSpeakActivity.NewspaperAdapter,
    private val position: Int,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                adapter.onItemClick(position)
            }
            else -> {
                adapter.onItemClick(position)
            }
        }
    }
}
