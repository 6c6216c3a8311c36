/*
 * Keeps the medicine expenses, newest first, in drug_account.json.
 */
package com.dalladex.zoomlens.data.drugaccount

import com.dalladex.zoomlens.core.storage.StorageManager

/**
 * Every change reads the full list through getRecords, edits it in memory and rewrites the whole
 * file.
 */
object DrugAccountStorage {
    private const val FILE = "drug_account.json"

    fun getRecords(): List<DrugAccountRecord> =
        StorageManager.readList(FILE, DrugAccountRecord::class.java).sortedByDescending { it.timestampMillis }

    fun saveRecord(record: DrugAccountRecord) {
        StorageManager.writeList(FILE, listOf(record) + getRecords())
    }

    /**
     * An id that matches nothing leaves the list as it was, but the file is still rewritten.
     */
    fun deleteRecord(id: String) {
        StorageManager.writeList(FILE, getRecords().filterNot { it.id == id })
    }
}
