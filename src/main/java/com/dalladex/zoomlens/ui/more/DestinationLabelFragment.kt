/*
 * The one screen shared by the More tab's destinations that have no screen of their own (help,
 * about, feedback, eye-muscle exercise, recommendation settings): it shows the destination's label.
 */
package com.dalladex.zoomlens.ui.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

class DestinationLabelFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            textSize = 26f
            setPadding(48, 48, 48, 48)
            text = findNavController().currentDestination?.label
        }
}
