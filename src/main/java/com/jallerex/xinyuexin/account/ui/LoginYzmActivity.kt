/*
 * Second step of login by verification code. It reads the area code and phone number from the
 * launching intent and shows them masked, and initData starts a 60-second resend countdown.
 * Filling every box of the code field sends the login request through the presenter, with no
 * separate submit tap. Tapping the countdown label asks for a new code, but only once the label is
 * clickable again. loginSuccess saves the returned user fields to preferences, notifies a fixed
 * receiver and closes the screen with result 888.
 */
package com.jallerex.xinyuexin.account.ui

import android.content.ComponentName
import android.content.Intent
import android.os.CountDownTimer
import android.widget.TextView
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BaseApplication
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.route.ClassPath
import com.talvetra.basemodel.apublic.util.SPUtils
import com.talvetra.basemodel.apublic.util.StringUtils
import com.talvetra.basemodel.apublic.widget.SeparatedEditText
import com.jallerex.xinyuexin.account.R
import com.jallerex.xinyuexin.account.bean.LoginBean
import com.jallerex.xinyuexin.account.presenter.LoginYzmPresenter

@ClassPath(path = "login_yzm")
class LoginYzmActivity : BaseActivity<LoginYzmActivity, LoginYzmPresenter>() {

    override fun getLayout(): Int {
        return R.layout.activity_login_yzm
    }

    override fun initPresenter(): LoginYzmPresenter {
        return LoginYzmPresenter()
    }

    override fun initView() {
        // A missing extra becomes an empty string, so the label then shows a bare "+" and both
        // requests carry empty values.
        areacodeInfo = intent.getStringExtra("areacode") ?: ""
        mobileInfo = intent.getStringExtra("mobile") ?: ""
        val mobile = findViewById<TextView>(R.id.mobile)
        mobile.text = getString(R.string.loginStr22, "+$areacodeInfo" + "  " + StringUtils.showPhone(mobileInfo))

        val separatedEditText = findViewById<SeparatedEditText>(R.id.yzmEt)
        separatedEditText.setTextChangedListener(object : SeparatedEditText.TextChangedListener {
            override fun textChanged(changeText: CharSequence) {

            }

            // Fires once the code field is full, so the complete code goes straight to the
            // presenter with the area code and number read in initView.
            override fun textCompleted(completeText: CharSequence) {
                mPresenter?.loginYzm(areacodeInfo, mobileInfo, completeText.toString())
            }

        })

        findViewById<TextView>(R.id.time).setOnClickListener {
            // The first argument is 3 here, against 1 and 2 in the change-number screens.
            mPresenter?.sendCode(3, areacodeInfo, mobileInfo)
        }

    }

    private var areacodeInfo = ""

    private var mobileInfo = ""

    override fun initData() {

        time()
    }

    private var timer: CountDownTimer? = null

    /**
     * Each tick shows whole seconds left, truncated by integer division: 59990 ms left shows 59.
     * The label is unclickable while counting and becomes clickable in onFinish, so resend taps do
     * nothing for the 60 seconds.
     */
    fun time() {
        timer =
            object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.time).text = getString(
                        R.string.loginStr23,
                        "${millisUntilFinished / 1000}"
                    )

                    findViewById<TextView>(R.id.time).isClickable = false

                }

                override fun onFinish() {
                    findViewById<TextView>(R.id.time).text = "点击重新发送"

                    findViewById<TextView>(R.id.time).isClickable = true

                }
            }
        timer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks that would otherwise keep updating views of a destroyed activity.
        timer?.cancel()
    }

    fun loginSuccess(data: LoginBean.DataBean) {
        //登录保存信息
        SPUtils.put(this, Constants.USER_ID, data.user_id ?: "")
        SPUtils.put(this, Constants.NICKNAME, data.nickname ?: "")
        SPUtils.put(this, Constants.HEAD_PIC, data.face ?: "")
        SPUtils.put(this, Constants.MOBILE, data.mobile ?: "")
        SPUtils.put(this, Constants.token, data.token ?: "")
        SPUtils.put(this, Constants.AREACODE, data.areacode ?: "")
        // The logged-in flag is written only after all profile fields are saved.
        SPUtils.put(this, Constants.ISLOGIN, "1")
        val intent = Intent(Constants.ACTION_LOGIN)
        // An explicit component sends the broadcast only to that receiver class inside this app's
        // package.
        intent.component = ComponentName(
            packageName,
            "com.jallerex.mitan.receiver.NotificationReceiver"
        )
        BaseApplication.context?.sendBroadcast(intent)

        // Result 888 lets the screen that started this one see that the login succeeded.
        setResult(888)
        finish()

    }

}
