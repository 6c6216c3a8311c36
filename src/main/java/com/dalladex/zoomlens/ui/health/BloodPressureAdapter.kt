/*
 * Lists blood pressure readings, one text row each; a row click goes to onRecordClick when one is
 * set, through DispatchingClickListener kind 3.
 */
package com.dalladex.zoomlens.ui.health

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalladex.zoomlens.data.health.BloodPressureRecord
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import listeners.DispatchingClickListener

class BloodPressureAdapter(
    private val records: List<BloodPressureRecord>,
    var onRecordClick: ((BloodPressureRecord) -> Unit)? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val timeFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { textSize = 20f; setPadding(16, 20, 16, 20) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val r = records[position]
        (holder.itemView as TextView).text =
            "${r.systolic}/${r.diastolic} mmHg · 心率 ${r.pulse} · ${timeFormat.format(Date(r.timestampMillis))}"
        holder.itemView.setOnClickListener(DispatchingClickListener(3, this, r))
    }

    override fun getItemCount(): Int = records.size
}
