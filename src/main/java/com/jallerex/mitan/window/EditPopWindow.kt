/*
 * Shows a full-height popup that slides up from the bottom, with a text field that takes focus and
 * opens the soft keyboard shortly after construction. Every edit passes the full text to listener.
 * The release button runs its callback and then dismisses, and a tap on the background also
 * dismisses. A global-layout listener on the activity's decor view tracks the visible height in
 * rootViewVisibleHeight and closes the popup once that height grows back, meaning the keyboard was
 * hidden. init configures the popup and calls create() before initView reads views from
 * contentView.
 */
package com.jallerex.mitan.window

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.talvetra.basemodel.apublic.widget.CustomPopupWindow
import com.jallerex.mitan.R

class EditPopWindow(context: Activity) : CustomPopupWindow(context), TextWatcher {
    private var onReleaseListener: (() -> Unit)? = null
    /**
     * This is public, so callers can assign it directly; setOnEditTextChange sets the same field.
     */
    var listener: ((content: String) -> Unit)? = null

    init {
        setPopLayoutId(R.layout.layout_pop_edit)
        setPopAnimStyleId(R.style.showBottomPopAnim)
        setPopHeight(LinearLayout.LayoutParams.MATCH_PARENT)
        setPopBackgroundAlpha(1f)
        // Adjust-pan shifts the window so the focused field stays above the keyboard instead of
        // resizing the layout.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        create()

        val decorView = context.window.decorView
        // Dismiss the popup when the soft keyboard is hidden (visible height grows back)
        decorView.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val rect = Rect()
                    decorView.getWindowVisibleDisplayFrame(rect)
                    var currentVisibleHeight = rect.height()
                    // The first callback only records a baseline height.
                    if (rootViewVisibleHeight == 0) {
                        rootViewVisibleHeight = currentVisibleHeight
                        return
                    }
                    if (rootViewVisibleHeight == currentVisibleHeight) return
                    // A drop of more than 200 px means the keyboard opened, so the lower height
                    // becomes the new baseline. For example, 1800 drops to 1000, and 1000 is
                    // stored. Changes of 200 or less are ignored and leave the baseline as it was.
                    if (rootViewVisibleHeight - currentVisibleHeight > 200) {
                        rootViewVisibleHeight = currentVisibleHeight
                        return
                    }
                    // Continuing the example, a rise from 1000 back to 1800 exceeds 200, so the
                    // popup is dismissed and 1800 is stored.
                    if (currentVisibleHeight - rootViewVisibleHeight > 200) {
                        this@EditPopWindow.dismiss()
                        rootViewVisibleHeight = currentVisibleHeight
                    }
                }

            })
        initView()
    }

    /**
     * Kotlin runs initializers in textual order, so this = 0 runs after init. The layout listener
     * reads it only in later callbacks.
     */
    var rootViewVisibleHeight = 0

    private fun initView() {
        val editText = contentView.findViewById<EditText>(R.id.edContent)
        val tvIcon = contentView.findViewById<TextView>(R.id.tvIcon)
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // The keyboard request waits 100 ms instead of running during construction.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                val inputManager =
                    editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputManager?.showSoftInput(editText, 0)
            }

        }, 100)

        val tvRelease = contentView.findViewById<TextView>(R.id.tvRelease)
        tvRelease.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The callback runs before dismiss.
                onReleaseListener?.invoke()
                dismiss()
            }
        })
        editText.addTextChangedListener(this)

        val popbg = contentView.findViewById<FrameLayout>(R.id.popbg)
        popbg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })
    }

    fun setContent(text: String) {
        val editText = contentView.findViewById<EditText>(R.id.edContent)
        editText.setText(text)
        editText.setSelection(editText.text.toString().length)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Reports the whole current text on every edit, including text set through setContent.
     */
    override fun afterTextChanged(s: Editable?) {
        val editText = contentView.findViewById<EditText>(R.id.edContent)
        val content = editText.text.toString()
        listener?.invoke(content)
    }

    fun setOnEditTextChange(listener: (content: String) -> Unit) {
        this.listener = listener
    }

    fun setOnReleaseOnclickListener(onReleaseListener: () -> Unit) {
        this.onReleaseListener = onReleaseListener
    }
}
