/*
 * Gson-mapped air quality reading; both fields are nullable, so either can be absent.
 */
package com.dalladex.zoomlens.data.model

import com.google.gson.annotations.SerializedName

data class AqiDetail(
    @SerializedName("aqi") val aqi: Int?,
    @SerializedName("quality") val quality: String?,
)
