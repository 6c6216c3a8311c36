/*
 * Pure logic for the vision ladder: a fixed table of eight level specs, receipt-id formatting, and
 * a mapping from the highest passed level to zoom and font-scale advice. VisionLadderSession reads
 * levelSpec for its current level and calls computeRecommendation when building a record.
 */
package com.dalladex.zoomlens.domain.vision

import java.util.Locale

/**
 * 视力自测引擎的纯逻辑部分
 * （等级表、逐级台阶、回执编号、基于最高关卡的推荐参数）。
 */
object VisionLadderEngine {

    const val MAX_LEVEL = 8

    /** 各关视标规格 */
    val LEVELS: List<VisionLevelSpec> = listOf(
        VisionLevelSpec(1, 4.0, 0.10, 112f, "第1关 · 超大字标 (4.0)"),
        VisionLevelSpec(2, 4.2, 0.15, 92f, "第2关 · 大字标 (4.2)"),
        VisionLevelSpec(3, 4.4, 0.25, 74f, "第3关 · 较清晰 (4.4)"),
        VisionLevelSpec(4, 4.6, 0.40, 58f, "第4关 · 适中字标 (4.6)"),
        VisionLevelSpec(5, 4.7, 0.50, 46f, "第5关 · 标准字标 (4.7)"),
        VisionLevelSpec(6, 4.8, 0.60, 36f, "第6关 · 细小字标 (4.8)"),
        VisionLevelSpec(7, 4.9, 0.80, 28f, "第7关 · 清晰视力 (4.9)"),
        VisionLevelSpec(8, 5.0, 1.00, 22f, "第8关 · 良好视力 (5.0)"),
    )

    /** 回执编号：SYN-日期-四位随机数 */
    fun generateReceiptId(dateYyyyMmDd: String, randomFourDigits: Int): String {
        // Out-of-range numbers are clamped before padding: 7 becomes "0007", 12345 becomes "9999"
        // and -3 becomes "0000".
        val four = randomFourDigits.coerceIn(0, 9999).toString().padStart(4, '0')
        return String.format(Locale.US, "SYN-%s-%s", dateYyyyMmDd, four)
    }

    /**
     * 依据最高通过关卡推荐放大倍数 + 预设字号，并输出用户可读的建议说明。
     */
    fun computeRecommendation(passedMaxLevel: Int): VisionRecommendation {
        val level = passedMaxLevel.coerceIn(0, MAX_LEVEL)
        // Level 0 means nothing was passed and has no table row, so fixed scores are used instead
        // of levelSpec, which would clamp 0 up to level 1.
        val estimatedScore = if (level == 0) 3.8 else levelSpec(level).visualScore
        val decimalScore = if (level == 0) 0.08 else levelSpec(level).decimalScore

        val recommendedZoom: Float
        val recommendedFontScale: Float
        val advice: String
        // The bands are 0–2, 3–4, 5–6 and 7–8. For example, passing level 5 gives score 4.7,
        // decimal 0.50, zoom 2.0 and font scale 1.25.
        when {
            level <= 2 -> {
                recommendedZoom = 3.5f
                recommendedFontScale = 1.6f
                advice = "近距小字辨认较吃力，建议日常开启 3.5 倍放大镜与 160% 特大楷阅字号，并善用大字报语音朗读。"
            }
            level <= 4 -> {
                recommendedZoom = 2.5f
                recommendedFontScale = 1.4f
                advice = "中号文字尚可辨认，看药盒与说明书小字建议使用 2.5 倍放大与 140% 大字号配置。"
            }
            level <= 6 -> {
                recommendedZoom = 2.0f
                recommendedFontScale = 1.25f
                advice = "视力处于平稳区间，建议保持 2.0 倍备用放大与 125% 舒适字号，注意每 20 分钟远眺护眼。"
            }
            else -> {
                recommendedZoom = 1.5f
                recommendedFontScale = 1.1f
                advice = "近距视力状态良好！保持 110% 舒朗字号与充足照明即可，极细微说明可用 1.5 倍辅助。"
            }
        }
        return VisionRecommendation(
            passedMaxLevel = level,
            estimatedScore = estimatedScore,
            decimalScore = decimalScore,
            recommendedZoom = recommendedZoom,
            recommendedFontScale = recommendedFontScale,
            adviceText = advice,
        )
    }

    fun levelSpec(level: Int): VisionLevelSpec {
        // Any level is clamped into 1..8, so 0 yields the first row and 12 the last, and the
        // lookup never goes out of bounds.
        val idx = level.coerceIn(1, MAX_LEVEL) - 1
        return LEVELS[idx]
    }
}
