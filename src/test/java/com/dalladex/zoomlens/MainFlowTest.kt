/*
 * Robolectric tests for the first-run flow and the main screen: privacy consent, onboarding, tabs,
 * drawer, insets, the More tab's sign-in and rows, the record bars and the permissions list. Each
 * test launches real activities and clicks their views. It then checks the intent that was started
 * through nextStarted, the latest toast, stored prefs or the current navigation destination, and
 * uses waitUntil where navigation or drawer animation completes later. The
 * privacy_agreement_agreed and onboarding_finished prefs decide where the splash screen goes next.
 */
package com.dalladex.zoomlens

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dalladex.zoomlens.ui.calculator.CalculatorActivity
import com.dalladex.zoomlens.ui.drugrecord.DrugRecordFragment
import com.dalladex.zoomlens.ui.health.HealthManagementFragment
import com.dalladex.zoomlens.ui.lifeaccount.LifeAccountFragment
import com.dalladex.zoomlens.ui.login.LoginActivity
import com.dalladex.zoomlens.ui.login.SplashActivity
import com.dalladex.zoomlens.ui.mirror.MirrorActivity
import com.dalladex.zoomlens.ui.more.MoreFragment
import com.dalladex.zoomlens.ui.onboarding.OnboardingActivity
import com.dalladex.zoomlens.ui.personalinfo.PersonalInfoListActivity
import com.dalladex.zoomlens.ui.privacy.PrivacyPermissionActivity
import com.dalladex.zoomlens.ui.reader.BookmarkArchiveActivity
import com.dalladex.zoomlens.ui.toolbox.ToolboxFragment
import com.dalladex.zoomlens.ui.vision.VisionLadderTestActivity
import com.dalladex.zoomlens.ui.weather.WeatherFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainFlowTest {

    @Test
    fun privacyConsentNeedsTheCheckboxAndIsAskedOnce() {
        val splash = launch(SplashActivity::class.java).get()
        val dialog = ShadowDialog.getLatestDialog()
        val agree = dialog.findViewById<View>(R.id.btnAgree)
        // Agreeing with the checkbox unticked only shows a hint toast; the dialog stays open and
        // nothing starts.
        agree.performClick()
        assertEquals(appContext.getString(R.string.splash_privacy_checkbox_hint), lastToast())
        assertTrue(dialog.isShowing)
        assertNull(nextStarted(splash))

        dialog.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        agree.performClick()
        assertFalse(dialog.isShowing)
        // The consent is stored under this key, which later splash launches read.
        assertTrue(prefs().getBoolean("privacy_agreement_agreed", false))
        assertEquals(OnboardingActivity::class.java.name, nextStarted(splash)!!.component!!.className)

        val again = launch(SplashActivity::class.java).get()
        // A relaunch with consent stored still goes to onboarding, because onboarding has not been
        // finished.
        assertEquals(OnboardingActivity::class.java.name, nextStarted(again)!!.component!!.className)
    }

    @Test
    fun onboardingPagesThenMainScreenAndLaterStartsGoStraightThere() {
        val onboarding = launch(OnboardingActivity::class.java).get()
        val pager = onboarding.findViewById<ViewPager2>(R.id.viewPager)
        val next = onboarding.findViewById<View>(R.id.btnNext)
        // Each Next advances one page: the first click reaches page 1, the second page 2, and the
        // third finishes and starts MainActivity.
        next.performClick()
        assertEquals(1, pager.currentItem)
        next.performClick()
        next.performClick()
        assertTrue(onboarding.isFinishing)
        assertEquals(MainActivity::class.java.name, nextStarted(onboarding)!!.component!!.className)

        // With onboarding finished above and consent stored, the splash screen goes straight to
        // MainActivity.
        prefs().edit().putBoolean("privacy_agreement_agreed", true).commit()
        val splash = launch(SplashActivity::class.java).get()
        assertEquals(MainActivity::class.java.name, nextStarted(splash)!!.component!!.className)
    }

    @Test
    fun onboardingSkipFinishesAtOnce() {
        val onboarding = launch(OnboardingActivity::class.java).get()
        onboarding.findViewById<View>(R.id.btnSkip).performClick()
        assertTrue(prefs().getBoolean("onboarding_finished", false))
        assertEquals(MainActivity::class.java.name, nextStarted(onboarding)!!.component!!.className)
    }

    @Test
    fun mainScreenAppliesStoredFontScaleAndSwitchesTabs() {
        setCanWriteSettings(true)
        // The stored scale of 1.3 is written to the system at launch because writing is allowed.
        prefs().edit().putFloat("font_user_scale", 1.3f).commit()
        val activity = launch(MainActivity::class.java).get()
        assertEquals(1.3f, Settings.System.getFloat(activity.contentResolver, Settings.System.FONT_SCALE), 0.001f)
        assertEquals(R.id.homeFragment, activity.navController.currentDestination!!.id)
        // The selected tab's label uses colorPrimary and the others use colorTextTertiary.
        val primary = activity.getColor(R.color.colorPrimary)
        assertEquals(primary, activity.binding.homeTabText.currentTextColor)
        activity.binding.aiTab.performClick()
        waitUntil { activity.navController.currentDestination!!.id == R.id.aiFragment }
        assertEquals(primary, activity.binding.aiTabText.currentTextColor)
        assertEquals(activity.getColor(R.color.colorTextTertiary), activity.binding.homeTabText.currentTextColor)
        activity.binding.moduleTab.performClick()
        waitUntil { activity.navController.currentDestination!!.id == R.id.moduleFragment }
        assertTrue(activity.binding.versionText.text.endsWith("V1.0.0"))
    }

    @Test
    fun drawerOpensClosesAndBackClosesItFirst() {
        val activity = launch(MainActivity::class.java).get()
        val drawer = activity.binding.drawerLayout
        activity.binding.menuButton.performClick()
        // computeScroll steps the drawer's settle animation by hand so that polling can see it
        // open.
        waitUntil { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        // Back closes the open drawer first, so the activity does not finish.
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { drawer.computeScroll(); !drawer.isDrawerVisible(GravityCompat.START) }
        assertFalse(activity.isFinishing)
        activity.binding.menuButton.performClick()
        waitUntil { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        activity.binding.drawerCloseButton.performClick()
        waitUntil { drawer.computeScroll(); !drawer.isDrawerVisible(GravityCompat.START) }
    }

    @Test
    fun drawerEntriesOpenTheirScreensAndTabs() {
        val activity = launch(MainActivity::class.java).get()
        val b = activity.binding
        // Returns the class name from the next started intent.
        fun started() = nextStarted(activity)!!.component!!.className
        b.bookmarkArchiveEntry.performClick(); assertEquals(BookmarkArchiveActivity::class.java.name, started())
        b.readingArchiveEntry.performClick(); assertEquals(BookmarkArchiveActivity::class.java.name, started())
        // Matched by suffix because these activity classes are not imported here.
        b.toolMagnifierEntry.performClick(); assertTrue(started().endsWith("ToolMagnifierActivity"))
        b.newspaperEntry.performClick(); assertTrue(started().endsWith("FontNewspaperSpeakActivity"))
        b.immersiveReaderEntry.performClick()
        val reader = nextStarted(activity)!!
        // The immersive reader entry opens a built-in document, identified by this extra.
        assertEquals("builtin_1", reader.getStringExtra("reader_doc_id"))
        b.visionTestEntry.performClick(); assertEquals(VisionLadderTestActivity::class.java.name, started())
        // These entries switch tabs inside MainActivity instead of starting activities.
        b.profileEntry.performClick()
        waitUntil { activity.navController.currentDestination!!.id == R.id.aiFragment }
        b.magnifierEntry.performClick()
        waitUntil { activity.navController.currentDestination!!.id == R.id.moduleFragment }
        b.homeEntry.performClick()
        waitUntil { activity.navController.currentDestination!!.id == R.id.homeFragment }
    }

    @Test
    fun insetsPadTheTopBarsAndBottomNav() {
        val activity = launch(MainActivity::class.java).get()
        val b = activity.binding
        val topBase = b.topBar.paddingTop
        val insets = androidx.core.view.WindowInsetsCompat.Builder()
            .setInsets(androidx.core.view.WindowInsetsCompat.Type.statusBars(), androidx.core.graphics.Insets.of(0, 24, 0, 0))
            .setInsets(androidx.core.view.WindowInsetsCompat.Type.navigationBars(), androidx.core.graphics.Insets.of(0, 0, 0, 16))
            .build()
        // The listener is called directly with the bars' base paddings and built insets: a 24 px
        // status bar adds to the top bar's base padding (for example 10 becomes 34), and a 16 px
        // navigation bar sets the bottom nav's padding to 16.
        app.listeners.InsetsPaddingListener(activity, topBase, b.drawerTopBar.paddingTop).onApplyWindowInsets(b.root, insets)
        assertEquals(topBase + 24, b.topBar.paddingTop)
        assertEquals(16, b.bottomNav.paddingBottom)
    }

    /**
     * Opens MainActivity on the More tab and returns it together with the fragment shown there.
     */
    private fun moreTab(): Pair<MainActivity, MoreFragment> {
        val activity = launch(MainActivity::class.java).get()
        activity.binding.aiTab.performClick()
        waitUntil { activity.navController.currentDestination!!.id == R.id.aiFragment }
        val fragment = activity.shownFragment() as MoreFragment
        return activity to fragment
    }

    @Test
    fun moreTabSignInShowsAccountAndLogoutSignsOut() {
        val (activity, more) = moreTab()
        val b = more.binding!!
        assertEquals(appContext.getString(R.string.more_not_logged_in), b.nicknameText.text.toString())
        assertEquals(View.GONE, b.logoutItem.visibility)
        assertEquals("当前版本 1.0.0", b.versionText.text.toString())

        b.accountItem.performClick()
        val loginIntent = nextStarted(activity)!!
        assertEquals(LoginActivity::class.java.name, loginIntent.component!!.className)
        val login = launch(LoginActivity::class.java, loginIntent).get()
        // With the phone empty, login does not finish.
        login.findViewById<View>(R.id.btnLogin).performClick()
        assertFalse(login.isFinishing)
        login.findViewById<EditText>(R.id.etPhone).setText("12345678901")
        login.findViewById<View>(R.id.btnLogin).performClick()
        // An 11-digit phone is accepted, and the screen ends with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(login.isFinishing)

        // The login result is handed back to MainActivity by hand, as if LoginActivity had
        // returned.
        shadowOf(activity).receiveResult(loginIntent, Activity.RESULT_OK, null)
        assertEquals(appContext.getString(R.string.more_default_nickname), b.nicknameText.text.toString())
        // The phone is masked to its first three and last four digits: 12345678901 becomes
        // 123****8901.
        assertEquals("123****8901", b.phoneText.text.toString())
        assertEquals(View.VISIBLE, b.logoutItem.visibility)

        b.logoutItem.performClick()
        // Logout takes effect only after the confirm dialog's positive button, and the view
        // updates later, hence the wait.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { b.logoutItem.visibility == View.GONE }
        assertEquals(appContext.getString(R.string.more_not_logged_in), b.nicknameText.text.toString())
    }

    @Test
    fun moreRowsOpenTheirDestinations() {
        val (activity, more) = moreTab()
        val b = more.binding!!
        val nav = activity.navController
        // Pops back to the More destination, keeping it on the stack.
        fun backToMore() { nav.popBackStack(R.id.aiFragment, false); waitUntil { nav.currentDestination!!.id == R.id.aiFragment } }
        b.profileItem.performClick()
        assertEquals(PersonalInfoListActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        b.settingsItem.performClick()
        assertEquals(PrivacyPermissionActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        b.appSettingsItem.performClick()
        waitUntil { nav.currentDestination!!.id == R.id.fontScaleFragment }
        backToMore()
        // Each row opens a destination whose label is the row's string, and whose view is a single
        // TextView showing that same text.
        for ((row, label) in listOf(b.helpItem to R.string.more_help, b.aboutItem to R.string.more_about,
                b.feedbackItem to R.string.more_feedback, b.tuneItem to R.string.more_tune_muscle,
                b.marketingConsentItem to R.string.more_marketing_consent)) {
            row.performClick()
            waitUntil { nav.currentDestination!!.label == appContext.getString(label) }
            val shown = activity.shownFragment().requireView() as TextView
            waitUntil { shown.text.toString() == appContext.getString(label) }
            backToMore()
        }
    }

    @Test
    fun barsOpenRecordScreensAndToolsAndBackReturnsToTheTab() {
        val (activity, _) = moreTab()
        // Each bar item opens its record screen, and Back returns to the More tab before the next
        // item.
        for ((item, screen) in listOf(R.id.healthFragment to HealthManagementFragment::class.java,
                R.id.lifeAccountFragment to LifeAccountFragment::class.java,
                R.id.drugRecordFragment to DrugRecordFragment::class.java, R.id.weatherFragment to WeatherFragment::class.java)) {
            activity.findViewById<View>(R.id.moreRecordsNav).findViewById<View>(item).performClick()
            waitUntil { screen.isInstance(activity.shownFragment()) }
            activity.onBackPressedDispatcher.onBackPressed()
            waitUntil { activity.shownFragment() is MoreFragment }
        }
        activity.binding.homeTab.performClick()
        // The home tab shows ToolboxFragment, whose tool bar starts separate activities.
        waitUntil { activity.shownFragment() is ToolboxFragment }
        val tools = activity.findViewById<View>(R.id.toolboxToolsNav)
        tools.findViewById<View>(R.id.mirrorActivity).performClick()
        assertEquals(MirrorActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        tools.findViewById<View>(R.id.calculatorActivity).performClick()
        assertEquals(CalculatorActivity::class.java.name, nextStarted(activity)!!.component!!.className)
    }

    @Test
    fun personalInfoShowsAccountAndGoesBack() {
        launch(MainActivity::class.java)
        // Signs the account in directly, without the login screen, before the info list is opened.
        com.dalladex.zoomlens.data.user.UserManager.login("13800001111")
        val info = launch(PersonalInfoListActivity::class.java).get()
        val shown = texts(info.window.decorView)
        assertTrue(shown.contains("手机号：13800001111"))
        assertTrue(shown.contains("昵称：" + appContext.getString(R.string.more_default_nickname)))
        info.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(info.isFinishing)
    }

    @Test
    fun privacyPermissionsListStatesAndOpenSettings() {
        // Camera is granted and settings writing refused, so the list shows one granted row and
        // one denied row.
        shadowOf(appContext as android.app.Application).grantPermissions(android.Manifest.permission.CAMERA)
        setCanWriteSettings(false)
        val activity = launch(PrivacyPermissionActivity::class.java).get()
        val list = activity.findViewById<RecyclerView>(R.id.rvPermissions)
        // Rows bind later, so the test waits for all four; row 0 is the camera and row 1 is
        // settings writing.
        waitUntil { list.childCount == 4 }
        val camera = list.getChildAt(0)
        val status = camera.findViewById<TextView>(R.id.tvStatus)
        assertEquals(appContext.getString(R.string.permission_status_granted), status.text.toString())
        assertEquals(activity.getColor(R.color.permission_status_granted), status.currentTextColor)
        val settings = list.getChildAt(1).findViewById<TextView>(R.id.tvStatus)
        assertEquals(appContext.getString(R.string.permission_status_denied), settings.text.toString())
        assertEquals(activity.getColor(R.color.permission_status_denied), settings.currentTextColor)
        // Tapping the denied settings row opens the system write-settings screen.
        list.getChildAt(1).performClick()
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStarted(activity)!!.action)
        activity.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(activity.isFinishing)
    }
}
