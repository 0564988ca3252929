/*
 * Drives the screen that binds a new mobile number. sendCode requests a verification code for the
 * entered number, and newMobile then submits the number and code through AccountModel. Both
 * methods reject bad input with a toast before showing loading or sending anything. When newMobile
 * succeeds, the presenter stores the new area code and number locally, sets result 888 on
 * MobileNewActivity and closes it.
 */
package com.jallerex.xinyuexin.account.presenter

import android.text.TextUtils
import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.util.SPUtils
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.jallerex.xinyuexin.account.api.AccountModel
import com.jallerex.xinyuexin.account.ui.MobileNewActivity

class MobileNewPresenter : BasePresenter<MobileNewActivity>() {
    fun sendCode(types: Int, areacode: String, mobile: String) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast("手机号码不能为空!")
            return
        }
        // Length is checked only for area code "86", which needs exactly 11 digits. Any other area
        // code accepts a non-empty number of any length.
        if("86".equals(areacode)&&mobile.length!=11){
            ToastUtil.showToast("请输入正确的手机号码")
            return
        }
        if (null != mView)mView!!.showLoading()
        requestData(
                AccountModel.getInstance().sendCode(types, areacode, mobile),
                object : Callback<BaseBean>() {

                    override fun onSuccess(data: BaseBean) {
                        if (Constants.SUCCESS == data.status) {
                            // The toast shows the server's own msg text, not a fixed string.
                            ToastUtil.showToast(data.msg)
                            //获取验证码成功
                            mView?.time()
                        }
                    }
                })
    }


    fun newMobile(areacode: String, mobile: String, yzm: String) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast("请输入手机号")
            return
        }
        if("86".equals(areacode)&&mobile.length!=11){
            ToastUtil.showToast("请输入正确的手机号码")
            return
        }
        if (TextUtils.isEmpty(yzm)) {
            ToastUtil.showToast("请输入验证码")
            return
        }
        if (yzm.length < 6) {
            ToastUtil.showToast("请输入正确的验证码")
            return
        }
        if (mView != null)mView!!.showLoading()
        requestData(
                AccountModel.getInstance().newMobile(areacode, mobile, yzm),
                object : Callback<BaseBean>() {

                    override fun onSuccess(data: BaseBean) {
                        if (Constants.SUCCESS == data.status){
                            ToastUtil.showToast(data.msg)
                            // The stored values are the ones passed to newMobile and captured by
                            // this callback. They are written before finish, so they are already
                            // in SPUtils when the caller handles the result.
                            SPUtils.put(mView, Constants.AREACODE, areacode)
                            SPUtils.put(mView, Constants.MOBILE, mobile)
                            mView?.setResult(888)
                            mView?.finish()
                        }
                    }
                })
    }

}
