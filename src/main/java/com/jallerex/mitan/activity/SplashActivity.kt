/*
 * Shows a full-screen splash, then after 1500 ms, posted on the window's decor view, opens
 * MainActivity and finishes itself so back navigation does not return here.
 */
package com.jallerex.mitan.activity

import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BasePresenter

class SplashActivity : BaseActivity<SplashActivity, BasePresenter<SplashActivity>>() {

    override fun initPresenter() = BasePresenter<SplashActivity>()

    override fun initView() {
        super.initView()
        fullScreen(this)
        setStatusColor(true)

        window.decorView.postDelayed({
            toActivity(MainActivity::class.java, null)
            finish()
        }, 1500L)


    }

    override fun getLayout(): Int {
        return 0
    }
}
