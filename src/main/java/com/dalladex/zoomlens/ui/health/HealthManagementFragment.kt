/*
 * Blood pressure log: three fields and a save button (ScreenClickListener kind 5 checks sign-in
 * and the values, stores the reading and calls refreshRecords), and the readings below.
 */
package com.dalladex.zoomlens.ui.health

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ScreenClickListener
import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.data.health.BloodPressureManager

class HealthManagementFragment : Fragment() {

    class Binding(val root: View, val etSystolic: EditText, val etDiastolic: EditText, val etPulse: EditText, val rvRecords: RecyclerView)

    var binding: Binding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_health, container, false)
        binding = Binding(view, view.findViewById(R.id.etSystolic), view.findViewById(R.id.etDiastolic),
            view.findViewById(R.id.etPulse), view.findViewById(R.id.rvRecords))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.rvRecords.layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<View>(R.id.btnSave).setOnClickListener(ScreenClickListener(this, 5))
        refreshRecords()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun refreshRecords() {
        binding?.rvRecords?.adapter = BloodPressureAdapter(BloodPressureManager.getRecords())
    }
}
