package com.dalladex.zoomlens.data.mock

import com.google.gson.annotations.SerializedName

/** 书签（段落级收藏） */
data class ReaderBookmark(
    @SerializedName("id")            val id: String,
    @SerializedName("docId")         val docId: String,
    @SerializedName("docTitle")      val docTitle: String,
    @SerializedName("paragraphIndex") val paragraphIndex: Int,
    @SerializedName("excerptText")   val excerptText: String,
    @SerializedName("userNote")      val userNote: String,
    @SerializedName("createdAt")     val createdAt: Long
)
