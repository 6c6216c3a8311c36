/*
 * Keeps the tab highlight in step with navigation by passing each new destination's id to the
 * activity's highlightTab.
 */
package app.listeners

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.dalladex.zoomlens.MainActivity

class NavDestinationListener(
    private val activity: MainActivity
) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // This runs on every destination change, so the highlight also follows back navigation,
        // not only tab clicks.
        activity.highlightTab(destination.id)
    }
}
