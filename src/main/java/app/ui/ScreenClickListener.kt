/*
 * Dispatches a click on a fixed integer kind to one of several screen actions held in target.
 * These are going back, finishing an activity, dismissing a dialog, navigating by directions,
 * running a view callback, advancing onboarding, or saving a blood pressure reading. The save path
 * reads three text fields from the health fragment's binding and validates them. It then stores a
 * record through BloodPressureManager and refreshes the fragment. target must match the type its
 * kind expects, or the cast throws at click time.
 */
package app.ui

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.navigation.NavDirections
import androidx.navigation.Navigation

import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.data.health.BloodPressureManager
import com.dalladex.zoomlens.data.user.UserManager
import com.dalladex.zoomlens.ui.health.HealthManagementFragment
import com.dalladex.zoomlens.ui.login.LoginActivity
import com.dalladex.zoomlens.ui.mirror.MirrorActivity
import com.dalladex.zoomlens.ui.onboarding.OnboardingActivity
import com.dalladex.zoomlens.ui.personalinfo.PersonalInfoListActivity
import com.dalladex.zoomlens.ui.privacy.PrivacyPermissionActivity
import com.dalladex.zoomlens.ui.reader.BookmarkArchiveActivity
import com.dalladex.zoomlens.ui.reader.ReaderImportActivity
import com.hh.hhlib.kotlinev.util.invokeClick

class ScreenClickListener(
    val target: Any?,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                (target as PrivacyPermissionActivity).onBackPressedDispatcher.onBackPressed()
            }

            1 -> {
                val activity = target as BookmarkArchiveActivity
                activity.finish()
            }

            2 -> {
                (target as ReaderImportActivity).finish()
            }

            3 -> {
                Navigation.findNavController(view).navigate(target as NavDirections)
            }

            4 -> {
                // Kind 4 does not call the callback itself but hands it, with the clicked view, to
                // invokeClick.
                val callback = target as Function1<View, Unit>
                invokeClick(callback, view)
            }

            5 -> {
                val fragment = target as HealthManagementFragment

                // Logged-out users get a toast and are sent to the login screen, and nothing is
                // read or saved in that case.
                if (!UserManager.isLoggedIn()) {
                    Toast.makeText(
                        fragment.requireContext(),
                        R.string.health_login_required,
                        Toast.LENGTH_SHORT
                    ).show()

                    fragment.startActivity(
                        Intent(fragment.requireContext(), LoginActivity::class.java)
                    )
                } else {
                    // Requires the fragment's binding to be set, since the !! throws
                    // NullPointerException when it is null.
                    val sysStr = fragment.binding!!.etSystolic.text.toString()
                    val diaStr = fragment.binding!!.etDiastolic.text.toString()
                    val pulStr = fragment.binding!!.etPulse.text.toString()

                    // Any empty field stops the save with the same invalid-input toast that
                    // out-of-range values get.
                    if (sysStr.isEmpty() || diaStr.isEmpty() || pulStr.isEmpty()) {
                        Toast.makeText(
                            fragment.requireContext(),
                            R.string.health_input_invalid,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // toIntOrNull yields null for non-numeric or overflowing text such as
                        // "12a", and the next check rejects it.
                        val sys = sysStr.toIntOrNull()
                        val dia = diaStr.toIntOrNull()
                        val pul = pulStr.toIntOrNull()

                        // Ranges are inclusive: systolic 60 to 250, diastolic 40 to 150, pulse 40
                        // to 200. For example, 120/80 with pulse 300 fails on pulse and nothing is
                        // stored.
                        if (sys == null || dia == null || pul == null ||
                            sys !in 60..250 || dia !in 40..150 || pul !in 40..200
                        ) {
                            Toast.makeText(
                                fragment.requireContext(),
                                R.string.health_input_invalid,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // Saving comes first so the toast and refreshRecords only run after
                            // the record has been stored.
                            BloodPressureManager.saveRecord(
                                BloodPressureManager.createRecord(sys, dia, pul)
                            )
                            Toast.makeText(
                                fragment.requireContext(),
                                R.string.health_saved,
                                Toast.LENGTH_SHORT
                            ).show()
                            fragment.refreshRecords()
                        }
                    }
                }
            }

            6 -> {
                // The bare cast smart-casts target, so the following call uses it as that
                // type. Kinds 7 and 8 work the same way.
                target as Dialog
                target.dismiss()
            }

            7 -> {
                target as MirrorActivity
                target.onBackPressedDispatcher.onBackPressed()
            }

            8 -> {
                target as OnboardingActivity
                target.finishOnboarding()
            }

            else -> {
                // Every kind not listed above, not only 9, falls back to going back on the
                // personal info screen.
                target as PersonalInfoListActivity
                target.onBackPressedDispatcher.onBackPressed()
            }
        }
    }
}
