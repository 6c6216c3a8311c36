/*
 * Sign-in stand-in (no sign-in service is part of this app): takes a phone number, refuses an
 * empty one, keeps it through UserManager and returns RESULT_OK.
 */
package com.dalladex.zoomlens.ui.login

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.data.user.UserManager

class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val phoneInput = findViewById<EditText>(R.id.etPhone)
        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            val phone = phoneInput.text.toString().trim()
            if (phone.isEmpty()) {
                phoneInput.error = getString(R.string.login_phone_empty)
            } else {
                UserManager.login(phone)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
