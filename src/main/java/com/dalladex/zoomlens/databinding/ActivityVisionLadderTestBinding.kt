/*
 * View binding for activity_vision_ladder_test.xml, written by hand in place of Android's generated one: the views its
 * screen reads, found by id.
 */
package com.dalladex.zoomlens.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.ui.vision.OptotypeEView

/**
 * Covers the vision ladder test screen: a progress card, level title and number labels, a ring
 * progress bar, the optotype view, a feedback label, four direction buttons and a speak button, a
 * complete card with score, config, advice and receipt labels, apply and retake buttons, and a
 * history list with its empty label. bind resolves them all at once, so the binding exists only
 * after every id has been found.
 */
class ActivityVisionLadderTestBinding(
    override val root: LinearLayout,
    val toolbar: Toolbar,
    val progressCard: LinearLayout,
    val levelTitleLabel: TextView,
    val levelNumberLabel: TextView,
    val levelRingProgress: ProgressBar,
    val optotypeView: OptotypeEView,
    val feedbackLabel: TextView,
    val btnUp: Button,
    val btnLeft: Button,
    val btnRight: Button,
    val btnDown: Button,
    val btnSpeakInstruction: Button,
    val completeCard: LinearLayout,
    val resultScoreLabel: TextView,
    val resultConfigLabel: TextView,
    val resultAdviceLabel: TextView,
    val resultReceiptLabel: TextView,
    val btnApplyConfig: Button,
    val btnRetake: Button,
    val emptyHistoryLabel: TextView,
    val historyRecycler: RecyclerView,
) : ViewBinding {
    companion object {
        /**
         * As in the other bindings, leaving attachToParent false returns the inflated LinearLayout
         * itself.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityVisionLadderTestBinding =
            bind(inflater.inflate(R.layout.activity_vision_ladder_test, parent, attachToParent))

        /**
         * optotypeView goes to a parameter typed OptotypeEView, so the XML must declare that class
         * there; a plain View fails the cast at bind. The four direction buttons share the Button
         * type, so their order here is all that keeps btnUp from being wired as btnDown.
         */
        fun bind(view: android.view.View): ActivityVisionLadderTestBinding = ActivityVisionLadderTestBinding(
            view as LinearLayout,
            view.findViewById(R.id.toolbar),
            view.findViewById(R.id.progressCard),
            view.findViewById(R.id.levelTitleLabel),
            view.findViewById(R.id.levelNumberLabel),
            view.findViewById(R.id.levelRingProgress),
            view.findViewById(R.id.optotypeView),
            view.findViewById(R.id.feedbackLabel),
            view.findViewById(R.id.btnUp),
            view.findViewById(R.id.btnLeft),
            view.findViewById(R.id.btnRight),
            view.findViewById(R.id.btnDown),
            view.findViewById(R.id.btnSpeakInstruction),
            view.findViewById(R.id.completeCard),
            view.findViewById(R.id.resultScoreLabel),
            view.findViewById(R.id.resultConfigLabel),
            view.findViewById(R.id.resultAdviceLabel),
            view.findViewById(R.id.resultReceiptLabel),
            view.findViewById(R.id.btnApplyConfig),
            view.findViewById(R.id.btnRetake),
            view.findViewById(R.id.emptyHistoryLabel),
            view.findViewById(R.id.historyRecycler),
        )
    }
}
