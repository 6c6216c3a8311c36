/*
 * Holds one reader document as Gson reads it from JSON: its paragraphs, saved paragraph position,
 * reading seconds and category id.
 */
package com.dalladex.zoomlens.data.mock

import com.google.gson.annotations.SerializedName

data class ReaderDocument(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("category") val category: String,
    @SerializedName("paragraphs") val paragraphs: List<String>,
    @SerializedName("lastParagraphIndex") val lastParagraphIndex: Int,
    @SerializedName("readingSeconds") val readingSeconds: Int,
    @SerializedName("sourceType") val sourceType: String,
    @SerializedName("updatedAt") val updatedAt: Long,
) {
    /**
     * Converts the stored category string anew on each call, so ReaderDocCategory.fromId alone
     * decides the result.
     */
    fun categoryEnum(): ReaderDocCategory = ReaderDocCategory.fromId(category)
}
