/*
 * Shows the signed-in account's nickname and phone; back goes through ScreenClickListener.
 */
package com.dalladex.zoomlens.ui.personalinfo

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.ScreenClickListener
import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.data.user.UserManager

class PersonalInfoListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_info)
        // A null or empty nickname shows the default nickname string instead, and an absent phone
        // becomes empty, which leaves only the label.
        val nickname = UserManager.getNickname()
        findViewById<TextView>(R.id.tvNickname).text =
            "昵称：" + if (nickname.isNullOrEmpty()) getString(R.string.more_default_nickname) else nickname
        // Both texts are set once in onCreate, so a change made while this screen is open shows
        // only when the screen is created again.
        findViewById<TextView>(R.id.tvPhone).text = "手机号：" + UserManager.getPhone().orEmpty()
        findViewById<TextView>(R.id.btnBack).setOnClickListener(ScreenClickListener(this, 9))
    }
}
