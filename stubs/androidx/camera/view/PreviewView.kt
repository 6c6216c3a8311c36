/*
 * Stand-in for CameraX's PreviewView (not served; the camera is a device): shows a plain surface
 * once the camera asks for one.
 */
package androidx.camera.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest

class PreviewView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    var lastRequest: SurfaceRequest? = null
        private set

    val surfaceProvider: Preview.SurfaceProvider = Preview.SurfaceProvider { request ->
        lastRequest = request
        post { setBackgroundColor(Color.DKGRAY) }
    }
}
