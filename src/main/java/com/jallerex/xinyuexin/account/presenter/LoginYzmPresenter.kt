/*
 * Validates phone-login input and sends two account requests through AccountModel: one asks for a
 * verification code, the other logs in with that code. Each method runs its guards first. A failed
 * guard shows a toast and returns before showLoading or requestData, so no request goes out.
 * Responses arrive in Callback.onSuccess. Only a status equal to Constants.SUCCESS reaches the
 * LoginYzmActivity held in mView.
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
import com.jallerex.xinyuexin.account.ui.LoginYzmActivity

class LoginYzmPresenter : BasePresenter<LoginYzmActivity>() {
    fun sendCode(types: Int, areacode: String, mobile: String) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast("手机号码不能为空!")
            return
        }
        // The 11-digit rule applies only when areacode is exactly "86". For example, "86" with a
        // 10-digit number is rejected, while "852" with an 8-digit number goes on to the request.
        if("86".equals(areacode)&&mobile.length!=11){
            ToastUtil.showToast("请输入正确的手机号码")
            return
        }
        if (null != mView)mView!!.showLoading()
        requestData(
                AccountModel.getInstance().sendCode(types,areacode,mobile),
                object : Callback<BaseBean>() {

                    override fun onSuccess(data: BaseBean) {
                        if (Constants.SUCCESS == data.status) {
                            ToastUtil.showToast("发送成功")
                            //获取验证码成功
                            mView?.time()
                        }
                    }
                })
    }

    fun loginYzm(areacode: String, mobile: String, yzm: String) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast("请输入手机号!")
            return
        }
        if("86".equals(areacode)&&mobile.length!=11){
            ToastUtil.showToast("请输入正确的手机号码")
            return
        }
        if(TextUtils.isEmpty(yzm)){
            ToastUtil.showToast("请输入验证码")
            return
        }
        // Only a minimum length is enforced: "12345" is rejected, but a 7-character code is still
        // sent to the server.
        if(yzm.length<6){
            ToastUtil.showToast("请输入正确的验证码")
            return
        }

        if (mView != null)mView!!.showLoading()
        requestData(
                AccountModel.getInstance().loginYzm(areacode, mobile, yzm),
                object : Callback<LoginBean>() {

                    override fun onSuccess(data: LoginBean) {
                        if (Constants.SUCCESS == data.status) {
                            ToastUtil.showToast(data.msg)
                            //登录成功
                            val datas = data.data
                            // Even after the success toast, loginSuccess is called only when the
                            // response carries a non-null data payload.
                            if(null != datas){
                                mView?.loginSuccess(datas)
                            }
                        }
                    }
                })
    }



}
