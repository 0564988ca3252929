package com.jallerex.mitan

import android.content.Context
import com.talvetra.basemodel.apublic.base.BaseApplication

/**
 * The application (manifest android:name): the base set-up, plus its own context for the app's
 * code.
 */
class App : BaseApplication() {

    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
    }
}
