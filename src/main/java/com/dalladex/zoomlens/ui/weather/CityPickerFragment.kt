/*
 * Picks the city for the weather screen: the provinces from the bundled region list, then the
 * chosen province's cities. Rows go through ActionClickListener (3 province, 2 city); the picked
 * city is stored and the screen goes back.
 */
package com.dalladex.zoomlens.ui.weather

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ActionClickListener
import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.data.model.ChinaCity
import com.dalladex.zoomlens.data.model.ChinaRegion
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import prefs.PreferenceStore

class CityPickerFragment : Fragment() {

    /**
     * Built in onCreateView and kept as the fragment's whole view, so onViewCreated can swap its
     * adapter between provinces and cities.
     */
    private lateinit var list: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The list itself is the root view, made in code, so there is no layout file for this
        // screen.
        list = RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(requireContext()) }
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The region JSON is parsed again each time the view is created, so coming back to this
        // fragment always starts at the province list.
        val regions = loadRegions()
        // Choosing a province swaps the adapter in place without a back stack entry; position
        // indexes regions directly because the adapter lists regions in the same order.
        list.adapter = ProvinceAdapter(regions) { position ->
            val cities = regions[position].cities
            list.adapter = CityAdapter(cities) { cityPosition -> pickCity(cities[cityPosition]) }
        }
    }

    /**
     * TypeToken.getParameterized builds the List<ChinaRegion> type that erasure would otherwise
     * lose; use closes the reader even if Gson throws on malformed JSON.
     */
    fun loadRegions(): List<ChinaRegion> = resources.openRawResource(R.raw.china_regions).bufferedReader().use {
        Gson().fromJson(it, TypeToken.getParameterized(List::class.java, ChinaRegion::class.java).type)
    }

    /**
     * The id and name are stored under WeatherFragment's keys; apply updates the in-memory
     * preferences at once, so the weather screen can read the new city after the pop.
     */
    private fun pickCity(city: ChinaCity) {
        PreferenceStore.get(requireContext()).edit()
            .putString(WeatherFragment.KEY_CITY_ID, city.id)
            .putString(WeatherFragment.KEY_CITY_NAME, city.name)
            .apply()
        findNavController().popBackStack()
    }

    class ProvinceAdapter(private val regions: List<ChinaRegion>, val onProvinceClick: (Int) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = rowHolder(parent)
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = regions[position].name
            // A fresh listener is set on every bind because a recycled row is rebound to a
            // different position.
            holder.itemView.setOnClickListener(ActionClickListener(this, position, 3))
        }
        override fun getItemCount() = regions.size
    }

    class CityAdapter(private val cities: List<ChinaCity>, val onCityClick: (Int) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = rowHolder(parent)
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = cities[position].name
            holder.itemView.setOnClickListener(ActionClickListener(this, position, 2))
        }
        override fun getItemCount() = cities.size
    }

    companion object {
        /**
         * Both adapters share this row, so province and city rows look alike, and both cast
         * itemView back to TextView when binding.
         */
        private fun rowHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { textSize = 22f; setPadding(24, 24, 24, 24) }) {}
    }
}
