/*
 * Stand-in for CameraX's Camera and CameraControl (not served; the camera is a device). A bound
 * camera keeps the zoom ratio it was last given.
 */
package androidx.camera.core

class Camera {
    val cameraControl = CameraControl()
}

class CameraControl {
    var zoomRatio = 1f
        private set

    fun setZoomRatio(ratio: Float) {
        zoomRatio = ratio
    }
}
