/*
 * Validates a phone number and password, posts them to AccountModel.loginPass and hands the
 * returned login data to the view on success. The checks run in order and stop at the first
 * failure, so at most one toast is shown per attempt.
 */
package com.jallerex.xinyuexin.account.presenter

import android.text.TextUtils

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.jallerex.xinyuexin.account.api.AccountModel
import com.jallerex.xinyuexin.account.bean.LoginBean
import com.jallerex.xinyuexin.account.ui.LoginPassActivity

class LoginPassPresenter:BasePresenter<LoginPassActivity>() {
    fun loginpass(mobile:String,password:String){
        if (TextUtils.isEmpty(mobile)){
            ToastUtil.showToast("请输入手机号!")
            return
        }
        // The number must be exactly 11 characters, because no area code is taken by this method.
        if (mobile.length != 11){
            ToastUtil.showToast("请输入正确的手机号码")
            return
        }
        if (TextUtils.isEmpty(password)){
            ToastUtil.showToast("请输入密码")
            return
        }
        // Six characters is the minimum, so "12345" is rejected and "123456" goes on to the
        // request.
        if (password.length < 6){
            ToastUtil.showToast("请输入正确的密码")
            return
        }

        mView?.showLoading()
        requestData(AccountModel.getInstance().loginPass(mobile, password),object :Callback<LoginBean>(){
            override fun onSuccess(data: LoginBean) {
                if (data.status == Constants.SUCCESS){
                    ToastUtil.showToast(data.msg)
                    // A success reply with null data shows the toast but does not call
                    // loginSuccess.
                    data.data?.let {
                        mView?.loginSuccess(it)
                    }

                }
            }

        })
    }


}
