/*
 * One blood pressure reading: systolic and diastolic pressure in mmHg and the pulse per minute.
 */
package com.dalladex.zoomlens.data.health

data class BloodPressureRecord(
    val id: String,
    val systolic: Int,
    val diastolic: Int,
    val pulse: Int,
    val timestampMillis: Long,
)
