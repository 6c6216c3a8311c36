/*
 * Lists medicine expenses, one text row each; a row click goes to onRecordClick through
 * DispatchingClickListener kind 4.
 */
package com.dalladex.zoomlens.ui.lifeaccount

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalladex.zoomlens.data.drugaccount.DrugAccountRecord
import listeners.DispatchingClickListener

class DrugAccountAdapter(
    private val records: List<DrugAccountRecord>,
    val onRecordClick: (DrugAccountRecord) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { textSize = 20f; setPadding(16, 20, 16, 20) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val r = records[position]
        (holder.itemView as TextView).text = "${r.name} · ¥${r.amount}" + if (r.note.isEmpty()) "" else " · ${r.note}"
        holder.itemView.setOnClickListener(DispatchingClickListener(4, this, r))
    }

    override fun getItemCount(): Int = records.size
}
