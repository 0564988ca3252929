/*
 * Limits an EditText to maxLength characters and shows the count as current/max in tvNum. It adds
 * the same scroll-aware touch handling as the first-character watcher. The touch listener is set
 * in init. Length checks run only once this object is added as a text watcher.
 */
package com.talvetra.basemodel.apublic.controller

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

/**
 * 文本框监听
 */
class TextWatcherController(
    val editText: EditText, val maxLength: Int,  //最大字数
    val tvNum: TextView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    /**
     * Reads editText rather than s, so it always sees the field's current content.
     */
    override fun afterTextChanged(s: Editable?) {
        val str = editText.text.toString()

        val currentLength = str.length

        // Example: with maxLength 5, pasting abcdefg leaves abcde with the cursor at 5 and the
        // label 5/5. setText fires this method again with length 5, which takes the else branch
        // and writes 5/5 again.
        if (currentLength > maxLength) {
            val newStr = str.substring(0, maxLength)
            editText.setText(newStr)
            editText.setSelection(maxLength)
            tvNum.text = "$maxLength/$maxLength"
        } else {
            tvNum.text = "$currentLength/$maxLength"
        }
    }

    init {
        editText.setOnTouchListener(View.OnTouchListener { v, event ->
            if (v == editText) {
                if (canVerticalScroll(editText)) {
                    // Keeps a scrolling parent from taking over the drag while the text itself can
                    // still scroll; the hold is released on ACTION_UP.
                    v.parent.requestDisallowInterceptTouchEvent(true)

                    if (event.action == MotionEvent.ACTION_UP)
                        v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        })
    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param contentEt 需要判断的EditText
     * @return true：可以滚动   false：不可以滚动
     */
    private fun canVerticalScroll(contentEt: EditText): Boolean {
        //滚动的距离
        val scrollY = contentEt.scrollY
        //控件内容的总高度
        val scrollRange = contentEt.layout.height
        //控件实际显示的高度
        val scrollExtent =
            contentEt.height - contentEt.compoundPaddingTop - contentEt.compoundPaddingBottom
        //控件内容总高度与实际显示高度的差值
        val scrollDifference = scrollRange - scrollExtent

        // Equal content and visible heights mean there is nothing to scroll. Otherwise it is true
        // when scrolled down from the top, or when scrollY is still below the difference minus
        // one.
        return if (scrollDifference == 0) false else scrollY > 0 || scrollY < scrollDifference - 1
    }

}
