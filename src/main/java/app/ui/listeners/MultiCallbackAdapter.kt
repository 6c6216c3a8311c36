/*
 * A single adapter implements six callback interfaces, so one class can be registered wherever any
 * of them is expected. Each callback casts owner to the one type it needs, so an instance is only
 * usable for the interface its owner matches. Most callbacks forward straight to a static helper
 * on the owner's class. kind matters only in onActivityResult. A mismatched
 * owner or kind is not detected when the adapter is built and throws ClassCastException only when
 * the callback runs.
 */
package app.ui.listeners

import android.app.Activity
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentResultListener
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
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.ChipGroup

class MultiCallbackAdapter(val owner: Any, val kind: Int) : ChipGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener,
    Interpolator, FragmentResultListener, BottomNavigationView.OnNavigationItemSelectedListener,
    ActivityResultCallback<Any?> {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // owner must be a (key, bundle) function. The key and bundle are forwarded as received.
        (owner as Function2<String, Bundle, Unit>).invoke(requestKey, result)
    }
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The boolean from the navigation helper is returned as is; it tells the navigation view
        // whether to show the item as selected.
        return NavigationUI.onNavDestinationSelected(item, owner as NavController)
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
        owner.refreshBookshelf()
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
        // owner must be a String here: the custom easing curve, evaluated at the input fraction.
        return Transition.getInterpolator(-1, owner as String).getInterpolation(input)
    }
    override fun onRefresh() {
        (owner as WeatherFragment).refreshWeather()
    }
}
