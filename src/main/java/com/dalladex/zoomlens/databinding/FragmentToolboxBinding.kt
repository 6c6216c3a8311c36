/*
 * View binding for fragment_toolbox.xml, written by hand in place of Android's generated one.
 * ToolboxFragment looks its views up itself and passes them in this order.
 */
package com.dalladex.zoomlens.databinding

import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.ChipGroup

class FragmentToolboxBinding(
    override val root: NestedScrollView,
    val tvLink: TextView,
    val btnContinueReading: MaterialButton,
    val btnShortcut: MaterialButton,
    val btnAssist: MaterialButton,
    val toolMagnifierCard: LinearLayout,
    val fontScaleCard: LinearLayout,
    val magnifierCard: LinearLayout,
    val ledScrollCard: LinearLayout,
    val btnRestCheckIn: MaterialButton,
    val btnHighlights: MaterialButton,
    val rowAssist: LinearLayout,
    val rowHighlights: LinearLayout,
    val chipGroupCategory: ChipGroup,
    val progressToday: ProgressBar,
    val rvBookshelf: RecyclerView,
    val tvContinueReading: TextView,
    val tvTodayStats: TextView,
    val tvGreeting: TextView,
    val tvVisionStatus: TextView,
) : ViewBinding
