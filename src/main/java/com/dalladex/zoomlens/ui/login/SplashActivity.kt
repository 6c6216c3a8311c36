/*
 * The launcher screen. On the first start it shows the privacy dialog, whose agree button goes to
 * DispatchingClickListener kind 5; once agreed (stored as privacy_agreement_agreed), later starts
 * skip the dialog. navigateNext opens onboarding until it was finished once, then the main screen.
 */
package com.dalladex.zoomlens.ui.login

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dalladex.zoomlens.MainActivity
import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.ui.onboarding.OnboardingActivity
import listeners.DispatchingClickListener
import prefs.PreferenceStore

class SplashActivity : AppCompatActivity() {

    var dialog: AlertDialog? = null
    var agreed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        agreed = PreferenceStore.get(this).getBoolean("privacy_agreement_agreed", false)
        if (agreed) {
            navigateNext()
        } else {
            val dialogView = layoutInflater.inflate(R.layout.dialog_privacy, null)
            dialogView.findViewById<android.view.View>(R.id.btnAgree)
                .setOnClickListener(DispatchingClickListener(5, dialogView, this))
            dialog = AlertDialog.Builder(this)
                .setTitle(R.string.splash_privacy_title)
                .setView(dialogView)
                .setCancelable(false)
                .show()
        }
    }

    fun navigateNext() {
        val onboarded = PreferenceStore.get(this).getBoolean(OnboardingActivity.KEY_FINISHED, false)
        val next = if (onboarded) MainActivity::class.java else OnboardingActivity::class.java
        startActivity(Intent(this, next))
        finish()
    }
}
