/*
 * Leaf level of the region tree, read from JSON keys n and i.
 */
package com.dalladex.zoomlens.data.model

import com.google.gson.annotations.SerializedName

data class ChinaDistrict(
    @SerializedName("n") val name: String,
    @SerializedName("i") val id: String,
)
