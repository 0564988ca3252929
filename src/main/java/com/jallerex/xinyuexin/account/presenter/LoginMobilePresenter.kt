/*
 * Handles two server calls for the mobile login screen. loginThrid tries to sign in with a
 * third-party type and openid. sendCode requests a verification code after checking the number.
 * Results reach the view only on a SUCCESS status, and loading is shown right before each request.
 */
package com.jallerex.xinyuexin.account.presenter

import android.text.TextUtils

import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.jallerex.xinyuexin.account.api.AccountModel
import com.jallerex.xinyuexin.account.bean.LoginBean
import com.jallerex.xinyuexin.account.ui.LoginMobileActivity

class LoginMobilePresenter:BasePresenter<LoginMobileActivity>() {
    fun loginThrid(type:String,openid:String){
        mView?.showLoading()
        requestData(AccountModel.getInstance().loginThrid(type,openid),object :Callback<LoginBean>(){
            override fun onSuccess(data: LoginBean) {
                if (data.status == Constants.SUCCESS){
                    ToastUtil.showToast(data.msg)
                    data.data?.let {
                        // An is_login value of "1" signs the user in directly. Any other value
                        // goes to loginFail with the same type string that was sent.
                        if (it.is_login.equals("1")){
                            mView?.loginSuccess(it)
                        }else{
                            mView?.loginFail(type)
                        }

                    }

                }
            }
        })
    }

    fun sendCode(types:Int,areacode:String,mobile:String){
        if (TextUtils.isEmpty(mobile)){
            ToastUtil.showToast("手机号码不能为空!")
            return
        }
        // An 11-digit number is enforced only for area code 86; other area codes only need a
        // non-empty number.
        if (areacode.equals("86")){
            if (mobile.length != 11){
                ToastUtil.showToast("请输入正确的手机号码")
                return
            }
        }

        mView?.showLoading()
        requestData(AccountModel.getInstance().sendCode(types, areacode, mobile),object :Callback<BaseBean>(){
            override fun onSuccess(data: BaseBean) {
                if (data.status == Constants.SUCCESS){
                    ToastUtil.showToast(data.msg)
                    // On success this presenter calls the view's sendCode(), not time() as the
                    // binding and reset screens do.
                    mView?.sendCode()
                }
            }

        })
    }
}
