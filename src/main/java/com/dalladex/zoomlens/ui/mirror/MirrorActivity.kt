/*
 * A mirror: the front camera's preview. It asks for CAMERA with MultiCallbackAdapter kind 17 as
 * the result, which binds the camera on a grant and closes the screen on a denial. Back goes
 * through ScreenClickListener kind 7.
 */
package com.dalladex.zoomlens.ui.mirror

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.ui.ScreenClickListener
import app.ui.listeners.MultiCallbackAdapter
import app.ui2.ActionRunnable
import com.dalladex.zoomlens.R

class MirrorActivity : AppCompatActivity() {

    class Binding(val root: View, val previewView: PreviewView)

    lateinit var binding: Binding
    var cameraProvider: ProcessCameraProvider? = null

    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        MultiCallbackAdapter(this, 17) as ActivityResultCallback<Boolean>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mirror)
        binding = Binding(findViewById(android.R.id.content), findViewById(R.id.previewView))
        findViewById<View>(R.id.btnBack).setOnClickListener(ScreenClickListener(this, 7))
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }

    /** Binds the front camera's preview; ActionRunnable kind 14 holds the body. */
    fun bindCameraPreview(provider: ProcessCameraProvider) {
        ActionRunnable(14, this, CallbackToFutureAdapter.getFuture<ProcessCameraProvider> { it.set(provider); "mirror" }).run()
    }
}
