/*
 * Records a dose: the medicine box is photographed first, so CAMERA is asked for (after a
 * rationale dialog when Android says one is due, confirmed through DialogConfirmListener kind 2),
 * then the dose is saved on a background thread while a progress bar shows. A failure comes back
 * through ActionRunnable, which clears the busy state and shows the message.
 */
package com.dalladex.zoomlens.ui.drugrecord

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.ui2.ActionRunnable
import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.data.drugrecord.DrugRecord
import com.dalladex.zoomlens.data.drugrecord.DrugRecordStorage
import java.util.concurrent.Executors
import listeners.DialogConfirmListener

/**
 * State lives in three places: isProcessing for the busy flag, root for the current view (null
 * outside onCreateView to onDestroyView), and the executor shared in the companion. Every view
 * access goes through root with safe calls, so work that finishes after the view is gone touches
 * nothing. updateViews redraws the button state and the dose count from storage.
 */
class DrugRecordFragment : Fragment() {

    /**
     * Set on the main thread when a save starts and cleared in the success post; on failure,
     * ActionRunnable is given this fragment.
     */
    var isProcessing = false
    private var root: View? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Registered as a field initializer, since the Activity Result API requires registration
     * before the fragment is created. Only whether the bitmap is null matters; the image itself is
     * not kept.
     */
    private val photoLauncher = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap: Bitmap? ->
        if (bitmap != null) saveDose() else Toast.makeText(requireContext(), "未拍摄到药盒", Toast.LENGTH_SHORT).show()
    }

    /**
     * On a grant the camera opens at once; a denial shows the rationale text as a toast.
     */
    val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted: Boolean ->
            if (granted) photoLauncher.launch(null)
            else Toast.makeText(requireContext(), R.string.drug_permission_rationale, Toast.LENGTH_SHORT).show()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_drug_record, container, false).also { root = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnRecord).setOnClickListener { recordDose() }
        view.findViewById<View>(R.id.btnHistory).setOnClickListener {
            startActivity(Intent(requireContext(), DrugHistoryActivity::class.java))
        }
        updateViews()
    }

    override fun onResume() {
        super.onResume()
        updateViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        root = null
    }

    /**
     * Three cases in order: if the permission is already granted, the camera opens; if Android
     * asks for a rationale, the dialog shows first; otherwise, as on a first request, the system
     * prompt is launched directly.
     */
    fun recordDose() {
        val permission = Manifest.permission.CAMERA
        when {
            ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED ->
                photoLauncher.launch(null)
            shouldShowRequestPermissionRationale(permission) ->
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.drug_permission_rationale)
                    .setPositiveButton("去授权", DialogConfirmListener(2, this, permission))
                    .setNegativeButton("取消", null)
                    .show()
            else -> permissionLauncher.launch(permission)
        }
    }

    /** Saves the dose named in the field off the main thread; a blank name fails. */
    fun saveDose() {
        // The name is read here on the main thread, before the background task starts; a missing
        // view or a blank field gives "".
        val name = root?.findViewById<EditText>(R.id.etDrugName)?.text?.toString()?.trim().orEmpty()
        isProcessing = true
        showProgress(true)
        updateViews()
        // The single-thread executor runs saves one after another, so two quick saves do not
        // interleave their read-and-rewrite of the file.
        executor.execute {
            try {
                // A blank name throws IllegalArgumentException with this message, which the catch
                // below passes to ActionRunnable.
                require(name.isNotEmpty()) { "请先输入药品名称" }
                DrugRecordStorage.saveRecord(DrugRecord(name = name, timestampMillis = System.currentTimeMillis()))
                mainHandler.post {
                    isProcessing = false
                    showProgress(false)
                    updateViews()
                    // isAdded guards requireContext, which throws if the fragment was detached
                    // before the post runs.
                    if (isAdded) Toast.makeText(requireContext(), "已记录服药：$name", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // A null exception message falls back to the generic failure text.
                mainHandler.post(ActionRunnable(this, e.message ?: "记录失败"))
            }
        }
    }

    fun showProgress(show: Boolean) {
        root?.findViewById<View>(R.id.progress)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun updateViews() {
        val view = root ?: return
        view.findViewById<View>(R.id.btnRecord).isEnabled = !isProcessing
        // Reads and parses the whole dose file on each call to get the count.
        view.findViewById<TextView>(R.id.tvCount).text = "已记录 ${DrugRecordStorage.getRecords().size} 次服药"
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
    }
}
