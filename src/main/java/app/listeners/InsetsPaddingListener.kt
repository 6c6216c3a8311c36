/*
 * Moves the activity's two top bars below the status bar and lifts the bottom navigation above the
 * navigation bar each time window insets are applied. The two top bars each add their own fixed
 * offset to the status-bar height.
 */
package app.listeners

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.dalladex.zoomlens.MainActivity

class InsetsPaddingListener(
    private val activity: MainActivity,
    private val firstTopOffset: Int,
    private val secondTopOffset: Int
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val statusTop = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val bottomInset = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

        val firstView = activity.binding.topBar
        // Left, right and bottom padding are read back from the view, so only the top edge
        // changes. The top is recomputed from the inset on every dispatch, so repeated calls don't
        // stack: a 24 px status bar with firstTopOffset 8 always gives 32.
        firstView.setPadding(
            firstView.paddingLeft,
            statusTop + firstTopOffset,
            firstView.paddingRight,
            firstView.paddingBottom
        )

        val secondView = activity.binding.drawerTopBar
        secondView.setPadding(
            secondView.paddingLeft,
            statusTop + secondTopOffset,
            secondView.paddingRight,
            secondView.paddingBottom
        )

        val bottomNav = activity.binding.bottomNav
        bottomNav.setPadding(
            bottomNav.paddingLeft,
            bottomNav.paddingTop,
            bottomNav.paddingRight,
            bottomInset
        )

        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets
    }
}
