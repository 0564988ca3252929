/*
 * Downloads an update package with OkHttp into a fixed file under FileUtil's root path and calls
 * the listener after every chunk is written. The request runs on OkHttp's dispatcher thread, so
 * the listener and the failure toasts run off the main thread; ToastUtil posts its toasts to the
 * main looper.
 */
package com.talvetra.basemodel.apublic.util

import android.app.Activity
import com.talvetra.basemodel.apublic.listener.ProgressListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object HttpUtils {
    /**
     * Streams url to download/apk/jinlipin.apk under the root path (where the install button looks),
     * reporting progress on the download thread.
     */
    @JvmStatic
    fun downloadFile(activity: Activity?, url: String, listener: ProgressListener) {
        // enqueue returns at once, and the callbacks below run later on OkHttp's threads.
        OkHttpClient().newCall(Request.Builder().url(url).get().build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                ToastUtil.showToast("下载失败")
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body
                // A non-2xx status or a missing body is handled the same way as a network failure.
                if (!response.isSuccessful || body == null) {
                    ToastUtil.showToast("下载失败")
                    return
                }
                val file = File(FileUtil.getRootFilePath() + "/download/apk/jinlipin.apk")
                file.parentFile?.mkdirs()
                // The size the server declared, or -1 when it gave none.
                val total = body.contentLength()
                var read = 0L
                body.byteStream().use { input ->
                    FileOutputStream(file).use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            read += n
                            // done becomes true once the count reaches the declared size. For
                            // example, a 25576-byte file arrives as three 8192-byte chunks and
                            // then one of 1000 bytes, with done true on the fourth call.
                            listener.update(read, total, read == total)
                        }
                    }
                }
            }
        })
    }
}
