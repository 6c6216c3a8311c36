/*
 * One recorded dose: the drug's name and when it was taken.
 */
package com.dalladex.zoomlens.data.drugrecord

import java.util.UUID

data class DrugRecord(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val timestampMillis: Long,
)
