/*
 * Opens the weather screen inside MainActivity and checks its city and air-quality text, then
 * walks the city picker from province to city and back. Readings come from AqiService, which
 * answers from a local JSON file, so each asserted AQI line is that file's entry for the chosen
 * city. A city with no entry shows the weather_no_reading string instead.
 */
package com.dalladex.zoomlens

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalladex.zoomlens.ui.weather.WeatherFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WeatherTest {



    @Test
    fun weatherShowsTheCityReadingAndRefreshStopsTheSpinner() {
        val main = launch(MainActivity::class.java).get()
        main.navController.navigate(R.id.weatherFragment)
        waitUntil { main.shownFragment() is WeatherFragment }
        val view = main.shownFragment().requireView()
        assertEquals("北京市", view.findViewById<TextView>(R.id.tvCity).text.toString())
        assertEquals("空气质量指数 42 · 优", view.findViewById<TextView>(R.id.tvAqi).text.toString())
        val swipe = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        swipe.isRefreshing = true
        // SwipeRefreshLayout has no public call that fires its refresh listener, so the private
        // mListener field is read by reflection and invoked. The fragment's handler must end by
        // clearing the spinner.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun pickingACityStoresItForTheWeatherScreen() {
        val main = launch(MainActivity::class.java).get()
        main.navController.navigate(R.id.weatherFragment)
        waitUntil { main.shownFragment() is WeatherFragment }
        main.shownFragment().requireView().findViewById<View>(R.id.btnPickCity).performClick()
        // The picker is checked in two waits: first the destination changes, then its view becomes
        // the list.
        waitUntil { main.navController.currentDestination!!.id == R.id.cityPickerFragment }
        waitUntil { main.shownFragment().view is RecyclerView }
        val list = main.shownFragment().requireView() as RecyclerView
        // The first level has four rows. Tapping row 2, the province, replaces the rows with its
        // cities, where row 1 is the city that gets picked.
        assertEquals(4, list.adapter!!.itemCount)
        assertEquals("广东省", (list.row(2) as TextView).text.toString())
        list.row(2).performClick()
        assertEquals("深圳市", (list.row(1) as TextView).text.toString())
        list.row(1).performClick()
        // The wait also requires the fragment's view, since requireView throws until the view
        // exists.
        waitUntil { main.shownFragment() is WeatherFragment && main.shownFragment().view != null }
        val view = main.shownFragment().requireView()
        assertEquals("深圳市", view.findViewById<TextView>(R.id.tvCity).text.toString())
        assertEquals("空气质量指数 65 · 良", view.findViewById<TextView>(R.id.tvAqi).text.toString())

        // Writing a city id straight to prefs under KEY_CITY_ID and then calling refreshWeather
        // checks how a stored city with no reading is displayed.
        prefs().edit().putString(WeatherFragment.KEY_CITY_ID, "510100").commit()
        (main.shownFragment() as WeatherFragment).refreshWeather()
        assertEquals(appContext.getString(R.string.weather_no_reading), view.findViewById<TextView>(R.id.tvAqi).text.toString())
    }
}
