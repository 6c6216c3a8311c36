/*
 * Medicine expense book: the add dialog saves through MultiActionClickListener, and a row click
 * asks before deleting through DialogConfirmListener.
 */
package com.dalladex.zoomlens.ui.lifeaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.listeners.MultiActionClickListener
import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.data.drugaccount.DrugAccountStorage
import com.dalladex.zoomlens.databinding.DialogAddDrugRecordBinding
import listeners.DialogConfirmListener

class LifeAccountFragment : Fragment() {

    private var list: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_life_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list = view.findViewById<RecyclerView>(R.id.rvRecords).apply { layoutManager = LinearLayoutManager(requireContext()) }
        view.findViewById<View>(R.id.btnAdd).setOnClickListener { showAddDialog() }
        refreshRecords()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        list = null
    }

    fun showAddDialog() {
        val dialogBinding = DialogAddDrugRecordBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(requireContext()).setTitle("添加药费记录").setView(dialogBinding.root).create()
        dialogBinding.btnSave.setOnClickListener(MultiActionClickListener(dialogBinding, this, 2, dialog))
        dialog.show()
    }

    fun refreshRecords() {
        list?.adapter = DrugAccountAdapter(DrugAccountStorage.getRecords()) { record ->
            AlertDialog.Builder(requireContext())
                .setTitle("删除记录")
                .setMessage("确定删除「${record.name}」这条记录吗？")
                .setPositiveButton("删除", DialogConfirmListener(3, record, this))
                .setNegativeButton("取消", null)
                .show()
        }
    }
}
