/*
 * Vision sync outcome: data with receipt id, or an error message.
 */
package com.dalladex.zoomlens.data.mock

sealed class MockVisionSyncResult<out T> {
    data class Success<T>(val data: T, val receiptId: String) : MockVisionSyncResult<T>()
    data class Error(val message: String) : MockVisionSyncResult<Nothing>()
}
