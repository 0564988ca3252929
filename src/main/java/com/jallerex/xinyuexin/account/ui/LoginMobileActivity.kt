/*
 * Phone-number login screen. The user picks an area code, enters a number and asks for a
 * verification code, or switches to password login or a third-party login. sendCode, loginSuccess
 * and loginFail are public entry points for the outcome of those requests. sendCode opens code
 * entry, loginFail opens the binding screen with the identity saved by login_thrid, and
 * loginSuccess stores the user and closes. Each child screen is started with request 888, and a
 * 888 result from any of them makes this screen finish with RESULT_OK.
 */
package com.jallerex.xinyuexin.account.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BaseApplication
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.listener.UmAuthListener
import com.talvetra.basemodel.apublic.route.ClassPath
import com.talvetra.basemodel.apublic.util.IntoUtils
import com.talvetra.basemodel.apublic.util.SPUtils
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.talvetra.basemodel.apublic.util.UmengUtil
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.jallerex.xinyuexin.account.R
import com.jallerex.xinyuexin.account.bean.LoginBean
import com.jallerex.xinyuexin.account.presenter.LoginMobilePresenter
import kotlinx.android.synthetic.main.activity_login_mobile.*

@ClassPath(path = "login_mobile")
class LoginMobileActivity : BaseActivity<LoginMobileActivity, LoginMobilePresenter>() {
    override fun getLayout(): Int {
        return R.layout.activity_login_mobile
    }

    // Keeps the base header visible, because initView sets its left icon.
    override fun hideHead(): Boolean {
        return false
    }

    override fun initPresenter(): LoginMobilePresenter {
        return LoginMobilePresenter()
    }

    override fun initView() {
        this.getHeadLayout().setLeftImg(ContextCompat.getDrawable(this, R.drawable.cancel_black))

        areaCode.setOnClickListener {
            toActivityResult(LoginAreaCodeActivity::class.java, 666)
        }
        mobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Seven characters is the shortest length the click handler accepts, so the button
                // looks enabled from that length on; the styling alone does not block clicks on
                // shorter input.
                if (s.length >= 7) {
                    btnYzm.setBackgroundResource(R.drawable.shap_appcolor_23)
                    btnYzm.setTextColor(ContextCompat.getColor(context, R.color.white))
                    clean.visibility = View.VISIBLE
                } else {
                    btnYzm.setBackgroundResource(R.drawable.btn_grey_23)
                    btnYzm.setTextColor(ContextCompat.getColor(context, R.color.font3))
                    clean.visibility = View.INVISIBLE
                }
            }


        })
        clean.setOnClickListener {
            mobile.text = Editable.Factory.getInstance().newEditable("")
        }

        btnYzm.setOnClickListener {
            val phone = mobile.text.toString()
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast("手机号码不能为空!")
            } else if (areacodeInfo == "86" && phone.length != 11 || phone.length < 7) {
                ToastUtil.showToast("请输入正确的手机号码")
            } else {
                mPresenter?.sendCode(3, areacodeInfo, phone)
            }
        }

        passLogin.setOnClickListener {
            toActivityResult(LoginPassActivity::class.java, 888)
        }

        IntoUtils.intoRule(this, rule)


        wechat.setOnClickListener {
            // The first argument becomes the type sent to loginThrid, the same type loginFail
            // later passes to the binding screen.
            login_thrid("1", SHARE_MEDIA.WEIXIN)
        }

        qq.setOnClickListener {
            login_thrid("2", SHARE_MEDIA.QQ)
        }
        weibo.setOnClickListener {
            login_thrid("3", SHARE_MEDIA.SINA)
        }
    }

    // These fields keep the last successful third-party identity so loginFail can hand it to the
    // binding screen; they stay empty until an authorization succeeds.
    private var openid = ""
    private var unionid = ""
    private var nickname = ""
    private var head_pic = ""
    private fun login_thrid(type: String, plat: SHARE_MEDIA) {
        UmengUtil.auth(this, plat, object : UmAuthListener {

            override fun authSuccess(openId: String, iconUrl: String, name: String, unionId: String) {
                this@LoginMobileActivity.openid = openId
                this@LoginMobileActivity.unionid = unionId
                this@LoginMobileActivity.nickname = name
                this@LoginMobileActivity.head_pic = iconUrl
                // Only type and openid go to the presenter here; the other values are kept for a
                // possible loginFail.
                mPresenter?.loginThrid(type, openid);
            }
        });
    }

    private var areacodeInfo = "86";
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded for every request before the checks below, so the third-party SDK can complete
        // an authorization that returns through this callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 666 && resultCode == 888) {
            areacodeInfo = data!!.getStringExtra("code")
            areaCode.text = "+$areacodeInfo"
        } else if (requestCode == 888 && resultCode == 888) {
            setResult(Activity.RESULT_OK)
            finish()
        }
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
        // As in the binding screen, the login flag is set only after all user fields are saved.
        SPUtils.put(this, Constants.ISLOGIN, "1")

        val intent =
            Intent(Constants.ACTION_LOGIN);
        // An explicit component restricts delivery to the named receiver class.
        intent.component = ComponentName(
            packageName,
            "com.jallerex.mitan.receiver.NotificationReceiver"
        )
        BaseApplication.context?.sendBroadcast(intent)

        // Unlike LoginBdActivity, which returns 888, this screen reports RESULT_OK to its own
        // caller.
        setResult(Activity.RESULT_OK)
        finish()
    }

    //第三方登录未绑定手机号，跳转绑定
    fun loginFail(type: String) {
        // The bundle keys match the extras that LoginBdActivity reads in initView, and the
        // identity values come from the last successful authorization.
        val bundle = Bundle()
        bundle.putString("type", type)
        bundle.putString("openid", openid)
        bundle.putString("unionid", unionid)
        bundle.putString("nickname", nickname)
        bundle.putString("head_pic", head_pic)
        toActivityResult(LoginBdActivity::class.java, 888, bundle)
    }

    fun sendCode() {
        // The number is read again at this point, so an edit made after the code request reaches
        // the code screen, while the area code is the one currently selected.
        val phone = mobile.text.toString()
        val bundle = Bundle()
        bundle.putString("areacode", areacodeInfo)
        bundle.putString("mobile", phone)
        toActivityResult(LoginYzmActivity::class.java, 888, bundle)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
