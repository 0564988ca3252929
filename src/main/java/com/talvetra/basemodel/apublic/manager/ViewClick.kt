/*
 * Click helpers that treat a non-empty stored USER_ID as logged in; without one, they start the
 * login_mobile route instead of the action. setOnclickListener only forwards to the platform
 * method.
 */
package com.talvetra.basemodel.apublic.manager

import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.talvetra.basemodel.apublic.base.BaseApplication
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.route.RouteManager
import com.talvetra.basemodel.apublic.util.SPUtils

/**
 * 点击
 */
fun View.setOnclickListener(listener: View.OnClickListener) {
    setOnClickListener(listener)
}

/**
 * 需要判断用户登陆
 */
fun View.setOnCheckLoginListener(listener : () -> Unit) {
    // The check runs on each click rather than at setup, so a login done later takes effect at
    // once.
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(view: View?) {
            val userId = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
            if (!TextUtils.isEmpty(userId)) {
                listener()
            } else {
                RouteManager.getInstance().builder()
                    .setRoute("login_mobile")
                    .start()
            }
        }
    })
}

/**
 * Returns true when logged in, and false after starting the login route, so callers should stop
 * their action.
 */
fun Activity.checkLogin(): Boolean {
    val userId = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
    val runLogin = TextUtils.isEmpty(userId)
    if (runLogin) {
        RouteManager.getInstance().builder()
            .setRoute("login_mobile")
            .start()
    }
    return !runLogin
}

/**
 * Same check as the Activity version, for fragments.
 */
fun Fragment.checkLogin(): Boolean {
    val userId = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
    val runLogin = TextUtils.isEmpty(userId)
    if (runLogin) {
        RouteManager.getInstance().builder()
            .setRoute("login_mobile")
            .start()
    }
    return !runLogin
}
