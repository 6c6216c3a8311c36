/*
 * Robolectric tests for the camera screens, the font-scale screen and the LED text screen, each
 * driving a real activity. Permission answers are fed in by calling onRequestPermissionsResult or
 * receiveResult directly on the activity. Because camera binding and navigation finish later, the
 * tests poll with waitUntil and read the shared camera provider, then check what was bound, stored
 * in prefs, written to system settings or shown as a toast.
 */
package com.dalladex.zoomlens

import android.Manifest
import android.app.Activity
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import com.dalladex.zoomlens.ui.fontscale.FontScaleActivity
import com.dalladex.zoomlens.ui.ledscroll.LedScrollActivity
import com.dalladex.zoomlens.ui.magnifier.MagnifierFragment
import com.dalladex.zoomlens.ui.magnifier.ToolMagnifierActivity
import com.dalladex.zoomlens.ui.mirror.MirrorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceScreensTest {

    /**
     * Blocks on the provider future, so every check in a test reads the same provider's bound
     * state.
     */
    private fun camera() = ProcessCameraProvider.getInstance(appContext).get()

    /**
     * Granting on the Application shadow makes the permission check in any activity of the test
     * pass.
     */
    private fun grantCamera() = shadowOf(appContext as android.app.Application).grantPermissions(Manifest.permission.CAMERA)

    @Test
    fun magnifierTabShowsTheBackCameraWhenAllowed() {
        grantCamera()
        val main = launch(MainActivity::class.java).get()
        main.binding.moduleTab.performClick()
        // The preview binds only after the tab's fragment starts the camera, so the test polls
        // instead of asserting at once.
        waitUntil { camera().boundSelector?.lensFacing == CameraSelector.LENS_FACING_BACK }
        val preview = main.findViewById<PreviewView>(R.id.previewView)
        assertEquals(CameraSelector.LENS_FACING_BACK, preview.lastRequest!!.lensFacing)
        assertTrue(camera().boundUseCases.single() is Preview)
        // The magnifier binds with the zoom ratio still at 1.
        assertEquals(1f, camera().boundCamera!!.cameraControl.zoomRatio)
    }

    @Test
    fun magnifierAsksForTheCameraAndShowsTheHintWhenDenied() {
        // Clearing earlier bindings ensures the later non-null selector comes from this activity's
        // grant.
        camera().unbindAll()
        val activity = launch(ToolMagnifierActivity::class.java).get()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0])
        // -1 and 0 are PackageManager's PERMISSION_DENIED and PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        val fragment = activity.supportFragmentManager.fragments.single() as MagnifierFragment
        assertEquals(View.VISIBLE, fragment.binding!!.permissionHint.visibility)
        assertEquals(appContext.getString(R.string.camera_access_error), lastToast())

        // The same request is answered again, now granted; the hint hides once the camera binds.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        waitUntil { camera().boundSelector != null }
        assertEquals(View.GONE, fragment.binding!!.permissionHint.visibility)
    }

    @Test
    fun mirrorShowsTheFrontCameraOrClosesWhenDenied() {
        val mirror = launch(MirrorActivity::class.java).get()
        val request = shadowOf(mirror).lastRequestedPermission
        mirror.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        // The mirror's own provider field is set only after binding begins, so the test waits for
        // it.
        waitUntil { mirror.cameraProvider != null }
        assertEquals(CameraSelector.LENS_FACING_FRONT, camera().boundSelector!!.lensFacing)
        assertEquals(CameraSelector.LENS_FACING_FRONT, mirror.binding.previewView.lastRequest!!.lensFacing)
        assertReadable(mirror.findViewById(R.id.btnBack))
        mirror.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(mirror.isFinishing)

        // A fresh launch covers denial: the mirror shows a toast and finishes instead of showing a
        // hint.
        val denied = launch(MirrorActivity::class.java).get()
        val again = shadowOf(denied).lastRequestedPermission
        denied.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, intArrayOf(-1))
        assertEquals("需要相机权限才能使用镜子功能", lastToast())
        assertTrue(denied.isFinishing)
    }

    @Test
    fun fontScaleIsStoredAndWrittenToTheSystemWhenAllowed() {
        setCanWriteSettings(true)
        val activity = launch(FontScaleActivity::class.java).get()
        activity.findViewById<RadioButton>(R.id.scaleHuge).performClick()
        // The choice is stored as soon as it is clicked, before Apply.
        assertEquals(1.5f, prefs().getFloat("font_user_scale", 0f))
        activity.findViewById<View>(R.id.btnApply).performClick()
        // With writing allowed, Apply copies the stored scale into the system FONT_SCALE.
        assertEquals(1.5f, Settings.System.getFloat(activity.contentResolver, Settings.System.FONT_SCALE), 0.001f)
        assertEquals(appContext.getString(R.string.font_scale_applied), lastToast())
    }

    @Test
    fun fontScaleAsksForWriteSettingsAndReportsWhenStillRefused() {
        setCanWriteSettings(false)
        val activity = launch(FontScaleActivity::class.java).get()
        activity.findViewById<RadioButton>(R.id.scaleLarge).performClick()
        activity.findViewById<View>(R.id.btnApply).performClick()
        // Without permission, Apply opens the system write-settings screen instead of writing.
        val ask = nextStarted(activity)!!
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.action)
        // A cancelled return only shows the toast; nothing is written.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_CANCELED, null)
        assertEquals(appContext.getString(R.string.settings_permission_required), lastToast())

        setCanWriteSettings(true)
        activity.findViewById<View>(R.id.btnApply).performClick()
        // After the refusal, the earlier large choice is still stored, so Apply writes 1.15.
        assertEquals(1.15f, Settings.System.getFloat(activity.contentResolver, Settings.System.FONT_SCALE), 0.001f)
    }

    @Test
    fun appSettingsInTheMoreTabIsTheFontScaleScreen() {
        setCanWriteSettings(false)
        val main = launch(MainActivity::class.java).get()
        // The More tab is entered first so that the action starting from it is valid in the graph.
        main.navController.navigate(R.id.aiFragment)
        main.navController.navigate(R.id.action_more_to_app_settings)
        waitUntil { main.findViewById<View>(R.id.btnApply) != null }
        main.findViewById<View>(R.id.btnApply).performClick()
        val ask = nextStarted(main)!!
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.action)
        setCanWriteSettings(true)
        // Permission is granted before RESULT_OK arrives, so the result handler applies the scale
        // immediately.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null)
        assertEquals(appContext.getString(R.string.font_scale_applied), lastToast())
    }

    @Test
    fun ledScreenScrollsTheTypedTextOnOneLargeLine() {
        val activity = launch(LedScrollActivity::class.java).get()
        // The line and the input are found by position under the content root: child 0 and child
        // 1.
        val screen = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        val line = screen.getChildAt(0) as TextView
        val input = screen.getChildAt(1) as EditText
        val default = appContext.getString(R.string.led_default_text)
        assertEquals(default, line.text.toString())
        assertEquals(default, input.text.toString())
        assertEquals(TextUtils.TruncateAt.MARQUEE, line.ellipsize)
        // A marquee scrolls only while its TextView is selected, so the screen must select the
        // line.
        assertTrue(line.isSelected)
        assertNotNull(line.layout)
        input.setText("欢迎回家")
        assertEquals("欢迎回家", line.text.toString())
        input.setText("生日快乐")
        assertEquals("生日快乐", line.text.toString())
        // Clearing the input restores the default text rather than leaving the line empty.
        input.setText("")
        assertEquals(default, line.text.toString())
    }
}
