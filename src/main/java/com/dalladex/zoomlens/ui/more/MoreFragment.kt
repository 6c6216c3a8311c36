/*
 * Builds the account and settings menu screen. onCreateView inflates the layout and assembles
 * FragmentMoreBinding by hand, onViewCreated wires each row to a navigation action or dialog, and
 * refreshUserInfo fills the header from UserManager. The nullable binding is the state they share:
 * it lives from onCreateView to onDestroyView, and every UI method reads it with !!, so those
 * methods must run only while the view exists. Login state is re-read in onResume, after a
 * successful login result and after a confirmed logout.
 */
package com.dalladex.zoomlens.ui.more

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.ui.listeners.MultiCallbackAdapter
import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.data.user.UserManager
import com.dalladex.zoomlens.databinding.FragmentMoreBinding
import com.dalladex.zoomlens.ui.login.LoginActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

class MoreFragment : Fragment() {

    /**
     * Set in onCreateView once every child view is found, and cleared in onDestroyView so the
     * fragment does not keep the old view hierarchy after teardown.
     */
    var binding: FragmentMoreBinding? = null

    /**
     * Created as a property initializer because registerForActivityResult must be called before
     * the fragment reaches STARTED. MultiCallbackAdapter refreshes the header on RESULT_OK; other
     * result codes, such as a cancelled login, leave it unchanged.
     */
    val loginLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MultiCallbackAdapter(this, 0) as ActivityResultCallback<ActivityResult>
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(2131427422, container, false)
        // Binds every required child view; missingId names the first one that is absent.
        var missingId = 2131231221
        // A null lookup leaves run through return@run, which skips the binding and reaches the
        // throw below with missingId still naming that view.
        run {
            val accountItem = ViewBindings.findChildViewById<LinearLayout>(view, 2131231221) ?: return@run
            missingId = 2131231222
            // The result is not kept, because the binding has no field for it; the lookup only
            // requires that the view exists. The same holds for the other unassigned lookups
            // below.
            ViewBindings.findChildViewById<LinearLayout>(view, 2131231222) ?: return@run
            missingId = 2131231223
            val logoutItem = ViewBindings.findChildViewById<LinearLayout>(view, 2131231223) ?: return@run
            missingId = 2131231224
            val appSettingsItem = ViewBindings.findChildViewById<LinearLayout>(view, 2131231224) ?: return@run
            missingId = 2131231225
            val aboutItem = ViewBindings.findChildViewById<LinearLayout>(view, 2131231225) ?: return@run
            missingId = 2131231226
            val feedbackItem = ViewBindings.findChildViewById<LinearLayout>(view, 2131231226) ?: return@run
            missingId = 2131231227
            val settingsItem = ViewBindings.findChildViewById<LinearLayout>(view, 2131231227) ?: return@run
            missingId = 2131231228
            val profileItem = ViewBindings.findChildViewById<LinearLayout>(view, 2131231228) ?: return@run
            missingId = 2131231229
            val marketingConsentItem = ViewBindings.findChildViewById<LinearLayout>(view, 2131231229) ?: return@run
            missingId = 2131231230
            val tuneItem = ViewBindings.findChildViewById<LinearLayout>(view, 2131231230) ?: return@run
            missingId = 2131231232
            ViewBindings.findChildViewById<ImageView>(view, 2131231232) ?: return@run
            missingId = 2131231245
            ViewBindings.findChildViewById<ImageView>(view, 2131231245) ?: return@run
            missingId = 2131231279
            val helpItem = ViewBindings.findChildViewById<LinearLayout>(view, 2131231279) ?: return@run
            missingId = 2131231684
            ViewBindings.findChildViewById<TextView>(view, 2131231684) ?: return@run
            missingId = 2131231737
            val nicknameText = ViewBindings.findChildViewById<TextView>(view, 2131231737) ?: return@run
            missingId = 2131231738
            val phoneText = ViewBindings.findChildViewById<TextView>(view, 2131231738) ?: return@run
            missingId = 2131231739
            val versionText = ViewBindings.findChildViewById<TextView>(view, 2131231739) ?: return@run
            // This cast expects the layout's top element to be a NestedScrollView; any other type
            // fails here with a ClassCastException rather than the missing-view error.
            val root = view as NestedScrollView
            binding = FragmentMoreBinding(
                root,
                accountItem, logoutItem, appSettingsItem, aboutItem,
                feedbackItem, settingsItem, profileItem, marketingConsentItem,
                tuneItem, helpItem, nicknameText, phoneText, versionText
            )
            // Returning from onCreateView inside run is the only way past the throw.
            return root
        }
        // getResourceName turns the numeric id into its package:type/entry name so the exception
        // message is readable.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The version line is formatted from a string resource with the fixed argument "1.0.0",
        // not read from the installed package.
        val appVersion = getString(2131820895, "1.0.0")
        binding!!.versionText.text = appVersion

        binding!!.helpItem.setOnClickListener {
            findNavController().navigate(R.id.action_more_to_help)
        }

        // Branches on login state at click time. When logged out, it starts LoginActivity through
        // loginLauncher so a successful result triggers refreshUserInfo. When logged in, it goes
        // to the same profile destination as profileItem.
        binding!!.accountItem.setOnClickListener {
            if (!UserManager.isLoggedIn()) {
                val intent = android.content.Intent(requireContext(), LoginActivity::class.java)
                loginLauncher.launch(intent)
            } else {
                findNavController().navigate(R.id.action_more_to_profile)
            }
        }

        binding!!.appSettingsItem.setOnClickListener {
            findNavController().navigate(R.id.action_more_to_app_settings)
        }

        binding!!.tuneItem.setOnClickListener {
            findNavController().navigate(R.id.action_more_to_tune_muscle)
        }

        binding!!.profileItem.setOnClickListener {
            findNavController().navigate(R.id.action_more_to_profile)
        }

        binding!!.feedbackItem.setOnClickListener {
            findNavController().navigate(R.id.action_more_to_feedback)
        }

        binding!!.aboutItem.setOnClickListener {
            findNavController().navigate(R.id.action_more_to_about)
        }

        binding!!.settingsItem.setOnClickListener {
            findNavController().navigate(R.id.action_more_to_settings)
        }

        binding!!.marketingConsentItem.setOnClickListener {
            findNavController().navigate(R.id.action_more_to_marketing_consent)
        }

        // Logout asks for confirmation first, and nothing changes until the positive button is
        // pressed.
        binding!!.logoutItem.setOnClickListener {
            showConfirmDialog()
        }

        // The records bar opens the destination whose id is the tapped item's id.
        view.findViewById<BottomNavigationView>(R.id.moreRecordsNav)
            .setOnNavigationItemSelectedListener(MultiCallbackAdapter(findNavController(), 0))
    }

    override fun onResume() {
        super.onResume()
        // This also covers the first display, since onResume follows onViewCreated, and picks up
        // login changes made on screens the user returns from.
        refreshUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * For a logged-in user, a null or empty nickname falls back to a string resource. The logout
     * row is visible only while logged in.
     */
    fun refreshUserInfo() {
        if (UserManager.isLoggedIn()) {
            var nickname = UserManager.getNickname()
            val phone = UserManager.getPhone()
            val displayName = if (nickname.isNullOrEmpty()) {
                getString(2131820894)
            } else {
                nickname
            }
            binding!!.nicknameText.text = displayName

            // Hide the middle digits of a full-length phone number.
            val phoneStr = phone ?: ""
            // Example: an 11-character value "12345678901" becomes "123" + "****" + "8901". Longer
            // values keep everything from index 7, so 12 characters leave five visible at the end.
            // Shorter values are shown as they are, and a null phone shows empty text.
            val phoneDisplay = if (phoneStr.length >= 11) {
                phoneStr.substring(0, 3) + "****" + phoneStr.substring(7)
            } else {
                phoneStr
            }
            binding!!.phoneText.text = phoneDisplay

            binding!!.logoutItem.visibility = View.VISIBLE
        } else {
            // When logged out, both header lines switch to fixed string resources and GONE removes
            // the logout row from the layout.
            binding!!.nicknameText.text = getString(2131820884)
            binding!!.phoneText.text = getString(2131820890)
            binding!!.logoutItem.visibility = View.GONE
        }
    }

    fun showConfirmDialog() {
        // The negative button has no listener, so pressing it only dismisses the dialog.
        android.app.AlertDialog.Builder(requireContext())
            .setTitle(2131820879)
            .setMessage(2131820876)
            .setPositiveButton(2131820878) { _, _ ->
                UserManager.logout()
                // Refreshing right away hides the logout row and resets the header without waiting
                // for onResume.
                refreshUserInfo()
            }
            .setNegativeButton(2131820877, null)
            .show()
    }

}
