/*
 * Stand-in for CameraX's Preview use case (not served; the camera is a device). When it is bound,
 * it asks its surface provider for a surface of the selected lens.
 */
package androidx.camera.core

class Preview private constructor() {
    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    fun interface SurfaceProvider {
        fun onSurfaceRequested(request: SurfaceRequest)
    }

    class Builder {
        fun build(): Preview = Preview()
    }
}

/** A request for a preview surface from the camera with the given lens facing. */
class SurfaceRequest(val lensFacing: Int)
