package com.dalladex.zoomlens.domain.vision

/**
 * 测视力关卡规格。
 *
 * decimalScore 是小数记录；visualScore 是通用视力折算。
 */
data class VisionLevelSpec(
    val level: Int,
    val visualScore: Double,
    val decimalScore: Double,
    val optotypeSizeDp: Float,
    val title: String,
)
