/*
 * A service that puts itself in the foreground when it is created. Below API 18 it does this
 * directly. Otherwise it binds to HelpService, and once connected both services call
 * startForeground with the same id before the helper leaves the foreground. onDestroy leaves the
 * foreground and releases the binding if it is still held.
 */
package com.talvetra.basemodel.apublic.base

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.os.Process
import com.talvetra.basemodel.apublic.R
import com.talvetra.basemodel.apublic.util.LgUtil

open class BaseService : Service() {
    /**
     * The process id is used as the foreground notification id for this service and for the
     * helper.
     */
    private val PID = Process.myPid()
    private var mConnection: ServiceConnection? = null

    override fun onCreate() {
        super.onCreate()
        setForeground()
    }

    @SuppressLint("NewApi")
    private fun getNotification(): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later the builder below must use this same channel id, or the
            // notification has no channel.
            val id = "12334"
            val name = "12321"
            val channel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)
            channel.setShowBadge(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
        // Tapping the notification opens the app's launch intent.
        val contentIntent = PendingIntent.getActivity(this, 0, packageManager.getLaunchIntentForPackage(packageName), PendingIntent.FLAG_IMMUTABLE)
        val builder: Notification.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(this, "12334")
        } else {
            Notification.Builder(this)
        }
        val notify = builder
            .setTicker("Nature")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("这是一个测试标题")
            .setContentIntent(contentIntent)
            .setContentText("这是一个测试内容").build()
        // FLAG_NO_CLEAR keeps the notification from being removed by clear-all.
        notify.flags = notify.flags or Notification.FLAG_NO_CLEAR
        // Each call also puts this service in the foreground under id 1 before returning,
        // including the calls made as arguments elsewhere.
        startForeground(1, notify)
        return notify
    }


    fun setForeground() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(PID, getNotification())
        } else {
            // An existing connection is reused rather than replaced.
            if (mConnection == null) mConnection = CoverServiceConnection()
            val innerIntent = Intent(this, HelpService::class.java)
            // BIND_AUTO_CREATE starts HelpService if it is not running.
            bindService(innerIntent, mConnection!!, BIND_AUTO_CREATE)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Passing true also removes the foreground notification.
        stopForeground(true)
        // A binding whose callback has not come yet is released here.
        mConnection?.let { unbindService(it) }
        mConnection = null
    }

    /**
     * Returns null, so clients cannot bind to this service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private inner class CoverServiceConnection : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            LgUtil.d("ForegroundService: onServiceDisconnected")
        }

        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            LgUtil.d("ForegroundService: onServiceConnected")
            // The cast requires HelpService to return its LocalBinder from binding.
            val localBinder = binder as HelpService.LocalBinder
            val innerService = localBinder.service
            startForeground(PID, getNotification())
            //API 18 以上，辅助服务以同一 ID 进入前台后立即退出并移除通知
            innerService.startForeground(PID, getNotification())
            innerService.stopForeground(true)
            // Released and cleared once used, so onDestroy does not unbind a second time.
            mConnection?.let { unbindService(it) }
            mConnection = null
        }

    }

}
