/*
 * An ImageView that takes its width from the measure spec and derives its height from widthRatio;
 * the default of 1 gives a square.
 */
package com.talvetra.basemodel.apublic.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image whose height follows its width: height = width / ratio (ratio = width / height).
 */
class XImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var widthRatio = 1f

    fun setWidthRatio(ratio: Float) {
        widthRatio = ratio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // For example, a view 300 px wide at ratio 1.5 measures 200 px tall; the height spec is
        // ignored.
        setMeasuredDimension(width, (width / widthRatio).toInt())
    }
}
