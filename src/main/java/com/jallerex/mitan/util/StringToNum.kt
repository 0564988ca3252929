package com.jallerex.mitan.util

import android.text.TextUtils

/* 类型
 * float 转换
 */

fun String.toEmptyFloat(): Float {
    // Empty input gives 0; other non-numeric text throws NumberFormatException.
    return if (TextUtils.isEmpty(this)) 0F else {
        this.toFloat()
    }
}

/* 类型
 * double 转换
 */
fun String.toEmptyDouble(): Double {
    return if (TextUtils.isEmpty(this)) 0.0 else {
        this.toDouble()
    }
}

/* 类型
 * int 转换
 */
fun String.toEmptyInt(): Int {
    return if (TextUtils.isEmpty(this)) 0 else {
        // Parsed as a double first, so "3.9" gives 3.
        this.toDouble().toInt()
    }
}
