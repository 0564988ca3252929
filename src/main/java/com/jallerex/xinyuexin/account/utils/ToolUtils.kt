/*
 * Helper object for Android input screens: one method toggles an image by text length, the other
 * runs a one-minute countdown that relabels and locks a TextView.
 */
package com.jallerex.xinyuexin.account.utils

import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.basemodel.apublic.util.PointLengthFilter

object ToolUtils {
    // Shows the image once the input reaches the given length, hides it otherwise
    fun setDelete(view: EditText,imageView: ImageView,length: Int){
        // Assigning a new array replaces any filters already set on the view instead of adding to
        // them.
        view.filters = arrayOf<InputFilter>(PointLengthFilter())
        // Each call registers another watcher, so repeated calls on one view stack listeners.
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // Example with length 6: "12345" hides the image, "123456" shows it; a length of 0
                // always shows it.
                if (editable.length >= length) {
                    imageView.visibility = View.VISIBLE
                } else {
                    imageView.visibility = View.INVISIBLE
                }
            }
        })
    }

    // 60-second resend countdown that disables the view until it finishes
    fun setTimer(view: TextView): CountDownTimer {
        // The timer is returned already started; calling cancel() on it skips onFinish, so the
        // view stays unclickable.
        return object : CountDownTimer((60 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59400 ms remaining displays as 59.
                view.text = "${millisUntilFinished / 1000}s后重发"
                view.isClickable = false
            }
            override fun onFinish() {
                view.text = "重新发送"
                view.isClickable = true
            }
        }.start()
    }

}
