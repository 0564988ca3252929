package com.talvetra.basemodel.apublic.util

import android.content.Context
import com.talvetra.basemodel.apublic.base.BaseApplication

/**
 * The app's settings, all kept as strings in one SharedPreferences file. A null context falls back
 * to the application.
 */
object SPUtils {
    private const val FILE_NAME = "share_data"

    private fun prefs(context: Context?) =
        (context ?: BaseApplication.context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun put(context: Context?, key: String, value: Any) {
        prefs(context).edit().putString(key, value.toString()).apply()
    }

    /**
     * The stored string for key, or default when nothing is stored.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(context: Context?, key: String, default: T): T {
        val prefs = prefs(context)
        return if (prefs.contains(key)) prefs.getString(key, null) as T else default
    }
}
