package com.talvetra.basemodel.apublic.util

import android.content.Context
import android.provider.Settings

object SignUtil {
    /**
     * The device's Android id, sent as the Deviceid header.
     */
    @JvmStatic
    fun getDeviceId(context: Context): String? {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
