/*
 * Big-print font styles keyed by a stable id; fromId returns the matching style, or SERIF for a
 * null or unknown id.
 */
package com.dalladex.zoomlens.domain.reader

/** 大字报字体风格 */
enum class NewspaperFontStyle(
    val id: String,
    val label: String,
) {
    SERIF("serif", "楷书韵味"),
    SANS_BOLD("sans_bold", "清晰粗黑"),
    EXTRA_BOLD("extra_bold", "超粗高对比")
    ;

    companion object {
        fun fromId(id: String?): NewspaperFontStyle =
            entries.firstOrNull { it.id == id } ?: SERIF
    }
}
