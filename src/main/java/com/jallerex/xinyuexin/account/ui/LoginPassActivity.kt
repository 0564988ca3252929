/*
 * Password login screen: two text watchers record the mobile and password text and switch the
 * login button between an active and a grey style once mobile has at least 7 characters and
 * password at least 6. Each clear icon empties its field. A login click hands the recorded strings
 * to the presenter. loginSuccess persists the returned account fields with SPUtils, sends the
 * ACTION_LOGIN broadcast to this package's NotificationReceiver, sets result 888 and finishes.
 */
package com.jallerex.xinyuexin.account.ui

import android.content.ComponentName
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BaseApplication
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.route.ClassPath
import com.talvetra.basemodel.apublic.route.RouteManager
import com.talvetra.basemodel.apublic.util.IntoUtils
import com.talvetra.basemodel.apublic.util.SPUtils
import com.jallerex.xinyuexin.account.R
import com.jallerex.xinyuexin.account.bean.LoginBean
import com.jallerex.xinyuexin.account.presenter.LoginPassPresenter
import kotlinx.android.synthetic.main.activity_login_pass.*

@ClassPath(path = "login_pass")
class LoginPassActivity : BaseActivity<LoginPassActivity, LoginPassPresenter>() {
    override fun getLayout(): Int {
        return R.layout.activity_login_pass
    }

    // Last mobile text seen by the mobile watcher; the password watcher reads it, so the button
    // style always reflects both fields whichever one changed last.
    private var mobileStr: String = ""
    // Last password text seen by the password watcher, read by the mobile watcher for the same
    // combined check.
    private var passStr: String = ""

    override fun initPresenter(): LoginPassPresenter? {
        return LoginPassPresenter()
    }

    override fun initView() {
        mobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                mobileStr = s.toString()
                // Example: mobile "1381234" (7 chars) with password "abc123" (6 chars) gives the
                // active style; deleting one password character greys the button, but this clear
                // icon stays visible because the mobile length is still 7.
                if (s.length >= 7 && passStr.length >= 6) {
                    login.setBackgroundResource(R.drawable.main_select_3)
                    login.setTextColor(ContextCompat.getColor(context, R.color.white))
                    clean.visibility = View.VISIBLE
                } else {
                    login.setBackgroundResource(R.drawable.btn_grey_3)
                    login.setTextColor(ContextCompat.getColor(context, R.color.font3))
                    // In the grey branch, the clear icon's visibility depends only on this field's
                    // own length, not on the password.
                    clean.visibility = if (s.length < 7) View.INVISIBLE else View.VISIBLE
                }
            }
        })
        pass.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                passStr = s.toString()
                // Mirror of the mobile check: the same 7 and 6 thresholds, seen from the password
                // side.
                if (s.length >= 6 && mobileStr.length >= 7) {
                    login.setBackgroundResource(R.drawable.main_select_3)
                    login.setTextColor(ContextCompat.getColor(context, R.color.white))
                    clean1.visibility = View.VISIBLE
                } else {
                    login.setBackgroundResource(R.drawable.btn_grey_3)
                    login.setTextColor(ContextCompat.getColor(context, R.color.font3))
                    clean1.visibility = if (s.length < 6) View.INVISIBLE else View.VISIBLE
                }
            }
        })
        clean.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Setting empty text fires afterTextChanged, which resets mobileStr to "" and
                // greys the button.
                mobile.text = Editable.Factory.getInstance().newEditable("")
            }
        })
        clean1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pass.text = Editable.Factory.getInstance().newEditable("")
            }
        })
        login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sends the stored strings whatever the button style is, so the click is not gated
                // by the length thresholds.
                mPresenter?.loginpass(mobileStr,passStr)
            }
        })
        wjmm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toActivity(LoginWjmmActivity::class.java, null)
            }
        })
        IntoUtils.intoRule(this, rule)
    }

    override fun hideHead(): Boolean {
        return false
    }

    fun loginSuccess(data: LoginBean.DataBean) {
        // Null fields are stored as empty strings, so every key is written on each successful
        // login.
        SPUtils.put(this, Constants.USER_ID, data.user_id ?: "")
        SPUtils.put(this, Constants.NICKNAME, data.nickname ?: "")
        SPUtils.put(this, Constants.HEAD_PIC, data.face ?: "")
        SPUtils.put(this, Constants.MOBILE, data.mobile ?: "")
        SPUtils.put(this, Constants.token, data.token ?: "")
        SPUtils.put(this, Constants.AREACODE, data.areacode ?: "")
        // Marks the user as logged in with the string "1", not a boolean.
        SPUtils.put(this, Constants.ISLOGIN, "1")
        // Notify the app's notification receiver that the user has logged in
        val intent = Intent(Constants.ACTION_LOGIN)
        // The explicit component targets the class named "receiver.NotificationReceiver" under
        // this app's package name.
        intent.component = ComponentName(packageName, packageName + ".receiver.NotificationReceiver")
        BaseApplication.context?.sendBroadcast(intent)
        // Result code 888 is returned to whichever activity started this one for a result.
        setResult(888)
        finish()
    }

    fun selectIdentity() {
        RouteManager.getInstance().builder().setRoute("app://selectIdentity").start()
    }


}
