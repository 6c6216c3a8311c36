/*
 * City level between region and district, mapped by Gson from one-letter JSON keys.
 */
package com.dalladex.zoomlens.data.model

import com.google.gson.annotations.SerializedName

data class ChinaCity(
    @SerializedName("n") val name: String,
    @SerializedName("i") val id: String,
    @SerializedName("d") val districts: List<ChinaDistrict>,
)
