/*
 * Shows the live magnifier as a screen of its own (toolbox card 1).
 */
package com.dalladex.zoomlens.ui.magnifier

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class MagnifierActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, MagnifierFragment()).commitNow()
        }
    }
}
