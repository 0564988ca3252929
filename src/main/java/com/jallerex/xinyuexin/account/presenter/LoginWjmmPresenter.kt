/*
 * Two steps share one view. sendCode checks the number and requests a code. loginwjmm then checks
 * the number, code and new password and submits all four values through AccountModel.xgPass. Each
 * method stops at the first failed check with a toast, shows loading only once the input passes,
 * and acts on the view only when the status equals SUCCESS.
 */
package com.jallerex.xinyuexin.account.presenter

import android.text.TextUtils

import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.jallerex.xinyuexin.account.api.AccountModel
import com.jallerex.xinyuexin.account.ui.LoginWjmmActivity

class LoginWjmmPresenter:BasePresenter<LoginWjmmActivity>() {
    fun sendCode(types:Int,areacode:String,mobile:String){
        if (TextUtils.isEmpty(mobile)){
            ToastUtil.showToast("手机号码不能为空!")
            return
        }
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
                    // time() runs only after a successful send, never on a rejected input or a
                    // failed reply.
                    mView?.time()
                }
            }

        })
    }

    fun loginwjmm(areacode:String,mobile:String,yzm:String,password:String){
        if (TextUtils.isEmpty(mobile)){
            ToastUtil.showToast("请输入手机号!")
            return
        }
        // As when the code is sent, 11 digits are required only for area code 86.
        if (areacode.equals("86") && mobile.length != 11){
            ToastUtil.showToast("请输入正确的手机号码")
            return
        }
        // Unlike the binding flow, the code is checked only for emptiness here, with no minimum
        // length.
        if (TextUtils.isEmpty(yzm)){
            ToastUtil.showToast("请输入验证码")
            return
        }
        if (TextUtils.isEmpty(password)){
            ToastUtil.showToast("请输入密码")
            return
        }
        // The new password needs at least six characters, the same minimum the password login
        // uses.
        if (password.length < 6){
            ToastUtil.showToast("请输入正确的密码")
            return
        }
        mView?.showLoading()
        // areacode is forwarded with the request, so the server receives the same area code that
        // decided whether the 11-digit check applied.
        requestData(AccountModel.getInstance().xgPass(areacode, mobile,yzm, password),object :Callback<BaseBean>(){
            override fun onSuccess(data: BaseBean) {
                if (data.status == Constants.SUCCESS){
                    ToastUtil.showToast(data.msg)
                    // On success the screen closes after toasting the server's msg; any other
                    // status leaves it open so the user can try again.
                    mView?.finish()
                }
            }

        })
    }
}
