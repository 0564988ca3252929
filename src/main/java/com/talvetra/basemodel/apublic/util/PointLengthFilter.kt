package com.talvetra.basemodel.apublic.util

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps at most two digits after a decimal point; any text without a point passes unchanged.
 */
class PointLengthFilter : InputFilter {
    private val decimalDigits = 2

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        val point = result.indexOf('.')
        if (point >= 0 && result.length - point - 1 > decimalDigits) return ""
        return null
    }
}
