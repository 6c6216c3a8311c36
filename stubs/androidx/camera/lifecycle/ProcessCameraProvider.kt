/*
 * Stand-in for CameraX's ProcessCameraProvider (not served; the camera is a device). Binding
 * records the use cases with their lifecycle and lens, hands each preview a surface request and
 * returns the bound camera; unbindAll forgets them.
 */
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {
    val boundUseCases = mutableListOf<Any>()
    var boundLifecycle: LifecycleOwner? = null
        private set
    var boundSelector: CameraSelector? = null
        private set
    var boundCamera: Camera? = null
        private set

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: Any): Camera {
        boundLifecycle = owner
        boundSelector = selector
        useCases.forEach { useCase ->
            boundUseCases.add(useCase)
            if (useCase is Preview) useCase.surfaceProvider?.onSurfaceRequested(SurfaceRequest(selector.lensFacing))
        }
        return Camera().also { boundCamera = it }
    }

    fun unbindAll() {
        boundUseCases.clear()
        boundLifecycle = null
        boundSelector = null
        boundCamera = null
    }

    companion object {
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            CallbackToFutureAdapter.getFuture { completer -> completer.set(instance); "ProcessCameraProvider" }
    }
}
