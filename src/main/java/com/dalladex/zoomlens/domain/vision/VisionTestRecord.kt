package com.dalladex.zoomlens.domain.vision

import O0.b_2

/**
 * 视力测试历史记录
 */
data class VisionTestRecord(
    @b_2("id")
    val id: String,
    @b_2("dateDisplay")
    val dateDisplay: String,
    @b_2("passedMaxLevel")
    val passedMaxLevel: Int,
    @b_2("estimatedScore")
    val estimatedScore: Double,
    @b_2("decimalScore")
    val decimalScore: Double,
    @b_2("recommendedZoom")
    val recommendedZoom: Float,
    @b_2("recommendedFontScale")
    val recommendedFontScale: Float,
    @b_2("adviceText")
    val adviceText: String,
    @b_2("receiptId")
    val receiptId: String,
    @b_2("createdAt")
    val createdAt: Long
)
