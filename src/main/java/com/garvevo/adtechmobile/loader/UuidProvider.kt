package com.garvevo.adtechmobile.loader

import android.content.Context
import com.garvevo.adtechmobile.GarveVoMobile
import java.util.UUID

/**
 * The install id sent with every ad request. It is made once and kept in SharedPreferences of the
 * context given to GarveVoMobile.initialize, so it stays the same across launches. Before initialize
 * the id is only held in memory and is stored as soon as a context is known.
 */
class UuidProvider private constructor() {

    private var uuid: String? = null

    @Synchronized
    fun getOrCreateUuid(): String {
        val prefs = GarveVoMobile.getContext()?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val stored = prefs?.getString(KEY_UUID, null)
        val value = stored ?: uuid ?: UUID.randomUUID().toString()
        if (prefs != null && stored == null) {
            prefs.edit().putString(KEY_UUID, value).apply()
        }
        uuid = value
        return value
    }

    companion object {
        private const val PREFS_NAME = "com.garvevo.adtechmobile"
        private const val KEY_UUID = "uuid"

        val instance: UuidProvider by lazy { UuidProvider() }
    }
}
