package com.dalladex.zoomlens

import android.widget.CheckBox
import androidx.core.view.GravityCompat
import com.dalladex.zoomlens.ui.login.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainFlowTest {
    @Test
    fun mainScreenShowsToolboxAndSwitchesTabs() {
        skipIntro()
        val activity = launch(MainActivity::class.java).get()
        waitUntil { activity.navController.currentDestination != null }
        assertEquals(R.id.homeFragment, activity.navController.currentDestination!!.id)
        activity.binding.aiTab.performClick()
        waitUntil { activity.navController.currentDestination!!.id == R.id.aiFragment }
        activity.binding.moduleTab.performClick()
        waitUntil { activity.navController.currentDestination!!.id == R.id.moduleFragment }
        activity.binding.drawerEntryFirst.performClick()
        waitUntil { activity.binding.drawerLayout.computeScroll(); activity.binding.drawerLayout.isDrawerOpen(GravityCompat.START) }
    }
}
