/*
 * Lets the user enter a new phone number, pick its area code and request a verification code, then
 * submit the number and code together through the presenter. The area code comes back from
 * LoginAreaCodeActivity through onActivityResult under request 666 and result 888. That same value
 * feeds both the code request and the submission. The countdown on the get-code label is built by
 * ToolUtils and held so onDestroy can cancel it.
 */
package com.jallerex.xinyuexin.account.ui

import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.route.ClassPath
import com.jallerex.xinyuexin.account.R
import com.jallerex.xinyuexin.account.presenter.MobileNewPresenter
import com.jallerex.xinyuexin.account.utils.ToolUtils

@ClassPath(path = "mobile_new")
class MobileNewActivity : BaseActivity<MobileNewActivity, MobileNewPresenter>() {

    override fun getLayout(): Int {
        return R.layout.activity_mobile_new
    }

    override fun initPresenter(): MobileNewPresenter {
        return MobileNewPresenter()
    }

    override fun hideHead(): Boolean {
        return false
    }

    override fun initView() {
        headLayout.setTitle("更改手机号")

        findViewById<TextView>(R.id.areaCode).setOnClickListener {
            toActivityResult(LoginAreaCodeActivity::class.java, 666)
        }

        ToolUtils.setDelete(findViewById<EditText>(R.id.mobile), findViewById<ImageView>(R.id.clean), 7)

        findViewById<TextView>(R.id.get).setOnClickListener {
            // Passes 2 as the first argument, and the typed number is trimmed of surrounding
            // spaces before sending.
            mPresenter?.sendCode(
                2, areacodeInfo,
                findViewById<EditText>(R.id.mobile).text.toString().trim()
            )
        }
        findViewById<ImageView>(R.id.clean).setOnClickListener {
            findViewById<EditText>(R.id.mobile).text = Editable.Factory.getInstance().newEditable("")
        }

        findViewById<TextView>(R.id.submit).setOnClickListener {
            // Here the number goes untrimmed while the code field is trimmed, so spaces in the
            // number field reach this request but not the code request.
            mPresenter?.newMobile(
                areacodeInfo, findViewById<EditText>(R.id.mobile).text.toString(),
                findViewById<EditText>(R.id.yzm).text.toString().trim()
            )
        }

    }

    /**
     * Stays "86" until an area code is picked, and is sent with both requests.
     */
    private var areacodeInfo = "86"

    /**
     * Public, so the countdown can be started from outside the activity. Each call replaces the
     * held timer reference.
     */
    fun time() {
        timer = ToolUtils.setTimer(findViewById<TextView>(R.id.get))
    }

    private var timer: CountDownTimer? = null


    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            666 -> {
                when (resultCode) {
                    888 -> {
                        // Any other request or result code leaves areacodeInfo and its label
                        // unchanged.
                        areacodeInfo = data!!.getStringExtra("code")
                        findViewById<TextView>(R.id.areaCode).text = "+" + areacodeInfo
                    }
                }
            }
        }
    }

}
