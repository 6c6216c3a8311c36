/*
 * Bundles today's reading minutes with three counts, including started out of total.
 */
package com.dalladex.zoomlens.data.mock

data class TodayReadSummary(
    val readMinutes: Int,
    val restAckCount: Int,
    val startedCount: Int,
    val totalCount: Int,
)
