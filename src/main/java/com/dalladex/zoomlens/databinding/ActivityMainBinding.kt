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

/**
 * Covers the main screen: a drawer layout at the root, a top bar and the drawer's own top bar, and
 * a bottom navigation row of three tabs, each made of a container, a text label and an underline
 * view. It also holds the version label, the menu and close buttons, and the text entries that
 * open each feature. Every field is set once in bind and never changes, so a caller keeps one
 * instance for the life of the view.
 */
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
    val menuButton: TextView,
    val drawerCloseButton: TextView,
    val bookmarkArchiveEntry: TextView,
    val readingArchiveEntry: TextView,
    val toolMagnifierEntry: TextView,
    val newspaperEntry: TextView,
    val immersiveReaderEntry: TextView,
    val visionTestEntry: TextView,
    val magnifierEntry: TextView,
    val profileEntry: TextView,
    val homeEntry: TextView,
) : ViewBinding {
    companion object {
        /**
         * With attachToParent left false, the returned root is not yet in any hierarchy.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityMainBinding =
            bind(inflater.inflate(R.layout.activity_main, parent, attachToParent))

        /**
         * The root must be a DrawerLayout or the cast throws. drawerLayout is looked up by id on
         * top of it and is the root itself when the root holds that id, since findViewById
         * includes the view it is called on. Each tab line and label is matched by its own id, so
         * renaming one in the XML needs the same change here.
         */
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
            view.findViewById(R.id.menuButton),
            view.findViewById(R.id.drawerCloseButton),
            view.findViewById(R.id.bookmarkArchiveEntry),
            view.findViewById(R.id.readingArchiveEntry),
            view.findViewById(R.id.toolMagnifierEntry),
            view.findViewById(R.id.newspaperEntry),
            view.findViewById(R.id.immersiveReaderEntry),
            view.findViewById(R.id.visionTestEntry),
            view.findViewById(R.id.magnifierEntry),
            view.findViewById(R.id.profileEntry),
            view.findViewById(R.id.homeEntry),
        )
    }
}
