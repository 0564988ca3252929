/*
 * Binds a phone number to a third-party login. The third-party identity arrives as intent extras.
 * The user picks an area code, types a number and requests a verification code, then submits the
 * number, the code and the identity through the presenter. An area code chosen in the picker
 * replaces the default "86", which is sent with both requests. On success, loginSuccess stores the
 * returned user fields in preferences, broadcasts the login action and finishes with result 888.
 */
package com.jallerex.xinyuexin.account.ui

import android.content.ComponentName
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable

import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BaseApplication
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.route.ClassPath
import com.talvetra.basemodel.apublic.util.LgUtil
import com.talvetra.basemodel.apublic.util.SPUtils
import com.jallerex.xinyuexin.account.R
import com.jallerex.xinyuexin.account.bean.LoginBean
import com.jallerex.xinyuexin.account.presenter.LoginBdPresenter
import com.jallerex.xinyuexin.account.utils.ToolUtils
import kotlinx.android.synthetic.main.activity_login_bd.*

/*
* 第三方登录绑定手机号
* */
@ClassPath(path = "login_bd")
class LoginBdActivity : BaseActivity<LoginBdActivity, LoginBdPresenter>() {
    override fun getLayout(): Int {

        return R.layout.activity_login_bd

    }

    override fun initPresenter(): LoginBdPresenter {
        return LoginBdPresenter()
    }

    // Holds the countdown started by time() so onDestroy can cancel it; it stays null if time()
    // never ran.
    private var timer:CountDownTimer?=null
    override fun initView() {

        back.setOnClickListener {
            closeInputMethod()
            finish()
        }

        areaCode.setOnClickListener {
            // Request code 666 pairs with the check in onActivityResult, and only result 888 from
            // the picker changes the area code.
            toActivityResult(LoginAreaCodeActivity::class.java, 666)
        }
        ToolUtils.setDelete(mobile, clean, 7)

        clean.setOnClickListener {
            mobile.text = Editable.Factory.getInstance().newEditable("")
        }
        get.setOnClickListener {
            // Sends the current area code, "86" unless the picker returned another, with the
            // trimmed number.
            mPresenter?.sendCode(3,areacodeInfo,mobile.text.toString().trim())
        }

        //获取第三方参数
        val type = intent.getStringExtra("type")
        // These extras are read once here and captured by the submit listener below; a missing
        // extra is null and is passed on as null.
        val openid = intent.getStringExtra("openid")
        val unionid = intent.getStringExtra("unionid")
        val nickname = intent.getStringExtra("nickname")
        val head_pic = intent.getStringExtra("head_pic")
        LgUtil.e("$type,$openid,$unionid,$nickname,$head_pic")


        submit.setOnClickListener {
            // The argument order puts unionid after head_pic, unlike the order in which the extras
            // are read above.
            mPresenter?.bdMobile(type,openid,nickname,head_pic,unionid, mobile.text.toString().trim(),yzm.text.toString().trim())
        }
    }
    private var areacodeInfo="86";
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match, so a picker closed without result 888 leaves the shown "+86" and
        // areacodeInfo unchanged.
        if (requestCode == 666 && resultCode == 888) {
            areacodeInfo = data!!.getStringExtra("code")
            areaCode.text = "+$areacodeInfo"
        }
    }
    //验证码倒计时器
    fun time(){
        timer=ToolUtils.setTimer(get)
    }
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }
    //登录成功后保存用户信息
    fun loginSuccess(data: LoginBean.DataBean) {
        SPUtils.put(
            this,
            Constants.USER_ID,
            data.user_id ?: ""
        )
        SPUtils.put(
            this,
            Constants.NICKNAME,
            data.nickname ?: ""
        )
        SPUtils.put(
            this,
            Constants.HEAD_PIC,
            data.face ?: ""
        )
        SPUtils.put(
            this,
            Constants.MOBILE,
            data.mobile ?: ""
        )
        SPUtils.put(
            this,
            Constants.token,
            data.token ?: ""
        )
        SPUtils.put(
            this,
            Constants.AREACODE,
            data.areacode ?: ""
        )
        // The login flag is written only after every user field; null fields are stored as empty
        // strings rather than skipped.
        SPUtils.put(this, Constants.ISLOGIN, "1")
        val intent =
            Intent(Constants.ACTION_LOGIN);
        // The explicit component means the broadcast is delivered only to that receiver class in
        // this app's package.
        intent.component = ComponentName(
            packageName,
            packageName + ".receiver.NotificationReceiver"
        )
        BaseApplication.context?.sendBroadcast(intent)
        // Result 888 is what LoginMobileActivity checks under request 888 before it finishes as
        // well.
        setResult(888)
        finish()
    }
}
