/*
 * Shows short or long toasts on the application context and skips null or empty messages.
 */
package com.talvetra.basemodel.apublic.util

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.talvetra.basemodel.apublic.base.BaseApplication

/**
 * Toasts from any thread: the toast is posted to the main looper.
 */
object ToastUtil {
    /**
     * Created once on the main looper, so posts from worker threads such as OkHttp callbacks run
     * on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun showToast(msg: String?) {
        show(msg, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showLongToast(msg: String?) {
        show(msg, Toast.LENGTH_LONG)
    }

    private fun show(msg: String?, duration: Int) {
        if (TextUtils.isEmpty(msg)) return
        handler.post { Toast.makeText(BaseApplication.context, msg, duration).show() }
    }
}
