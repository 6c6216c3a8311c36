/*
 * Top of the three-level tree: regions hold cities, cities hold districts, all mapped by Gson.
 */
package com.dalladex.zoomlens.data.model

import com.google.gson.annotations.SerializedName

data class ChinaRegion(
    @SerializedName("n") val name: String,
    @SerializedName("i") val id: String,
    @SerializedName("c") val cities: List<ChinaCity>,
)
