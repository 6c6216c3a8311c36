/*
 * Paper colour themes keyed by a stable id; fromId returns the matching theme, or XUAN_WHITE when
 * the id is null or unrecognised.
 */
package com.dalladex.zoomlens.domain.reader

/** 报纸纸张主题 */
enum class NewspaperPaperTheme(
    val id: String,
    val label: String,
) {
    XUAN_WHITE("xuan_white", "宣纸米白"),
    MALT_YELLOW("malt_yellow", "麦芽暖黄"),
    BAMBOO_GREEN("bamboo_green", "青竹淡绿"),
    NIGHT_GOLD("night_gold", "深夜亮黄")
    ;

    companion object {
        fun fromId(id: String?): NewspaperPaperTheme =
            entries.firstOrNull { it.id == id } ?: XUAN_WHITE
    }
}
