/*
 * One medicine expense: the drug's name, the amount paid, when, and an optional note.
 */
package com.dalladex.zoomlens.data.drugaccount

import java.util.UUID

data class DrugAccountRecord(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val amount: Double,
    val timestampMillis: Long,
    val note: String,
)
