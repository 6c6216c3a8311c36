/*
 * View binding for item_permission.xml, written by hand in place of Android's generated one: the views its
 * screen reads, found by id.
 */
package com.dalladex.zoomlens.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dalladex.zoomlens.R

/**
 * Holds one permission row's icon, name, description and status views.
 */
class ItemPermissionBinding(
    override val root: LinearLayout,
    val ivIcon: ImageView,
    val tvName: TextView,
    val tvDesc: TextView,
    val tvStatus: TextView,
) : ViewBinding {
    companion object {
        /**
         * Row views are usually inflated with their list as parent and attachToParent false, which
         * gives them the list's layout parameters and leaves adding them to the list.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ItemPermissionBinding =
            bind(inflater.inflate(R.layout.item_permission, parent, attachToParent))

        /**
         * tvName, tvDesc and tvStatus are all TextViews, so only their position here ties each one
         * to its id.
         */
        fun bind(view: android.view.View): ItemPermissionBinding = ItemPermissionBinding(
            view as LinearLayout,
            view.findViewById(R.id.ivIcon),
            view.findViewById(R.id.tvName),
            view.findViewById(R.id.tvDesc),
            view.findViewById(R.id.tvStatus),
        )
    }
}
