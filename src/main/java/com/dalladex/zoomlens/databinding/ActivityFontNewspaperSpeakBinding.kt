/*
 * View binding for activity_font_newspaper_speak.xml, written by hand in place of Android's generated one: the views its
 * screen reads, found by id.
 */
package com.dalladex.zoomlens.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dalladex.zoomlens.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/**
 * Holds one reference per control of the newspaper reading screen: the status strip, the article
 * list, the font and theme chip groups with their chips, the font-size seek bar and its label, the
 * action buttons and a loading overlay. The class sets no listeners or state; it only holds
 * references. Construction goes through inflate, which calls bind, which casts the root and looks
 * up every other view by id in the order the constructor declares them.
 */
class ActivityFontNewspaperSpeakBinding(
    override val root: FrameLayout,
    val rootLayout: FrameLayout,
    val toolbar: Toolbar,
    val statusBar: LinearLayout,
    val statusProgress: ProgressBar,
    val tvStatus: TextView,
    val recyclerNewspaper: RecyclerView,
    val newspaperFontGroup: ChipGroup,
    val newspaperFontSerif: Chip,
    val newspaperFontSansBold: Chip,
    val newspaperFontExtraBold: Chip,
    val newspaperThemeGroup: ChipGroup,
    val newspaperThemeXuan: Chip,
    val newspaperThemeMalt: Chip,
    val newspaperThemeBamboo: Chip,
    val newspaperThemeNight: Chip,
    val seekFontSize: SeekBar,
    val tvFontSize: TextView,
    val btnPickImage: Button,
    val btnTakePhoto: Button,
    val btnEdit: Button,
    val btnCopy: Button,
    val btnSpeak: Button,
    val btnReadAll: MaterialButton,
    val btnRefresh: Button,
    val btnSaveToShelf: Button,
    val loadingOverlay: FrameLayout,
) : ViewBinding {
    /**
     * Both factories sit in the companion, so callers write
     * ActivityFontNewspaperSpeakBinding.inflate(layoutInflater) without an instance.
     */
    companion object {
        /**
         * Passing a parent with attachToParent false lets the inflated root take layout parameters
         * from it without being added to it.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityFontNewspaperSpeakBinding =
            bind(inflater.inflate(R.layout.activity_font_newspaper_speak, parent, attachToParent))

        /**
         * rootLayout is searched by id separately from root; findViewById also matches the view it
         * is called on, so both fields hold the same FrameLayout when the layout's root carries
         * that id. A control that is absent from the XML, or declared as a class other than its
         * field's, fails here rather than when it is first used.
         */
        fun bind(view: android.view.View): ActivityFontNewspaperSpeakBinding = ActivityFontNewspaperSpeakBinding(
            view as FrameLayout,
            view.findViewById(R.id.rootLayout),
            view.findViewById(R.id.toolbar),
            view.findViewById(R.id.statusBar),
            view.findViewById(R.id.statusProgress),
            view.findViewById(R.id.tvStatus),
            view.findViewById(R.id.recyclerNewspaper),
            view.findViewById(R.id.newspaperFontGroup),
            view.findViewById(R.id.newspaperFontSerif),
            view.findViewById(R.id.newspaperFontSansBold),
            view.findViewById(R.id.newspaperFontExtraBold),
            view.findViewById(R.id.newspaperThemeGroup),
            view.findViewById(R.id.newspaperThemeXuan),
            view.findViewById(R.id.newspaperThemeMalt),
            view.findViewById(R.id.newspaperThemeBamboo),
            view.findViewById(R.id.newspaperThemeNight),
            view.findViewById(R.id.seekFontSize),
            view.findViewById(R.id.tvFontSize),
            view.findViewById(R.id.btnPickImage),
            view.findViewById(R.id.btnTakePhoto),
            view.findViewById(R.id.btnEdit),
            view.findViewById(R.id.btnCopy),
            view.findViewById(R.id.btnSpeak),
            view.findViewById(R.id.btnReadAll),
            view.findViewById(R.id.btnRefresh),
            view.findViewById(R.id.btnSaveToShelf),
            view.findViewById(R.id.loadingOverlay),
        )
    }
}
