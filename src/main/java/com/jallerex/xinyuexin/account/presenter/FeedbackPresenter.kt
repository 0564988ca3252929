/*
 * Checks the feedback text and the contact number on the device, then sends both through
 * AccountModel.feedback and closes the screen once the server reports success. Each empty field
 * stops the call with a toast before any loading indicator is shown, and the message check runs
 * before the phone check.
 */
package com.jallerex.xinyuexin.account.presenter

import android.text.TextUtils

import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.jallerex.xinyuexin.account.api.AccountModel
import com.jallerex.xinyuexin.account.ui.FeedbackActivity

class FeedbackPresenter:BasePresenter<FeedbackActivity>() {
    fun feedback(content:String,mobile: String){
        if (TextUtils.isEmpty(content)){
            ToastUtil.showToast("请输入您的留言")
            return
        }
        if (TextUtils.isEmpty(mobile)){
            ToastUtil.showToast("请输入您的联系电话")
            return
        }
        // Loading is shown only after both checks pass, so an early return never leaves an
        // indicator showing.
        mView?.showLoading()
        requestData(AccountModel.getInstance().feedback(content, mobile),object :Callback<BaseBean>(){
            override fun onSuccess(data: BaseBean) {
                if (data.status == Constants.SUCCESS){
                    ToastUtil.showToast(data.msg)
                    // The server's msg is toasted, then the activity finishes; a non-success
                    // status leaves the screen open with no toast from this callback.
                    mView?.finish()
                }
            }

        })
    }
}
