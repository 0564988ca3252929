/*
 * First step of changing the phone number. It shows the number and area code stored in preferences
 * at login, requests a code for that number and submits the code through the presenter. Success()
 * then opens MobileNewActivity under request 666. When that screen returns 888, this one returns
 * RESULT_OK and finishes too, so both screens close together.
 */
package com.jallerex.xinyuexin.account.ui

import android.content.Intent
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.route.ClassPath
import com.talvetra.basemodel.apublic.util.SPUtils
import com.talvetra.basemodel.apublic.util.StringUtils
import com.jallerex.xinyuexin.account.R
import com.jallerex.xinyuexin.account.presenter.MobileOldPresenter
import com.jallerex.xinyuexin.account.utils.ToolUtils

@ClassPath(path = "mobile_old")
class MobileOldActivity : BaseActivity<MobileOldActivity, MobileOldPresenter>() {

    override fun getLayout(): Int {
        return R.layout.activity_mobile_old
    }

    override fun initPresenter(): MobileOldPresenter {
        return MobileOldPresenter()
    }

    override fun hideHead(): Boolean {
        return false
    }

    override fun initView() {
        headLayout.setTitle("更改手机号")
        // Falls back to "86" and an empty number when nothing was saved at login.
        areacodeInfo = SPUtils.get(this, Constants.AREACODE, "86")
        mobileInfo = SPUtils.get(this, Constants.MOBILE, "")
        findViewById<TextView>(R.id.mobile).text = "+" + areacodeInfo + "  " + StringUtils.showPhone(mobileInfo)

        findViewById<TextView>(R.id.get).setOnClickListener {
            // Sends the stored number rather than typed input, with 1 as the first argument.
            mPresenter?.sendCode(1, areacodeInfo, mobileInfo)
        }

        findViewById<TextView>(R.id.submit).setOnClickListener {
            // Only the number and the trimmed code go with this request; the area code is not
            // included.
            mPresenter?.oldMobile(
                mobileInfo,
                findViewById<EditText>(R.id.yzm).text.toString().trim()
            )
        }

    }

    private var areacodeInfo = ""

    private var mobileInfo = ""

    /**
     * Wraps the get-code label in a ToolUtils countdown and keeps it so onDestroy can cancel it.
     */
    fun time() {
        timer = ToolUtils.setTimer(findViewById<TextView>(R.id.get))
    }

    private var timer: CountDownTimer? = null


    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    fun Success() {
        toActivityResult(MobileNewActivity::class.java, 666)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            666 -> {
                when (resultCode) {
                    888 -> {
                        // Passes success back to the screen that started this one, ending the
                        // two-step flow.
                        setResult(RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }

}
