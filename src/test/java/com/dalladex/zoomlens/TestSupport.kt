package com.dalladex.zoomlens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

val appContext: Context get() = InstrumentationRegistry.getInstrumentation().targetContext

fun prefs() = appContext.getSharedPreferences("zoomhelper_prefs", Context.MODE_PRIVATE)

/** Runs the main looper until [done] holds, letting background threads post their results. */
fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        if (done()) return
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        Thread.sleep(20)
    }
}

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

fun texts(root: View): List<String> {
    val out = mutableListOf<String>()
    fun walk(v: View) {
        if (v is TextView && v.visibility == View.VISIBLE && v.text.isNotEmpty()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(root)
    return out
}

fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
    (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).setup()

/** Taps a toolbar's navigation (back) button. */
fun Toolbar.tapNavigation() {
    (0 until childCount).map { getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
}

/** Marks privacy and onboarding as done, so the app starts on the main screen. */
fun skipIntro() {
    prefs().edit().putBoolean("privacy_agreement_agreed", true).putBoolean("onboarding_finished", true).commit()
}

/** Grants or refuses this app the right to change system settings (Settings.System.canWrite). */
fun setCanWriteSettings(allowed: Boolean) {
    val appOps = appContext.getSystemService(android.app.AppOpsManager::class.java)
    shadowOf(appOps).setMode(
        android.app.AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), appContext.packageName,
        if (allowed) android.app.AppOpsManager.MODE_ALLOWED else android.app.AppOpsManager.MODE_ERRORED
    )
}

/** The fragment the main screen's navigation host shows now. */
fun MainActivity.shownFragment(): androidx.fragment.app.Fragment =
    supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment!!

/**
 * Fails unless [text] has 4.5:1 contrast with the nearest colour behind it inside the screen, or
 * with [otherwise] (what shows through) when the screen gives it none.
 */
fun assertReadable(text: TextView, otherwise: Int = android.graphics.Color.BLACK) {
    var view: View? = text
    var behind: Int? = null
    while (behind == null && view != null && view.id != android.R.id.content) {
        behind = (view.background as? android.graphics.drawable.ColorDrawable)?.color
        view = view.parent as? View
    }
    fun luminance(c: Int) = listOf(android.graphics.Color.red(c), android.graphics.Color.green(c), android.graphics.Color.blue(c))
        .map { val s = it / 255.0; if (s <= 0.03928) s / 12.92 else Math.pow((s + 0.055) / 1.055, 2.4) }
        .let { 0.2126 * it[0] + 0.7152 * it[1] + 0.0722 * it[2] }
    val (a, b) = luminance(text.currentTextColor) to luminance(behind ?: otherwise)
    val contrast = (maxOf(a, b) + 0.05) / (minOf(a, b) + 0.05)
    check(contrast >= 4.5) { "\"${text.text}\" has contrast $contrast" }
}

/** The toolbar's title view. */
fun Toolbar.titleView(): TextView = (0 until childCount).map { getChildAt(it) }.first { it is TextView && it.text == title } as TextView

/** Lays the list out and returns the row view at adapter position [i]. */
fun androidx.recyclerview.widget.RecyclerView.row(i: Int): View {
    measure(0, 0); layout(0, 0, 1000, 8000)
    return findViewHolderForAdapterPosition(i)!!.itemView
}
