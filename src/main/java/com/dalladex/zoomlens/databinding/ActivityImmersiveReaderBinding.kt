/*
 * View binding for activity_immersive_reader.xml, written by hand in place of Android's generated one: the views its
 * screen reads, found by id.
 */
package com.dalladex.zoomlens.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dalladex.zoomlens.R

/**
 * Gives the immersive reader screen typed access to its paragraph list, line-spacing label and the
 * font, spacing, theme and play buttons; bind fills every field in one pass, so each one is set
 * once the binding exists.
 */
class ActivityImmersiveReaderBinding(
    override val root: LinearLayout,
    val readerRoot: LinearLayout,
    val toolbar: Toolbar,
    val paragraphList: RecyclerView,
    val lineSpacingText: TextView,
    val btnFontMinus: Button,
    val btnFontPlus: Button,
    val btnSpacing: Button,
    val btnTheme: Button,
    val btnPlay: Button,
) : ViewBinding {
    companion object {
        /**
         * The defaults inflate a detached view, which the caller must pass to setContentView or
         * attach itself.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityImmersiveReaderBinding =
            bind(inflater.inflate(R.layout.activity_immersive_reader, parent, attachToParent))

        /**
         * readerRoot is looked up by id apart from root; findViewById checks the view it is called
         * on first, so the two are one object if the root LinearLayout has that id.
         */
        fun bind(view: android.view.View): ActivityImmersiveReaderBinding = ActivityImmersiveReaderBinding(
            view as LinearLayout,
            view.findViewById(R.id.readerRoot),
            view.findViewById(R.id.toolbar),
            view.findViewById(R.id.paragraphList),
            view.findViewById(R.id.lineSpacingText),
            view.findViewById(R.id.btnFontMinus),
            view.findViewById(R.id.btnFontPlus),
            view.findViewById(R.id.btnSpacing),
            view.findViewById(R.id.btnTheme),
            view.findViewById(R.id.btnPlay),
        )
    }
}
