/*
 * The chosen city's air quality. Pull to refresh goes through MultiCallbackAdapter to
 * refreshWeather, which asks the weather source again, shows the answer and stops the spinner.
 */
package com.dalladex.zoomlens.ui.weather

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.listeners.MultiCallbackAdapter
import com.dalladex.zoomlens.R
import prefs.PreferenceStore
import weather.AqiService

/**
 * Shows the city name and air quality reading stored in PreferenceStore; the key constants are
 * public, but this class only reads them.
 */
class WeatherFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so refreshWeather can tell whether a view
     * exists to fill.
     */
    private var root: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_weather, container, false).also { root = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(MultiCallbackAdapter(this, 0))
        view.findViewById<View>(R.id.btnPickCity).setOnClickListener {
            findNavController().navigate(R.id.action_weather_to_city_picker)
        }
        // The first reading loads as soon as the view exists, not only after a pull.
        refreshWeather()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once this is null, a late refresh callback returns at the first line of refreshWeather
        // instead of touching a destroyed view.
        root = null
    }

    fun refreshWeather() {
        // With no view, this return also skips stopping the spinner.
        val view = root ?: return
        val prefs = PreferenceStore.get(requireContext())
        val cityId = prefs.getString(KEY_CITY_ID, DEFAULT_CITY_ID)!!
        view.findViewById<TextView>(R.id.tvCity).text = prefs.getString(KEY_CITY_NAME, DEFAULT_CITY_NAME)
        val detail = AqiService.fetch(cityId)
        // A null detail or a null aqi both show the no-reading string; with aqi 42 and no quality,
        // orEmpty leaves the text ending in "42 · ".
        view.findViewById<TextView>(R.id.tvAqi).text =
            if (detail?.aqi == null) getString(R.string.weather_no_reading) else "空气质量指数 ${detail.aqi} · ${detail.quality.orEmpty()}"
        // Runs after every completed fetch, including the first load, where the spinner was not
        // showing.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
    }

    companion object {
        const val KEY_CITY_ID = "weather_city_id"
        const val KEY_CITY_NAME = "weather_city_name"
        /**
         * Used only when nothing is stored under the matching key.
         */
        private const val DEFAULT_CITY_ID = "110100"
        private const val DEFAULT_CITY_NAME = "北京市"
    }
}
