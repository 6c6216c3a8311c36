/*
 * Keeps the recorded doses, newest first, in drug_records.json.
 */
package com.dalladex.zoomlens.data.drugrecord

import com.dalladex.zoomlens.core.storage.StorageManager

/**
 * Saving puts the new dose in front of the current list and rewrites the file, but getRecords
 * sorts again, so a dose with an older timestamp still reads back in time order.
 */
object DrugRecordStorage {
    private const val FILE = "drug_records.json"

    fun getRecords(): List<DrugRecord> =
        StorageManager.readList(FILE, DrugRecord::class.java).sortedByDescending { it.timestampMillis }

    fun saveRecord(record: DrugRecord) {
        StorageManager.writeList(FILE, listOf(record) + getRecords())
    }

    fun deleteRecord(id: String) {
        StorageManager.writeList(FILE, getRecords().filterNot { it.id == id })
    }
}
