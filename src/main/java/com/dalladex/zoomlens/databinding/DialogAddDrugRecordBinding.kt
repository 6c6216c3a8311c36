/*
 * View binding for dialog_add_drug_record.xml, written by hand in place of Android's generated one: the views its
 * screen reads, found by id.
 */
package com.dalladex.zoomlens.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.dalladex.zoomlens.R
import com.google.android.material.button.MaterialButton

/**
 * Wraps the add dialog's name, amount and note fields and its save button; the inputs hold raw
 * text, so turning the amount into a number is left to whoever reads amountInput.
 */
class DialogAddDrugRecordBinding(
    override val root: LinearLayout,
    val nameInput: EditText,
    val amountInput: EditText,
    val noteInput: EditText,
    val btnSave: MaterialButton,
) : ViewBinding {
    companion object {
        /**
         * The defaults return a detached root.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): DialogAddDrugRecordBinding =
            bind(inflater.inflate(R.layout.dialog_add_drug_record, parent, attachToParent))

        /**
         * The three EditText arguments share a type, so only their order ties nameInput,
         * amountInput and noteInput to the right ids.
         */
        fun bind(view: android.view.View): DialogAddDrugRecordBinding = DialogAddDrugRecordBinding(
            view as LinearLayout,
            view.findViewById(R.id.nameInput),
            view.findViewById(R.id.amountInput),
            view.findViewById(R.id.noteInput),
            view.findViewById(R.id.btnSave),
        )
    }
}
