package com.talvetra.basemodel.apublic.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/**
 * The loading spinner. Both calls are safe whether or not it shows, and do nothing without an
 * activity or once the activity is finishing.
 */
class ProgressDialogs(private val context: Activity?) {
    private var dialog: Dialog? = null

    fun showDialog() {
        if (context == null || context.isFinishing) return
        val d = dialog ?: Dialog(context).also {
            it.setContentView(ProgressBar(context))
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setCanceledOnTouchOutside(false)
            dialog = it
        }
        if (!d.isShowing) d.show()
    }

    fun closeDialog() {
        if (dialog?.isShowing == true) dialog?.dismiss()
    }
}
