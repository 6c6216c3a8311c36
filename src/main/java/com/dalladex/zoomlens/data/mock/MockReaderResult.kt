/*
 * Reader operation outcome: success with data and request id, or coded error.
 */
package com.dalladex.zoomlens.data.mock

/** 阅读台数据操作结果。 */
sealed class MockReaderResult<out T> {
    data class Success<T>(val data: T, val requestId: String) : MockReaderResult<T>()
    data class Error(val code: Int, val message: String) : MockReaderResult<Nothing>()
}
