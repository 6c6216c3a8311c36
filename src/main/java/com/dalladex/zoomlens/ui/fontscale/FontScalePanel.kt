/*
 * The font-scale chooser shared by FontScaleActivity and FontScaleFragment. A picked scale is
 * stored as font_user_scale in zoomhelper_prefs, which MainActivity applies at its next start;
 * writeSystemScale also writes it to the system font scale when that is allowed.
 */
package com.dalladex.zoomlens.ui.fontscale

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast
import com.dalladex.zoomlens.R
import prefs.PreferenceStore

object FontScalePanel {
    const val KEY_FONT_SCALE = "font_user_scale"

    private val scales = linkedMapOf(
        R.id.scaleNormal to 1.0f,
        R.id.scaleLarge to 1.15f,
        R.id.scaleLarger to 1.3f,
        R.id.scaleHuge to 1.5f,
    )

    /** Checks the stored scale, stores each new pick, and runs [onApply] from the apply button. */
    fun bind(view: View, onApply: () -> Unit) {
        val group = view.findViewById<RadioGroup>(R.id.scaleGroup)
        val stored = PreferenceStore.get(view.context).getFloat(KEY_FONT_SCALE, 1f)
        group.check(scales.entries.minByOrNull { Math.abs(it.value - stored) }!!.key)
        group.setOnCheckedChangeListener { _, checkedId ->
            scales[checkedId]?.let { PreferenceStore.get(view.context).edit().putFloat(KEY_FONT_SCALE, it).apply() }
        }
        view.findViewById<View>(R.id.btnApply).setOnClickListener { onApply() }
    }

    /**
     * Writes the stored scale to the system font scale when this app may change system settings,
     * and says so; returns false when it may not.
     */
    fun writeSystemScale(context: Context): Boolean {
        if (!Settings.System.canWrite(context)) return false
        val scale = PreferenceStore.get(context).getFloat(KEY_FONT_SCALE, 1f)
        Settings.System.putFloat(context.contentResolver, Settings.System.FONT_SCALE, scale)
        Toast.makeText(context, R.string.font_scale_applied, Toast.LENGTH_SHORT).show()
        return true
    }

    fun writeSettingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.packageName))
}
