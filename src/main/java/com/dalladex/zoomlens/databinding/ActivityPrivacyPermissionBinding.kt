/*
 * View binding for activity_privacy_permission.xml, written by hand in place of Android's generated one: the views its
 * screen reads, found by id.
 */
package com.dalladex.zoomlens.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dalladex.zoomlens.R

class ActivityPrivacyPermissionBinding(
    override val root: LinearLayout,
    val btnBack: TextView,
    val rvPermissions: RecyclerView,
) : ViewBinding {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityPrivacyPermissionBinding =
            bind(inflater.inflate(R.layout.activity_privacy_permission, parent, attachToParent))

        fun bind(view: android.view.View): ActivityPrivacyPermissionBinding = ActivityPrivacyPermissionBinding(
            view as LinearLayout,
            view.findViewById(R.id.btnBack),
            view.findViewById(R.id.rvPermissions),
        )
    }
}
