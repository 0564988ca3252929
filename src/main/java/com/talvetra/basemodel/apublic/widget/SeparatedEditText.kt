/*
 * An EditText that keeps normal text input but draws its own boxes instead of its text. Input is
 * limited to six numeric characters. A TextWatcher reports every change to the listener, and also
 * reports completion when the text reaches six characters. onDraw splits the width into six equal
 * cells and centres one character in each.
 */
package com.talvetra.basemodel.apublic.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A six-digit code entry drawn as separate boxes, one character in each.
 */
class SeparatedEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    interface TextChangedListener {
        fun textChanged(changeText: CharSequence)
        fun textCompleted(completeText: CharSequence)
    }

    private val maxLength = 6
    private var listener: TextChangedListener? = null
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f
        color = Color.GRAY
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        filters = arrayOf(InputFilter.LengthFilter(maxLength))
        inputType = InputType.TYPE_CLASS_NUMBER
        isCursorVisible = false
        setBackgroundColor(Color.TRANSPARENT)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                listener?.textChanged(s)
                // Fires on every change that leaves six characters, so deleting and retyping the
                // last digit reports completion again.
                if (s.length == maxLength) listener?.textCompleted(s)
            }
        })
    }

    fun setTextChangedListener(listener: TextChangedListener) {
        this.listener = listener
    }

    /**
     * super.onDraw is not called, so the EditText's own text and cursor never draw; only the boxes
     * and characters below appear.
     */
    override fun onDraw(canvas: Canvas) {
        // Cell width: a 360 px view gives 60 px cells, and each box is inset 6 px on both sides.
        val box = width / maxLength.toFloat()
        textPaint.color = currentTextColor
        textPaint.textSize = textSize
        textPaint.textAlign = Paint.Align.CENTER
        val text = text?.toString() ?: ""
        for (i in 0 until maxLength) {
            val left = i * box
            canvas.drawRect(left + 6, 2f, left + box - 6, height - 2f, boxPaint)
            if (i < text.length) {
                // Subtracting half of ascent plus descent centres the glyph vertically on the
                // box's middle line.
                canvas.drawText(text[i].toString(), left + box / 2, height / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
            }
        }
    }
}
