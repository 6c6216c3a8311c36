/*
 * Keeps the blood pressure readings, newest first, in blood_pressure.json.
 */
package com.dalladex.zoomlens.data.health

import com.dalladex.zoomlens.core.storage.StorageManager
import java.util.UUID

/**
 * createRecord only builds a reading; nothing is stored until saveRecord, which puts it in front
 * of the stored list and rewrites the whole file.
 */
object BloodPressureManager {
    private const val FILE = "blood_pressure.json"

    /**
     * The id is a fresh random UUID, and the time is taken when this runs, not when the reading is
     * saved.
     */
    fun createRecord(systolic: Int, diastolic: Int, pulse: Int): BloodPressureRecord =
        BloodPressureRecord(UUID.randomUUID().toString(), systolic, diastolic, pulse, System.currentTimeMillis())

    fun saveRecord(record: BloodPressureRecord) {
        StorageManager.writeList(FILE, listOf(record) + getRecords())
    }

    fun getRecords(): List<BloodPressureRecord> =
        StorageManager.readList(FILE, BloodPressureRecord::class.java).sortedByDescending { it.timestampMillis }
}
