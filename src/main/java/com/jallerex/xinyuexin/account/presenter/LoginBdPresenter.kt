/*
 * Drives the phone-binding screen. sendCode validates the number and requests a verification code,
 * then calls the view's time() step. bdMobile submits the third-party identity fields together
 * with the number and code. Both methods reject bad input with a toast before showing loading, and
 * call the view only when the response status equals SUCCESS.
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
import com.jallerex.xinyuexin.account.ui.LoginBdActivity

class LoginBdPresenter:BasePresenter<LoginBdActivity>() {
    fun sendCode(types:Int,areacode:String,mobile:String){
        if (TextUtils.isEmpty(mobile)){
            ToastUtil.showToast("手机号码不能为空!")
            return
        }
        // The 11-digit rule applies only to area code 86. For example, areacode "852" with an
        // 8-digit number goes straight to the request.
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
                    // time() is called only after the server accepts the request, so a failed send
                    // does not trigger it.
                    mView?.time()
                }
            }

        })
    }

    fun bdMobile(type:String,openid:String,nickname:String,head_pic:String,unionid:String,mobile:String,yzm:String){
        if (TextUtils.isEmpty(mobile)){
            ToastUtil.showToast("请输入手机号!")
            return
        }
        // Here the length check does not depend on any area code, because none is passed to this
        // method.
        if (mobile.length != 11){
            ToastUtil.showToast("请输入正确的手机号码")
            return
        }
        if (TextUtils.isEmpty(yzm)){
            ToastUtil.showToast("请输入验证码")
            return
        }
        // Codes shorter than six characters are rejected, and longer ones are passed through
        // unchanged.
        if (yzm.length < 6){
            ToastUtil.showToast("请输入正确的验证码")
            return
        }

        mView?.showLoading()
        requestData(AccountModel.getInstance().bdMobile(type, openid, nickname, head_pic, unionid, mobile, yzm),object :Callback<LoginBean>(){
            override fun onSuccess(data: LoginBean) {
                if (data.status == Constants.SUCCESS){
                    ToastUtil.showToast(data.msg)
                    // With a success status but null data, the toast still shows and loginSuccess
                    // is skipped.
                    data.data?.let {
                        mView?.loginSuccess(it)
                    }

                }
            }

        })
    }


}
