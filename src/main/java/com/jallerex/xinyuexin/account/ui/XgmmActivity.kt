/*
 * Screen for changing the password with an SMS code sent to the stored phone number. The area code
 * (default "86") and the mobile number come from SPUtils and are shown masked. The get button asks
 * the presenter to send a code. Submit passes the code and the new password to
 * XgmmPresenter.xgPass. time() starts a countdown on the get button, and onDestroy cancels it.
 */
package com.jallerex.xinyuexin.account.ui

import android.os.CountDownTimer
import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.route.ClassPath
import com.talvetra.basemodel.apublic.util.SPUtils
import com.talvetra.basemodel.apublic.util.StringUtils
import com.jallerex.xinyuexin.account.R
import com.jallerex.xinyuexin.account.presenter.XgmmPresenter
import com.jallerex.xinyuexin.account.utils.ToolUtils

@ClassPath(path = "xgmm")
class XgmmActivity :BaseActivity<XgmmActivity,XgmmPresenter>() {
    /**
     * Null until time() runs; kept so onDestroy can cancel the countdown.
     */
    private var timer: CountDownTimer? = null
    private var areacodeInfo = ""
    private var mobileInfo = ""
    override fun getLayout(): Int {
        return R.layout.activity_xgmm
    }

    override fun initPresenter(): XgmmPresenter? {
        return XgmmPresenter()
    }

    override fun hideHead(): Boolean {
        return false
    }

    override fun initView() {
        headLayout.setTitle("修改密码")
        areacodeInfo= SPUtils.get(this,Constants.AREACODE,"86")
        mobileInfo=  SPUtils.get(this,Constants.MOBILE,"")
        findViewById<TextView>(R.id.mobile).text="+"+areacodeInfo+"  "+   StringUtils.showPhone(mobileInfo)
        findViewById<TextView>(R.id.get).setOnClickListener {
            // The first argument is 1. This click only requests the code; the countdown on the
            // same view starts only when time() is called.
            mPresenter?.sendCode(1,areacodeInfo,mobileInfo)
        }
        // Links the password field to its clear icon through ToolUtils.setDelete, with the value
        // 6.
        ToolUtils.setDelete(findViewById<EditText>(R.id.pass)!!,findViewById<ImageView>(R.id.clean1)!!,6)
        // Clears the password by replacing its text with an empty Editable.
        findViewById<ImageView>(R.id.clean1).setOnClickListener { findViewById<EditText>(R.id.pass).setText(Editable.Factory.getInstance().newEditable("")) }
        findViewById<TextView>(R.id.submit).setOnClickListener {
            // Code and password are trimmed, so surrounding spaces never reach the presenter.
            mPresenter?.xgPass(
                areacodeInfo,mobileInfo, findViewById<EditText>(R.id.yzm).text.toString().trim(),
                findViewById<EditText>(R.id.pass).text.toString().trim())

        }
    }
    fun time(){
        // Each call replaces the stored reference; an earlier timer is not cancelled here.
        timer = ToolUtils.setTimer(findViewById<TextView>(R.id.get)!!)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Guard needed because time() may never have been called.
        if (timer!=null){
            timer!!.cancel()
        }
    }
}
