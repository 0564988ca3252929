/*
 * Backs the step that confirms the current mobile number. sendCode requests a code for a given
 * number, and oldMobile submits that number with the code the user typed. Requests go through
 * AccountModel after showLoading is called on MobileOldActivity. The view hears only of results
 * whose status equals Constants.SUCCESS.
 */
package com.jallerex.xinyuexin.account.presenter

import android.text.TextUtils
import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.jallerex.xinyuexin.account.api.AccountModel
import com.jallerex.xinyuexin.account.ui.MobileOldActivity

class MobileOldPresenter : BasePresenter<MobileOldActivity>() {


    fun sendCode(types: Int, areacode: String, mobile: String) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast("手机号码不能为空!")
            return
        }
        if ("86".equals(areacode)&&mobile.length!=11){
            ToastUtil.showToast("请输入正确的手机号码")
            return
        }
        if (null != mView)mView!!.showLoading()
        requestData(
                AccountModel.getInstance().sendCode(types, areacode, mobile),
                object : Callback<BaseBean>() {

                    override fun onSuccess(data: BaseBean) {
                        if (Constants.SUCCESS == data.status) {
                            ToastUtil.showToast(data.msg)
                            //获取验证码成功
                            mView?.time()
                        }
                    }
                })
    }




    /**
     * Only the code is validated here. mobile is forwarded as given, without the empty and length
     * checks that sendCode applies.
     */
    fun oldMobile(mobile: String,yzm: String) {
        if (TextUtils.isEmpty(yzm)) {
            ToastUtil.showToast("请输入验证码")
            return
        }
        // A code shorter than 6 characters, such as "12345", stops here; 6 or more characters
        // pass.
        if (yzm.length < 6) {
            ToastUtil.showToast("请输入正确的验证码")
            return
        }
        if (mView != null)mView!!.showLoading()
        requestData(
                AccountModel.getInstance().oldMobile(mobile, yzm),
                object : Callback<BaseBean>() {

                    override fun onSuccess(data: BaseBean) {
                        if (Constants.SUCCESS == data.status){
                            ToastUtil.showToast(data.msg)
                            // Success() is the view's only signal that the number and code were
                            // accepted. Any other status produces no view call here.
                            mView?.Success()
                        }
                    }
                })
    }
}
