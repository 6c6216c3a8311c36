/*
 * View binding for fragment_more.xml, written by hand in place of Android's generated one.
 * MoreFragment looks its views up itself and passes them in this order.
 */
package com.dalladex.zoomlens.databinding

import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding

class FragmentMoreBinding(
    override val root: NestedScrollView,
    val accountItem: LinearLayout,
    val logoutItem: LinearLayout,
    val appSettingsItem: LinearLayout,
    val aboutItem: LinearLayout,
    val feedbackItem: LinearLayout,
    val settingsItem: LinearLayout,
    val profileItem: LinearLayout,
    val marketingConsentItem: LinearLayout,
    val tuneItem: LinearLayout,
    val helpItem: LinearLayout,
    val nicknameText: TextView,
    val phoneText: TextView,
    val versionText: TextView,
) : ViewBinding
