/*
 * Checks the health, medicine-expense, dose-record, dose-history and calculator screens by driving
 * their views under Robolectric. Most tests launch the main activity, move its navigation
 * controller to one destination and wait until it is current, then take the fragment the
 * navigation host shows. Values are typed into fields and buttons clicked. Results are read from
 * toasts, field errors, list rows and the storage objects the screens write to. Saves and
 * deletions that finish later are awaited with waitUntil.
 */
package com.dalladex.zoomlens

import android.Manifest
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dalladex.zoomlens.data.drugaccount.DrugAccountStorage
import com.dalladex.zoomlens.data.drugrecord.DrugRecord
import com.dalladex.zoomlens.data.drugrecord.DrugRecordStorage
import com.dalladex.zoomlens.data.health.BloodPressureManager
import com.dalladex.zoomlens.data.user.UserManager
import com.dalladex.zoomlens.ui.calculator.CalculatorActivity
import com.dalladex.zoomlens.ui.drugrecord.DrugHistoryActivity
import com.dalladex.zoomlens.ui.drugrecord.DrugRecordFragment
import com.dalladex.zoomlens.ui.health.BloodPressureAdapter
import com.dalladex.zoomlens.ui.health.HealthManagementFragment
import com.dalladex.zoomlens.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RecordsTest {

    /**
     * navigate may not switch the destination at once, so the looper runs until the controller
     * reports the wanted id; shownFragment depends on this.
     */
    private fun open(destination: Int): MainActivity {
        val main = launch(MainActivity::class.java).get()
        main.navController.navigate(destination)
        waitUntil { main.navController.currentDestination!!.id == destination }
        return main
    }



    @Test
    fun bloodPressureNeedsSignInAndValidValues() {
        val main = open(R.id.healthFragment)
        val health = main.shownFragment() as HealthManagementFragment
        val save = health.requireView().findViewById<View>(R.id.btnSave)
        // With no user signed in, the save is refused and the login screen is started.
        save.performClick()
        assertEquals(appContext.getString(R.string.health_login_required), lastToast())
        assertEquals(LoginActivity::class.java.name, nextStarted(main)!!.component!!.className)

        // After login, an empty pulse and a pulse of 300 are both refused, and nothing is stored.
        UserManager.login("13800001111")
        val b = health.binding!!
        b.etSystolic.setText("120"); b.etDiastolic.setText("80"); b.etPulse.setText("")
        save.performClick()
        assertEquals(appContext.getString(R.string.health_input_invalid), lastToast())
        b.etPulse.setText("300")
        save.performClick()
        assertEquals(appContext.getString(R.string.health_input_invalid), lastToast())
        assertTrue(BloodPressureManager.getRecords().isEmpty())

        // 72 is accepted. The single stored record keeps 120, 80 and 72, and the first row starts
        // with those values.
        b.etPulse.setText("72")
        save.performClick()
        assertEquals(appContext.getString(R.string.health_saved), lastToast())
        val record = BloodPressureManager.getRecords().single()
        assertEquals(listOf(120, 80, 72), listOf(record.systolic, record.diastolic, record.pulse))
        assertTrue((b.rvRecords.row(0) as TextView).text.startsWith("120/80 mmHg · 心率 72"))
    }

    @Test
    fun bloodPressureRowReachesItsCallbackWhenOneIsSet() {
        launch(MainActivity::class.java)
        val record = BloodPressureManager.createRecord(130, 85, 70)
        var clicked: Any? = null
        val list = RecyclerView(appContext).apply { layoutManager = androidx.recyclerview.widget.LinearLayoutManager(appContext) }
        // Without a callback a row click does nothing, so clicked stays null; with one, the
        // clicked record is passed in.
        list.adapter = BloodPressureAdapter(listOf(record))
        list.row(0).performClick()
        assertEquals(null, clicked)
        list.adapter = BloodPressureAdapter(listOf(record)) { clicked = it }
        list.row(0).performClick()
        assertEquals(record, clicked)
    }

    @Test
    fun lifeAccountAddsChecksFieldsAndDeletes() {
        val main = open(R.id.lifeAccountFragment)
        val fragment = main.shownFragment()
        fragment.requireView().findViewById<View>(R.id.btnAdd).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val name = dialog.findViewById<EditText>(R.id.nameInput)
        val amount = dialog.findViewById<EditText>(R.id.amountInput)
        val save = dialog.findViewById<View>(R.id.btnSave)
        // An empty name is flagged first; the amount is checked only once a name is present.
        save.performClick()
        assertEquals(appContext.getString(R.string.life_drug_name), name.error.toString())
        name.setText("降压药")
        save.performClick()
        assertEquals(appContext.getString(R.string.life_drug_amount_hint), amount.error.toString())
        // Text, zero and a negative number are each rejected, so only amounts above zero pass.
        for (bad in listOf("abc", "0", "-3")) {
            amount.setText(bad)
            save.performClick()
            assertEquals("请输入有效金额", amount.error.toString())
        }
        // 2.5 is accepted: the dialog closes and exactly one record with that amount is stored.
        amount.setText("2.5")
        save.performClick()
        assertFalse(dialog.isShowing)
        assertEquals("添加成功", lastToast())
        assertEquals(2.5, DrugAccountStorage.getRecords().single().amount, 0.0)

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvRecords)
        // A row click asks for confirmation. Deletion finishes later, so both the store and the
        // list are awaited.
        list.row(0).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { DrugAccountStorage.getRecords().isEmpty() }
        waitUntil { list.adapter!!.itemCount == 0 }
        assertEquals("删除成功", lastToast())
    }

    @Test
    fun drugRecordAsksForTheCameraAfterItsRationaleAndExplainsARefusal() {
        val main = open(R.id.drugRecordFragment)
        val fragment = main.shownFragment() as DrugRecordFragment
        // With the rationale due, an explanation dialog appears before the permission request, and
        // its positive button leads to the request.
        shadowOf(main.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        fragment.requireView().findViewById<View>(R.id.btnRecord).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(main).lastRequestedPermission != null }
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0])
        // -1 is PERMISSION_DENIED; the refusal is explained with the rationale text.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        assertEquals(appContext.getString(R.string.drug_permission_rationale), lastToast())
    }

    @Test
    fun drugRecordFailureClearsTheBusyStateAndShowsTheMessage() {
        val main = open(R.id.drugRecordFragment)
        val fragment = main.shownFragment() as DrugRecordFragment
        // Saving with no drug name sets the busy flag at once, and the flag is cleared when the
        // failure arrives.
        fragment.saveDose()
        assertTrue(fragment.isProcessing)
        waitUntil { !fragment.isProcessing }
        assertEquals("请先输入药品名称", lastToast())
        // The failure path hides the progress bar and re-enables the record button.
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.progress).visibility)
        assertTrue(fragment.requireView().findViewById<View>(R.id.btnRecord).isEnabled)

        fragment.requireView().findViewById<EditText>(R.id.etDrugName).setText("阿司匹林")
        // With a name, the dose is stored and the count label reads one.
        fragment.saveDose()
        waitUntil { !fragment.isProcessing }
        assertEquals("阿司匹林", DrugRecordStorage.getRecords().single().name)
        assertEquals("已记录 1 次服药", fragment.requireView().findViewById<TextView>(R.id.tvCount).text.toString())
    }

    @Test
    fun drugHistoryListsAndDeletesAfterConfirmation() {
        launch(MainActivity::class.java)
        // A record at 1000 ms after the epoch is stored before the history screen opens, so it is
        // the first row.
        DrugRecordStorage.saveRecord(DrugRecord(name = "维生素", timestampMillis = 1_000L))
        val history = launch(DrugHistoryActivity::class.java).get()
        val list = history.findViewById<RecyclerView>(R.id.rvRecords)
        assertTrue((list.row(0) as TextView).text.startsWith("维生素 · "))
        list.row(0).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { list.adapter!!.itemCount == 0 }
        assertTrue(DrugRecordStorage.getRecords().isEmpty())
    }

    @Test
    fun calculatorKeysEditTheDisplay() {
        val activity = launch(CalculatorActivity::class.java).get()
        val keypad = activity.findViewById<GridLayout>(R.id.keypad)
        // Finds a key by its label among the keypad's buttons and clicks it.
        fun press(key: String) = (0 until keypad.childCount).map { keypad.getChildAt(it) as Button }.first { it.text == key }.performClick()
        val display = activity.findViewById<TextView>(R.id.tvDisplay)
        press("5")
        assertEquals("5", display.text.toString())
        // After clearing, a leading point gets a zero, so pressing the point and then 5 shows 0.5.
        press("C"); press("."); press("5")
        assertEquals("0.5", display.text.toString())
        // Pressing 0.5 + 2 = shows 2.5.
        press("+"); press("2"); press("=")
        assertEquals("2.5", display.text.toString())
        // A digit after a result starts a new number instead of appending to it.
        press("7")
        assertEquals("7", display.text.toString())
        // A 7 followed by 40 nines would be 41 characters, but the display stops at 32.
        repeat(40) { press("9") }
        assertEquals(32, display.text.length)
    }
}
