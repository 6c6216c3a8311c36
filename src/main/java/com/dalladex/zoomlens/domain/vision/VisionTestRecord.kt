package com.dalladex.zoomlens.domain.vision

import com.google.gson.annotations.SerializedName

/**
 * 视力测试历史记录
 */
data class VisionTestRecord(
    @SerializedName("id")
    val id: String,
    @SerializedName("dateDisplay")
    val dateDisplay: String,
    @SerializedName("passedMaxLevel")
    val passedMaxLevel: Int,
    @SerializedName("estimatedScore")
    val estimatedScore: Double,
    @SerializedName("decimalScore")
    val decimalScore: Double,
    @SerializedName("recommendedZoom")
    val recommendedZoom: Float,
    @SerializedName("recommendedFontScale")
    val recommendedFontScale: Float,
    @SerializedName("adviceText")
    val adviceText: String,
    @SerializedName("receiptId")
    val receiptId: String,
    @SerializedName("createdAt")
    val createdAt: Long
)
