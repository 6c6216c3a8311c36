/*
 * A single adapter implements ten callback interfaces, so one class can be registered wherever any
 * of them is expected. Each callback casts owner to the one type it needs, so an instance is only
 * usable for the interface its owner matches. Most callbacks forward straight to a static helper
 * on the owner's class. kind matters only in attachCompleter and onActivityResult. A mismatched
 * owner or kind is not detected when the adapter is built and throws ClassCastException only when
 * the callback runs.
 */
package app.ui.listeners

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.arch.core.util.Function
import androidx.camera.camera2.internal.compat.workaround.WaitForRepeatingRequestStart
import androidx.camera.core.CameraX
import androidx.camera.core.impl.CameraRepository
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.internal.YuvToJpegProcessor
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.core.content.ContextCompat
import androidx.core.os.CancellationSignal
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.fragment.app.FragmentKt
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.SpecialEffectsController
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.ui.fontscale.FontScaleActivity
import com.dalladex.zoomlens.ui.fontscale.FontScaleFragment
import com.dalladex.zoomlens.ui.magnifier.MagnifierFragment
import com.dalladex.zoomlens.ui.mirror.MirrorActivity
import com.dalladex.zoomlens.ui.more.MoreFragment
import com.dalladex.zoomlens.ui.toolbox.ToolboxFragment
import com.dalladex.zoomlens.ui.weather.WeatherFragment
import com.google.android.material.chip.ChipGroup
import com.google.android.material.navigation.NavigationBarView
import com.google.common.util.concurrent.ListenableFuture

import h2.o_2

/** 多功能回调适配器（合并多个匿名 listener）；[kind] 在 [attachCompleter] 中区分 2–6 及其他（YuvToJpegProcessor），在 [onActivityResult] 中区分 14=FontScaleActivity、15=FontScaleFragment、16=MagnifierFragment、17=MirrorActivity 及其他（MoreFragment）；其余回调不看 [kind]。 */
class MultiCallbackAdapter(val owner: Any, val kind: Int) : ChipGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener,
    CallbackToFutureAdapter.Resolver<Any?>, Function<Any?, Any?>, Interpolator, InputConnectionCompat.OnCommitContentListener,
    FragmentResultListener, CancellationSignal.OnCancelListener, NavigationBarView.OnItemSelectedListener,
    ActivityResultCallback<Any?> {
    /**
     * Passes info, flags and opts unchanged, with owner as the View, and returns the helper's
     * result.
     */
    override fun onCommitContent(info: InputContentInfoCompat?, flags: Int, opts: Bundle?): Boolean {
        return InputConnectionCompat.a(owner as View, info, flags, opts)
    }
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // owner must be an o_2. The key and bundle are forwarded as received.
        FragmentKt.a(owner as o_2, requestKey, result)
    }
    /**
     * kind decides which owner type receives the completer. Any kind outside 2 to 6, including 0
     * and 1, falls through to YuvToJpegProcessor. The returned object goes back to
     * CallbackToFutureAdapter as the resolver's result.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return when (kind) {
            4 -> DeferrableSurface.a(owner as DeferrableSurface, completer)
            5 -> LiveDataObservable.a(owner as LiveDataObservable, completer)
            6 -> Futures.a(owner as ListenableFuture<*>, completer)
            2 -> WaitForRepeatingRequestStart.b(owner as WaitForRepeatingRequestStart, completer)
            3 -> CameraRepository.b(owner as CameraRepository, completer)
            else -> YuvToJpegProcessor.a(owner as YuvToJpegProcessor, completer)
        }
    }
    /**
     * owner must be the SpecialEffectsController.Operation that the cancellation belongs to.
     */
    override fun onCancel() {
        SpecialEffectsController.Operation.a(owner as SpecialEffectsController.Operation)
    }
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The boolean from the navigation helper is returned as is; it tells NavigationBarView
        // whether to show the item as selected.
        return (NavigationUI.e(owner as NavController, item))
    }
    override fun apply(input: Any?): Any? {
        // owner must be a Context. input may be null, because the cast is to a nullable CameraX.
        return ProcessCameraProvider.d(owner as Context, input as CameraX?)
    }
    /**
     * Each known chip id maps to a fixed category key. Any other id, including View.NO_ID when no
     * chip is checked, selects "all".
     */
    override fun onCheckedChanged(group: ChipGroup, checkedId: Int) {
        (owner as ToolboxFragment).chipKey = when (checkedId) {
            R.id.chip_zhongyi -> "wellness"
            R.id.chip_jieqi -> "solar_term"
            R.id.chip_fangpian -> "anti_fraud"
            R.id.chip_manual -> "manual"
            R.id.chip_mangren -> "tips_safety"
            else -> "all"
        }
        (owner as ToolboxFragment).refreshBookshelf()
    }
    /**
     * The shape of result depends on kind. Kinds 14 and 15 ignore it, 16 and 17 cast it to
     * Boolean, and every other kind casts it to ActivityResult.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            14 -> {
                val activity = (owner as FontScaleActivity)
                // The returned result is not used; the write-settings permission is read again
                // from Settings.System.canWrite when control comes back. If it is still missing, a
                // long toast is shown instead of applying the scale.
                if (Settings.System.canWrite(activity)) activity.applyFontScale() else Toast.makeText(activity, R.string.settings_permission_required, Toast.LENGTH_LONG).show()
            }
            15 -> {
                val fragment = (owner as FontScaleFragment)
                if (Settings.System.canWrite(fragment.requireContext())) fragment.applyFontScale() else Toast.makeText(fragment.requireContext(), R.string.settings_permission_required, Toast.LENGTH_LONG).show()
            }
            16 -> {
                // For the camera permission, true starts the preview. false reveals the permission
                // hint and shows a toast.
                val fragment = (owner as MagnifierFragment)
                if (result as Boolean) {
                    fragment.startCamera()
                } else {
                    // The binding is asserted non-null, so this branch needs the fragment's view
                    // to still exist.
                    val binding = fragment.binding!!
                    binding.permissionHint.visibility = View.VISIBLE
                    Toast.makeText(fragment.requireContext(), R.string.camera_access_error, Toast.LENGTH_LONG).show()
                }
            }
            17 -> {
                val activity = (owner as MirrorActivity)
                if (result as Boolean) {
                    // The camera provider arrives asynchronously. The listener runs on the main
                    // executor only after the future completes, so get() returns without waiting
                    // and bindCameraPreview runs on the UI thread.
                    val future = ProcessCameraProvider.getInstance(activity)
                    future.addListener({ activity.bindCameraPreview(future.get()) }, ContextCompat.getMainExecutor(activity))
                } else {
                    Toast.makeText(activity, "需要相机权限才能使用镜子功能", Toast.LENGTH_SHORT).show()
                    // Without camera permission the mirror has nothing to show, so the activity
                    // closes after the toast.
                    activity.finish()
                }
            }
            else -> {
                val fragment = (owner as MoreFragment)
                // Only RESULT_OK refreshes the user info; a cancelled or other result leaves it
                // unchanged.
                if ((result as ActivityResult).resultCode == Activity.RESULT_OK) fragment.refreshUserInfo()
            }
        }
    }
    override fun getInterpolation(input: Float): Float {
        // owner must be a String here. It is passed to the helper together with the input
        // fraction.
        return Transition.d(owner as String, input)
    }
    override fun onRefresh() {
        (owner as WeatherFragment).refreshWeather()
    }
}
