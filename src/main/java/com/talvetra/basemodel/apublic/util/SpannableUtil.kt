/*
 * Builds a SpannableStringBuilder over text and puts a ForegroundColorSpan of the resolved colour
 * resource on each match. The single-key overload wraps its key in an array and delegates to the
 * array version.
 */
package com.talvetra.basemodel.apublic.util

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Colours every occurrence of each key inside text; null or empty keys are skipped.
 */
object SpannableUtil {

    @JvmStatic
    fun changePartText(context: Context?, flag: Int, @ColorRes color: Int, text: String, key: String?): SpannableStringBuilder {
        return changePartText(context, flag, color, text, arrayOf(key))
    }

    @JvmStatic
    fun changePartText(context: Context?, flag: Int, @ColorRes color: Int, text: String, keys: Array<out String?>): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text)
        // Without a context the colour resource can't be resolved, so the text comes back
        // unstyled.
        if (context == null) return builder
        val colorInt = ContextCompat.getColor(context, color)
        for (key in keys) {
            if (TextUtils.isEmpty(key)) continue
            var start = text.indexOf(key!!)
            while (start >= 0) {
                builder.setSpan(ForegroundColorSpan(colorInt), start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Searching on from the end of the last match keeps matches from overlapping: key
                // "aa" in "aaaa" colours 0–2 and 2–4.
                start = text.indexOf(key, start + key.length)
            }
        }
        return builder
    }
}
