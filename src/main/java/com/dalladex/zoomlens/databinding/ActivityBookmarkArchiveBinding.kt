/*
 * View binding for activity_bookmark_archive.xml, written by hand in place of Android's generated one: the views its
 * screen reads, found by id.
 */
package com.dalladex.zoomlens.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dalladex.zoomlens.R
import com.google.android.material.button.MaterialButton

/**
 * Built through inflate or bind: bind casts the inflated root to LinearLayout and passes each
 * child found by id in constructor order, so a layout whose root is another type fails with
 * ClassCastException.
 */
class ActivityBookmarkArchiveBinding(
    override val root: LinearLayout,
    val toolbar: Toolbar,
    val tvRestSummary: TextView,
    val btnCheckIn: MaterialButton,
    val emptyHint: TextView,
    val rvBookmarks: RecyclerView,
) : ViewBinding {
    companion object {
        /**
         * parent and attachToParent go straight to LayoutInflater.inflate; with the defaults the
         * view comes back detached, and a given parent only lends its layout parameters.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityBookmarkArchiveBinding =
            bind(inflater.inflate(R.layout.activity_bookmark_archive, parent, attachToParent))

        /**
         * An id missing from the layout makes findViewById return null, which this Kotlin
         * constructor rejects at once instead of failing later.
         */
        fun bind(view: android.view.View): ActivityBookmarkArchiveBinding = ActivityBookmarkArchiveBinding(
            view as LinearLayout,
            view.findViewById(R.id.toolbar),
            view.findViewById(R.id.tvRestSummary),
            view.findViewById(R.id.btnCheckIn),
            view.findViewById(R.id.emptyHint),
            view.findViewById(R.id.rvBookmarks),
        )
    }
}
