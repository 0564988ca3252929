/*
 * Converts dp to whole pixels by screen density; a null context falls back to the application's.
 */
package com.talvetra.basemodel.apublic.util

import android.content.Context
import com.talvetra.basemodel.apublic.base.BaseApplication

object DisplayUtil {
    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Int {
        val density = (context ?: BaseApplication.context).resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }
}
