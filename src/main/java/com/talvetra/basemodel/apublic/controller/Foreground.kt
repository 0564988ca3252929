/*
 * Application-wide lifecycle callback that tracks whether any activity is visible. It also mirrors
 * activity creation, destruction and resumption into ActivityController. init must register the
 * single instance before these callbacks can fire. A pause marks the app as background only after
 * a 500 ms delay. When switching between activities, the next resume arrives first, so
 * isForeground stays true.
 */
package com.talvetra.basemodel.apublic.controller

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import com.talvetra.basemodel.apublic.util.LgUtil
import java.lang.ref.WeakReference

/**
 * 用于判断app是否在后台运行
 */
class Foreground private constructor() : Application.ActivityLifecycleCallbacks {

    private val CHECK_DELAY = 500

    /**
     * Holds the pending background check so a later pause or a resume can cancel it; at most one
     * is queued.
     */
    private var check: Runnable? = null
    var isForeground: Boolean = false
        private set
    private var paused = true
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the singleton, and
     * the delayed check runs there.
     */
    private val handler = Handler()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityController.addActivity(activity)
        LgUtil.e(TAG,activity.javaClass.simpleName)
    }

    override fun onActivityDestroyed(activity: Activity) {
        LgUtil.e(TAG,activity.javaClass.simpleName)
        ActivityController.removeActivity(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        paused = false
        isForeground = true
        // Cancelling here keeps a quick switch between activities from being reported as going to
        // background.
        check?.let { handler.removeCallbacks(it) }

        // Held weakly, so ActivityController never keeps the resumed activity alive.
        ActivityController.setCurrActivity(WeakReference<Activity>(activity))

    }

    override fun onActivityPaused(activity: Activity) {
        paused = true

        check?.let { handler.removeCallbacks(it) }
        val runnable = object : Runnable {
            override fun run() {
                // Reads paused when it runs, so this is true only if no resume happened in the 500
                // ms since this pause.
                if (isForeground && paused) {
                    isForeground = false
                    LgUtil.d(TAG,"went background")
                } else {
                    LgUtil.d(TAG,"still foreground")
                }
            }
        }
        check = runnable
        handler.postDelayed(runnable, CHECK_DELAY.toLong())
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    companion object {
        private val instance = Foreground()
        private val TAG = Foreground::class.java.simpleName

        fun init(app: Application) {
            app.registerActivityLifecycleCallbacks(instance)
        }

        fun get(): Foreground {
            return instance
        }
    }

}
