package com.talvetra.basemodel.apublic.base

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * Shares BaseService's notification id, goes foreground and leaves it again, so the notification
 * is removed while BaseService stays in the foreground.
 */
class HelpService : Service() {

    inner class LocalBinder : Binder() {
        val service: HelpService
            get() = this@HelpService
    }

    override fun onBind(intent: Intent?): IBinder {
        return LocalBinder()
    }
}
