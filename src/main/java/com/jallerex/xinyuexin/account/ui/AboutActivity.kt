/*
 * Screen routed as "account/about" that asks AboutPresenter for the about information as soon as
 * its data stage starts. It then fills the logo, WeChat, phone, email and address views from the
 * Info object passed back into getAbout.
 */
package com.jallerex.xinyuexin.account.ui

import android.widget.ImageView
import android.widget.TextView
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.route.ClassPath
import com.talvetra.basemodel.apublic.util.loadImage
import com.jallerex.xinyuexin.account.R
import com.jallerex.xinyuexin.account.bean.AboutBean
import com.jallerex.xinyuexin.account.presenter.AboutPresenter

@ClassPath(path = "account/about")
class AboutActivity : BaseActivity<AboutActivity, AboutPresenter>() {
    override fun getLayout(): Int {
        return R.layout.account_activity_about;

    }

    override fun initPresenter(): AboutPresenter? {
        return AboutPresenter();
    }

    override fun initData() {
        super.initData()
        mPresenter?.getAbout()
    }

    /**
     * Each view is looked up by id on every call, so this needs the layout from getLayout to
     * already be set.
     */
    public fun getAbout(data: AboutBean.Data.Info) {
        findViewById<ImageView>(R.id.ivImg).loadImage(data.logo)
        findViewById<TextView>(R.id.tvWeixin).text = data.weixin
        findViewById<TextView>(R.id.tvKefu).text = data.tel
        findViewById<TextView>(R.id.tvEmail).text = data.email
        findViewById<TextView>(R.id.tvAbout).text = data.address
    }
}
