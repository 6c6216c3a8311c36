/*
 * Font-scale screen opened from the toolbox. Applying without the write-settings permission asks
 * for it; MultiCallbackAdapter kind 14 applies the scale when the user comes back with it granted.
 */
package com.dalladex.zoomlens.ui.fontscale

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.ui.listeners.MultiCallbackAdapter
import com.dalladex.zoomlens.R

class FontScaleActivity : AppCompatActivity() {

    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MultiCallbackAdapter(this, 14) as ActivityResultCallback<ActivityResult>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_font_scale)
        FontScalePanel.bind(findViewById(android.R.id.content)) { applyFontScale() }
    }

    fun applyFontScale() {
        if (!FontScalePanel.writeSystemScale(this)) settingsLauncher.launch(FontScalePanel.writeSettingsIntent(this))
    }
}
