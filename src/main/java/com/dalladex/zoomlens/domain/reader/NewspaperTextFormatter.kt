/*
 * Turns imported plain text into big-print content without keeping any state. buildTitleFromText
 * takes a short heading from the first non-blank line. splitIntoParagraphs yields display lines,
 * regrouping long paragraphs by sentence. countReadableChars totals the non-whitespace characters
 * of those lines.
 */
package com.dalladex.zoomlens.domain.reader

/**
 * 大字报文本格式化：
 * - buildTitleFromText：从导入文本第一条非空行抽取短标题
 * - splitIntoParagraphs：按换行分段，超长段落按句末标点重新分行
 */
object NewspaperTextFormatter {

    /** 去掉标题尾部中英文句读，最长保留 16 字 */
    fun buildTitleFromText(rawText: String, fallback: String = "楷阅大字报文稿"): String {
        val firstLine = rawText.lineSequence()
            .map { it.trim() }
            .firstOrNull { it.isNotEmpty() }
            ?: return fallback
        val cleaned = firstLine.trimEnd { ch ->
            ch == '。' || ch == '，' || ch == '：' || ch == ':' || ch == '！' || ch == '？'
        }
        // A first line made only of trailing punctuation, such as "。！", leaves nothing, so it also
        // falls back.
        if (cleaned.isEmpty()) return fallback
        return cleaned.take(16).takeIf { it.length <= 16 } ?: cleaned.take(16)
    }

    /**
     * 1) 按原始换行分段
     * 2) 超过 48 字的段落按句末标点断句
     * 3) 断句后再拼合为不超过 44 字的行（单句超长时独占一行）
     */
    fun splitIntoParagraphs(rawText: String): List<String> {
        // CRLF and lone CR both become LF, so lineSequence splits line breaks from every platform
        // the same way.
        val normalized = rawText.replace("\r\n", "\n").replace('\r', '\n').trim()
        if (normalized.isEmpty()) return emptyList()

        val maxCharsPerLine = 44
        val baseParts = normalized.lineSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .toList()

        val output = mutableListOf<String>()

        for (part in baseParts) {
            var current = part
            // Only paragraphs over 48 characters are regrouped; a 45–48 character paragraph passes
            // through whole even though it exceeds the 44-character line limit.
            if (current.length > 48) {
                val refined = current
                    .replace("。", "。\n")
                    .replace("！", "！\n")
                    .replace("？", "？\n")
                    .replace("；", "；\n")
                val sentences = refined.lineSequence()
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                    .toList()
                var lineBuilder = StringBuilder()
                for (sentence in sentences) {
                    // Sentences accumulate greedily up to 44 characters. For example, three
                    // 20-character sentences put 40 on the first line, then the third starts a new
                    // builder and reaches output through current below.
                    if (lineBuilder.isEmpty() || (lineBuilder.length + sentence.length) <= maxCharsPerLine) {
                        lineBuilder.append(sentence)
                    } else {
                        output.add(lineBuilder.toString())
                        lineBuilder = StringBuilder(sentence)
                    }
                }
                current = lineBuilder.toString()
                if (current.isEmpty()) continue
            }
            output.add(current)
        }

        return output
    }

    fun countReadableChars(paragraphs: List<String>): Int =
        paragraphs.sumOf { p -> p.count { !it.isWhitespace() } }
}
