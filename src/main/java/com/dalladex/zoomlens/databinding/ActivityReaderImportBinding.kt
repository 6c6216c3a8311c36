/*
 * View binding for activity_reader_import.xml, written by hand in place of Android's generated one: the views its
 * screen reads, found by id.
 */
package com.dalladex.zoomlens.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.dalladex.zoomlens.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/**
 * Gives the import screen its title and body inputs, a category chip group, an OCR chip and the
 * save button; bind casts the root to LinearLayout and resolves each id once, so the fields stay
 * fixed for the binding's life.
 */
class ActivityReaderImportBinding(
    override val root: LinearLayout,
    val toolbar: Toolbar,
    val etTitle: EditText,
    val etBody: EditText,
    val chipGroupCategory: ChipGroup,
    val chipOcr: Chip,
    val btnExecuteSave: MaterialButton,
) : ViewBinding {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityReaderImportBinding =
            bind(inflater.inflate(R.layout.activity_reader_import, parent, attachToParent))

        /**
         * The arguments are positional and must follow the constructor order; swapping two of the
         * same type, such as etTitle and etBody, would compile and bind the wrong fields.
         */
        fun bind(view: android.view.View): ActivityReaderImportBinding = ActivityReaderImportBinding(
            view as LinearLayout,
            view.findViewById(R.id.toolbar),
            view.findViewById(R.id.etTitle),
            view.findViewById(R.id.etBody),
            view.findViewById(R.id.chipGroupCategory),
            view.findViewById(R.id.chipOcr),
            view.findViewById(R.id.btnExecuteSave),
        )
    }
}
