/*
 * Empties an EditText whenever its whole content becomes the single character 0. A touch listener
 * also lets the field scroll its own text inside a scrolling parent. The constructor installs only
 * the touch listener. The caller must still add this object with addTextChangedListener for the
 * zero rule to run.
 */
package com.talvetra.basemodel.apublic.controller

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/**
 * 输入第一个字符不能为0
 */
class FirstNoZeroTextWatcherController(val editText: EditText) : TextWatcher {
    init {
        // While the text can scroll, parents are told not to intercept the gesture until ACTION_UP
        // releases them; returning false leaves normal EditText touch handling in place.
        editText.setOnTouchListener(View.OnTouchListener { v, event ->
            if (v == editText) {
                if (canVerticalScroll(editText)) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    if (event.action == MotionEvent.ACTION_UP) {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
            false
        })
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Only the exact text 0 is cleared: typing 0 first empties the field, but pasting 05
        // (length 2) is kept. clear() fires this method again with empty text, which fails the
        // test, so there is no loop.
        if (s!=null && s.toString().length == 1 && "0" == s.toString()) {
            s.clear()
        }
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
        // Example: layout height 300 and visible height 200 give a difference of 100, and scrollY
        // 0 satisfies 0 < 99, so true. With shorter text, say a difference of -50, scrollY 0 fails
        // both tests, so false.
        return if (scrollDifference == 0) {
            false
        } else scrollY > 0 || scrollY < scrollDifference - 1
    }

}
