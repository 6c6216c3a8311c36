/*
 * Stand-in for the outside air-quality service (not part of this app): answers a city's reading
 * from a local JSON file, {"<city id>": {"aqi": 42, "quality": "优"}, ...}, whose path the system
 * property zoomlens.weather.file gives. A city with no entry, or no file, has no reading.
 */
package weather

import com.dalladex.zoomlens.data.model.AqiDetail
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

object AqiService {
    const val FILE_PROPERTY = "zoomlens.weather.file"

    fun fetch(cityId: String): AqiDetail? {
        val file = System.getProperty(FILE_PROPERTY)?.let(::File)?.takeIf { it.isFile } ?: return null
        val type = TypeToken.getParameterized(Map::class.java, String::class.java, AqiDetail::class.java).type
        val readings: Map<String, AqiDetail>? = Gson().fromJson(file.readText(), type)
        return readings?.get(cityId)
    }
}
