/*
 * Builds both text views in code inside a horizontal LinearLayout, with the main text first and
 * the tag after it, centred vertically. The setters only change text. The tag's visibility follows
 * whether its text is empty, so callers never toggle it themselves.
 */
package com.jallerex.mitan.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jallerex.mitan.R

/**
 * A text followed by a small tag on the same line, such as a store's name and "优选"; an empty tag
 * is hidden.
 */
class AppendViewAfterTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val content = TextView(context)
    private val special = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        content.textSize = 18f
        content.setTextColor(ContextCompat.getColor(context, R.color.gray333))
        special.textSize = 11f
        special.setTextColor(Color.WHITE)
        special.setBackgroundColor(ContextCompat.getColor(context, R.color.appcolor))
        // Padding and the margin below are raw pixels, not dp, so the tag looks smaller on denser
        // screens.
        special.setPadding(8, 2, 8, 2)
        special.visibility = GONE
        addView(content)
        addView(special, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { leftMargin = 12 })
    }

    fun setContentText(text: String?) {
        content.text = text
    }

    fun setSpecialViewText(text: String) {
        special.text = text
        special.visibility = if (text.isEmpty()) GONE else VISIBLE
    }
}
