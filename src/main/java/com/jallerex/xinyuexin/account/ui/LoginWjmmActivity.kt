/*
 * Forgot-password screen. The area code defaults to "86" and is replaced by the "code" extra when
 * LoginAreaCodeActivity, started with request 666, returns result 888. The get button asks the
 * presenter to send a code with type 1, the area code and the mobile. Submit sends the area code,
 * the mobile, the trimmed code and the trimmed new password. time() starts a countdown on the get
 * button, which onDestroy cancels.
 */
package com.jallerex.xinyuexin.account.ui

import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.view.View

import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.route.ClassPath
import com.jallerex.xinyuexin.account.R
import com.jallerex.xinyuexin.account.presenter.LoginWjmmPresenter
import com.jallerex.xinyuexin.account.utils.ToolUtils
import kotlinx.android.synthetic.main.activity_login_wjmm.*

@ClassPath(path = "login_wjmm")
class LoginWjmmActivity : BaseActivity<LoginWjmmActivity, LoginWjmmPresenter>() {

    // Area code sent with both requests; shown in the UI as "+" plus this value after a selection.
    private var areacodeInfo = "86"

    override fun getLayout(): Int {
        return R.layout.activity_login_wjmm
    }

    override fun initPresenter(): LoginWjmmPresenter? {
        return LoginWjmmPresenter()
    }

    override fun initView() {
        areaCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toActivityResult(LoginAreaCodeActivity::class.java, 666)
            }
        })
        // Links the mobile field to its clear icon with the value 7, matching the 7-character
        // mobile threshold on the password screen.
        ToolUtils.setDelete(mobile, clean, 7)
        get.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The mobile is sent untrimmed, unlike the code and password on submit.
                mPresenter?.sendCode(1, areacodeInfo, mobile.text.toString())
            }
        })
        ToolUtils.setDelete(pass, clean1, 6)
        clean.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mobile.text = Editable.Factory.getInstance().newEditable("")
            }
        })
        clean1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pass.text = Editable.Factory.getInstance().newEditable("")
            }
        })
        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPresenter?.loginwjmm(areacodeInfo, mobile.text.toString(), yzm.text.toString().trim(), pass.text.toString().trim())
            }
        })
    }

    override fun hideHead(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Area code chosen in LoginAreaCodeActivity
        if (requestCode == 666 && resultCode == 888) {
            // The !! throws if a result with code 888 arrives without a "code" extra.
            areacodeInfo = data?.getStringExtra("code")!!
            areaCode.text = "+$areacodeInfo"
        }
    }

    private var timer: CountDownTimer? = null

    // Keeps the timer returned by ToolUtils.setTimer so onDestroy can reach it; calling time()
    // again replaces the reference without cancelling the earlier timer.
    fun time() {
        timer = ToolUtils.setTimer(get)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further countdown callbacks from touching the get button after the
        // activity is destroyed.
        if (timer != null) {
            timer!!.cancel()
        }
    }

}
