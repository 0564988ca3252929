package com.jallerex.mitan

import android.content.Context
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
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
        // A pull on a SmartRefreshLayout ends in a refresh or a load-more only when the layout has a
        // header or footer; no layout declares one, so every list gets the classic ones.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { c, _ -> ClassicsHeader(c) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { c, _ -> ClassicsFooter(c) }
    }
}
