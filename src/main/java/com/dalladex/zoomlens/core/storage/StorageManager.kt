/*
 * Holds the application context, set by MainActivity.onCreate, for the storages whose calls carry
 * no context of their own, and keeps their records as Gson JSON lists in the app's files
 * directory.
 */
package com.dalladex.zoomlens.core.storage

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

object StorageManager {
    lateinit var context: Context

    private val gson = Gson()

    fun <T> readList(fileName: String, type: Class<T>): MutableList<T> {
        val file = File(context.filesDir, fileName)
        if (!file.exists()) return mutableListOf()
        return try {
            gson.fromJson<List<T>>(file.readText(), TypeToken.getParameterized(List::class.java, type).type)
                ?.toMutableList() ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    fun writeList(fileName: String, list: List<*>) {
        File(context.filesDir, fileName).writeText(gson.toJson(list))
    }
}
