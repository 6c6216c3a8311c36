/*
 * Launches the splash screen, gathers the non-empty text of every TextView in its window and in
 * the latest dialog, prints the texts and requires the app's name among them.
 */
package com.dalladex.zoomlens

import android.widget.TextView
import com.dalladex.zoomlens.ui.login.SplashActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherShowsItsFirstTexts() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val texts = mutableListOf<String>()
        fun collect(v: android.view.View) {
            if (v is TextView && v.text.isNotEmpty()) texts += v.text.toString()
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(activity.window.decorView)
        // getLatestDialog is null when no dialog has been shown, and then only the window is
        // searched.
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { collect(it) }
        println(texts.joinToString("\n"))
        assertTrue(texts.contains("楷阅放大镜"))
    }
}
