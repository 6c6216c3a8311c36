/*
 * View binding for activity_main.xml, written by hand in place of Android's generated one: the views its
 * screen reads, found by id.
 */
package com.dalladex.zoomlens.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewbinding.ViewBinding
import com.dalladex.zoomlens.R

class ActivityMainBinding(
    override val root: DrawerLayout,
    val drawerLayout: DrawerLayout,
    val topBar: LinearLayout,
    val drawerTopBar: LinearLayout,
    val bottomNav: LinearLayout,
    val homeTab: LinearLayout,
    val homeTabText: TextView,
    val homeTabLine: View,
    val moduleTab: LinearLayout,
    val moduleTabText: TextView,
    val moduleTabLine: View,
    val aiTab: LinearLayout,
    val aiTabText: TextView,
    val aiTabLine: View,
    val versionText: TextView,
    val drawerEntryFirst: TextView,
    val drawerIcon: TextView,
    val drawerEntrySecond: TextView,
    val subEntryFirst: TextView,
    val subEntrySecond: TextView,
    val subEntryThird: TextView,
    val subEntryFourth: TextView,
    val subEntryFifth: TextView,
    val extraEntryFirst: TextView,
    val extraEntrySecond: TextView,
    val extraEntryThird: TextView,
) : ViewBinding {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityMainBinding =
            bind(inflater.inflate(R.layout.activity_main, parent, attachToParent))

        fun bind(view: android.view.View): ActivityMainBinding = ActivityMainBinding(
            view as DrawerLayout,
            view.findViewById(R.id.drawerLayout),
            view.findViewById(R.id.topBar),
            view.findViewById(R.id.drawerTopBar),
            view.findViewById(R.id.bottomNav),
            view.findViewById(R.id.homeTab),
            view.findViewById(R.id.homeTabText),
            view.findViewById(R.id.homeTabLine),
            view.findViewById(R.id.moduleTab),
            view.findViewById(R.id.moduleTabText),
            view.findViewById(R.id.moduleTabLine),
            view.findViewById(R.id.aiTab),
            view.findViewById(R.id.aiTabText),
            view.findViewById(R.id.aiTabLine),
            view.findViewById(R.id.versionText),
            view.findViewById(R.id.drawerEntryFirst),
            view.findViewById(R.id.drawerIcon),
            view.findViewById(R.id.drawerEntrySecond),
            view.findViewById(R.id.subEntryFirst),
            view.findViewById(R.id.subEntrySecond),
            view.findViewById(R.id.subEntryThird),
            view.findViewById(R.id.subEntryFourth),
            view.findViewById(R.id.subEntryFifth),
            view.findViewById(R.id.extraEntryFirst),
            view.findViewById(R.id.extraEntrySecond),
            view.findViewById(R.id.extraEntryThird),
        )
    }
}
