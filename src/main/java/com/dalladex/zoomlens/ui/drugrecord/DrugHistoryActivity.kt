/*
 * The recorded doses, newest first; tapping one asks before deleting it through
 * DialogConfirmListener kind 1.
 */
package com.dalladex.zoomlens.ui.drugrecord

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.data.drugrecord.DrugRecord
import com.dalladex.zoomlens.data.drugrecord.DrugRecordStorage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import listeners.DialogConfirmListener

/**
 * refresh reads the stored doses once and builds a new adapter over that snapshot, so the list
 * changes only when refresh runs again.
 */
class DrugHistoryActivity : AppCompatActivity() {

    private lateinit var list: RecyclerView
    /**
     * Shows month, day, hour and minute with no year, in the device's default locale.
     */
    private val timeFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        findViewById<TextView>(R.id.tvTitle).text = "服药历史"
        list = findViewById<RecyclerView>(R.id.rvRecords).apply { layoutManager = LinearLayoutManager(this@DrugHistoryActivity) }
        refresh()
    }

    /**
     * Public, so callers outside this class can reload the list after the file changes.
     */
    fun refresh() {
        val records = DrugRecordStorage.getRecords()
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply { textSize = 20f; setPadding(16, 20, 16, 20) }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val r = records[position]
                (holder.itemView as TextView).text = "${r.name} · ${timeFormat.format(Date(r.timestampMillis))}"
                // The click listener is set on every bind, so a recycled row deletes the record it
                // shows now, not the one it showed before.
                holder.itemView.setOnClickListener { confirmDelete(r) }
            }

            override fun getItemCount() = records.size
        }
    }

    /**
     * The negative button's null listener just closes the dialog; the positive one hands kind 1,
     * the record and this activity to DialogConfirmListener.
     */
    private fun confirmDelete(record: DrugRecord) {
        AlertDialog.Builder(this)
            .setTitle("删除记录")
            .setMessage("确定删除这条服药记录吗？")
            .setPositiveButton("删除", DialogConfirmListener(1, record, this))
            .setNegativeButton("取消", null)
            .show()
    }
}
