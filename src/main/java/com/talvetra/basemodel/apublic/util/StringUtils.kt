package com.talvetra.basemodel.apublic.util

object StringUtils {
    /**
     * 138****1234: the middle four digits masked.
     */
    @JvmStatic
    fun showPhone(mobile: String): String {
        if (mobile.length < 7) return mobile
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length - 4)
    }

    /**
     * A byte count as B, KB, MB or GB with two decimals.
     */
    @JvmStatic
    fun size(bytes: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB")
        var value = bytes.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "${bytes}B" else String.format("%.2f%s", value, units[unit])
    }
}
