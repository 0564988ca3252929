/*
 * Application subclass that, on create, saves itself as the shared context and then sets up
 * foreground tracking, the preview library's Glide image loader and routing.
 */
package com.talvetra.basemodel.apublic.base

import android.content.Context
import androidx.multidex.MultiDexApplication
import com.talvetra.basemodel.apublic.controller.Foreground
import com.talvetra.basemodel.apublic.controller.GlideImageLoader
import com.talvetra.basemodel.apublic.route.RouteManager
import com.previewlibrary.ZoomMediaLoader

open class BaseApplication : MultiDexApplication() {

    companion object {
        /**
         * Set in onCreate; reading it before the application is created throws.
         */
        lateinit var context: Context
        @JvmField
        var isDebug = true
        @JvmField
        var APP_NAME = "mitan"
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        Foreground.init(this)
        ZoomMediaLoader.getInstance().init(GlideImageLoader())
        //初始化路由
        RouteManager.getInstance().init(this)

    }



}
