/*
 * A horizontal row of five star TextViews whose glyphs are redrawn from starNum. Clicking a star
 * sets starNum to that star's 1-based position.
 */
package com.talvetra.basemodel.apublic.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A five-star rating input: tapping star n sets starNum to n.
 */
class StarsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var starNum = 5
        set(value) {
            // Stars whose index is below value are filled: starNum 3 fills children 0–2 and leaves
            // 3–4 hollow.
            field = value
            for (i in 0 until childCount) {
                val star = getChildAt(i) as TextView
                star.text = if (i < value) "★" else "☆"
            }
        }

    init {
        orientation = HORIZONTAL
        for (i in 1..5) {
            val star = TextView(context)
            star.textSize = 24f
            star.setTextColor(Color.rgb(0xFF, 0x98, 0x00))
            star.gravity = Gravity.CENTER
            star.setPadding(8, 0, 8, 0)
            star.setOnClickListener { starNum = i }
            addView(star)
        }
        // Runs the setter once the children exist. The declaration's initializer set only the
        // field, before any stars were added.
        starNum = 5
    }
}
