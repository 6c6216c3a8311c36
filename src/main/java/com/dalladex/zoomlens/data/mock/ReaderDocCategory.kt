/*
 * Reader document categories, each with a stable id and a Chinese display label.
 */
package com.dalladex.zoomlens.data.mock

/** 阅读台文档分类。 */
enum class ReaderDocCategory(val id: String, val label: String) {
    WELLNESS("wellness", "养生膳食"),
    SOLAR_TERM("solar_term", "节气护理"),
    ANTI_FRAUD("anti_fraud", "防骗指南"),
    PHONE_TIPS("phone_tips", "用机技巧"),
    HOME_SAFETY("home_safety", "居家安全"),
    MANUAL("manual", "说明书"),
    NOTICE("notice", "社区通知"),
    DIGEST("digest", "报刊文摘"),
    CUSTOM("custom", "自建长文");

    companion object {
        /**
         * Unknown or null ids fall back to CUSTOM, so fromId("x") gives CUSTOM.
         */
        fun fromId(id: String?): ReaderDocCategory =
            values().firstOrNull { it.id == id } ?: CUSTOM
    }
}
