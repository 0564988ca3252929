package com.jallerex.mitan

import android.os.Looper
import com.talvetra.basemodel.apublic.base.ApiDefine
import server.BackendServer
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until done() holds: requests answer on OkHttp/Rx threads and post their
 * results to the main thread.
 */
fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(10)
    }
}

/**
 * The replacement backend (stubs/server), started once for the whole test run; the app's API root
 * points at it before any request is built.
 */
object Backend {
    val server: BackendServer by lazy {
        BackendServer.start(0).also { ApiDefine.BaseUrl = it.baseUrl + "api/" }
    }
}
