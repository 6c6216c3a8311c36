package com.dalladex.zoomlens.domain.vision

/**
 * 本轮的建议输出。
 */
data class VisionRecommendation(
    val passedMaxLevel: Int,
    val estimatedScore: Double,
    val decimalScore: Double,
    val recommendedZoom: Float,
    val recommendedFontScale: Float,
    val adviceText: String,
)
