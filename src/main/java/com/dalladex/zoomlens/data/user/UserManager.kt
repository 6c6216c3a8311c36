/*
 * The signed-in account, kept in zoomhelper_prefs: a phone number, and a nickname that stays
 * empty until one is chosen.
 */
package com.dalladex.zoomlens.data.user

import com.dalladex.zoomlens.core.storage.StorageManager
import prefs.PreferenceStore

object UserManager {
    private const val KEY_PHONE = "user_phone"
    private const val KEY_NICKNAME = "user_nickname"

    private val prefs get() = PreferenceStore.get(StorageManager.context)

    fun isLoggedIn(): Boolean = !getPhone().isNullOrEmpty()

    fun getPhone(): String? = prefs.getString(KEY_PHONE, null)

    fun getNickname(): String? = prefs.getString(KEY_NICKNAME, null)

    fun login(phone: String) {
        prefs.edit().putString(KEY_PHONE, phone).apply()
    }

    fun logout() {
        prefs.edit().remove(KEY_PHONE).remove(KEY_NICKNAME).apply()
    }
}
