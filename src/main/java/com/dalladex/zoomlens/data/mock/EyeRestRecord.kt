/*
 * One day's reading minutes and rest check-ins, keyed by a yyyy-MM-dd date, as Gson stores it.
 */
package com.dalladex.zoomlens.data.mock

import com.google.gson.annotations.SerializedName

data class EyeRestRecord(
    @SerializedName("dateKey") val dateKey: String,
    @SerializedName("readMinutes") val readMinutes: Int,
    @SerializedName("restAckCount") val restAckCount: Int,
)
