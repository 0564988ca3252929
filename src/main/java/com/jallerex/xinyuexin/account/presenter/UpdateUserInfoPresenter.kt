/*
 * Sends profile edits through AccountModel. On a success status it copies them into SPUtils,
 * returns result 100 to the caller and closes UpdateUserInfoActivity.
 */
package com.jallerex.xinyuexin.account.presenter

import android.content.Intent
import android.text.TextUtils
import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.util.SPUtils
import com.jallerex.xinyuexin.account.api.AccountModel
import com.jallerex.xinyuexin.account.ui.UpdateUserInfoActivity

class UpdateUserInfoPresenter : BasePresenter<UpdateUserInfoActivity>() {
    /**
     * Every parameter has a default, so callers can pass only the fields they change, by name.
     */
    fun updateUserInfo(nickName: String = "", jianjie: String = "", head_pic: String = "",background_img :String = "") {
        if (null != mView) mView!!.showLoading()
        requestData(
                AccountModel.getInstance().updateUserInfo(nickName, jianjie, head_pic,background_img),
                object : Callback<BaseBean>() {

                    override fun onSuccess(data: BaseBean) {
                        if (Constants.SUCCESS == data.status) {
                            // head_pic is stored only when non-empty, but nickName and jianjie are
                            // always written. A call that omits them therefore overwrites the
                            // stored values with the defaults.
                            if (!TextUtils.isEmpty(head_pic))
                                SPUtils.put(mView, Constants.HEAD_PIC, head_pic)
                            SPUtils.put(mView, Constants.NICKNAME, nickName)
                            SPUtils.put(mView, Constants.JIANJIE, jianjie)
                            val intent = Intent()
                            mView?.setResult(100, intent)
                            mView?.finish()
                        }
                    }
                })
    }

}
