/*
 * Validates phone, code and password input and sends two requests through AccountModel: one asks
 * for a verification code, the other submits a new password. Each method stops with a toast at the
 * first failed check. Otherwise it shows the view's loading state and hands the request to
 * requestData with a callback. Only a status equal to Constants.SUCCESS leads on: sendCode then
 * calls the view's time(), and xgPass closes the view.
 */
package com.jallerex.xinyuexin.account.presenter

import android.text.TextUtils
import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.jallerex.xinyuexin.account.api.AccountModel
import com.jallerex.xinyuexin.account.ui.XgmmActivity

class XgmmPresenter : BasePresenter<XgmmActivity>() {
    fun sendCode(types: Int, areacode: String, mobile: String) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast("手机号码不能为空!")
            return
        }
        // The 11-digit length check applies only to area code "86". Other codes pass with any
        // non-empty number, e.g. "852" with "1234".
        if (areacode == "86") {
            if (mobile.length != 11) {
                ToastUtil.showToast("请输入正确的手机号码")
                return
            }
        }
        mView?.showLoading()
        requestData(AccountModel.getInstance().sendCode(types, areacode, mobile), object :
            Callback<BaseBean>() {
            override fun onSuccess(data: BaseBean) {
                if (data.status == Constants.SUCCESS) {
                    ToastUtil.showToast(data.msg)
                    mView?.time()
                }
            }
        })
    }

    /**
     * Checks run in the order mobile, "86" length, code, password, password length, so only the
     * first problem is reported.
     */
    fun xgPass(areacode: String,mobile: String, yzm: String, password: String) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast("请输入手机号!")
            return
        } else if (areacode == "86" && mobile.length != 11) {
            ToastUtil.showToast("请输入正确的手机号码")
            return
        } else if (TextUtils.isEmpty(yzm)) {
            ToastUtil.showToast("请输入验证码")
            return
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast("请输入密码")
            return
        } else if (password.length < 6) {
            ToastUtil.showToast("请输入正确的密码")
            return
        }
        mView?.showLoading()
        requestData(AccountModel.getInstance().xgPass(areacode,mobile, yzm, password), object :
            Callback<BaseBean>() {
            override fun onSuccess(data: BaseBean) {
                // On any other status nothing is shown and the view stays open.
                if (data.status == Constants.SUCCESS) {
                    ToastUtil.showToast(data.msg)
                    mView?.finish()
                }
            }
        })
    }
}
