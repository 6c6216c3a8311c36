/*
 * Seek bar listener for the reader's font size. Each progress change sets the activity's
 * fontSizeSp and label, then pushes style, size and the theme palette into the adapter and redraws
 * every row. The size is written to shared preferences only when a drag ends.
 */
package com.dalladex.zoomlens.ui.newspaper

import android.content.Context
import android.widget.SeekBar

class FontSizeSeekBarListener(val activity: FontNewspaperSpeakActivity) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress 0 gives 18sp and progress 12 gives 30sp. fromUser is ignored, so a progress
        // change made in code also restyles the list.
        val newSize = 18f + progress
        activity.fontSizeSp = newSize
        activity.binding.tvFontSize.text = "${newSize.toInt()}sp"
        val adapter = activity.adapter
        val style = activity.fontStyle
        val size = activity.fontSizeSp
        val palette = activity.getPaperPalette(activity.paperTheme)
        adapter.fontStyle = style
        adapter.fontSize = size
        adapter.palette = palette
        adapter.notifyDataSetChanged()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    /**
     * Saving on release avoids a preferences write for every step of the drag. A progress change
     * made in code is not saved by this listener.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        activity.getSharedPreferences("zoomhelper_prefs", Context.MODE_PRIVATE)
            .edit()
            .putFloat("newspaper_font_size_sp", activity.fontSizeSp)
            .apply()
    }
}
