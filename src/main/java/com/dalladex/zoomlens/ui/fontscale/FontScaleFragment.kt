/*
 * Font-scale screen of the More tab's app settings. Applying without the write-settings
 * permission asks for it; MultiCallbackAdapter kind 15 applies the scale when it is granted.
 */
package com.dalladex.zoomlens.ui.fontscale

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.ui.listeners.MultiCallbackAdapter
import com.dalladex.zoomlens.R

class FontScaleFragment : Fragment() {

    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MultiCallbackAdapter(this, 15) as ActivityResultCallback<ActivityResult>
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_font_scale, container, false).also { FontScalePanel.bind(it) { applyFontScale() } }

    fun applyFontScale() {
        val context = requireContext()
        if (!FontScalePanel.writeSystemScale(context)) settingsLauncher.launch(FontScalePanel.writeSettingsIntent(context))
    }
}
