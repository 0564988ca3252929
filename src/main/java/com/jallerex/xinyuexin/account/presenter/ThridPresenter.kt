/*
 * Loads and changes third-party account bindings for ThridActivity. bdShow fetches the current
 * binding state as a ThridBean, bd binds one type with its openid and unionid, and unBd removes
 * one type. Every method shows loading and sends its AccountModel request. The view is updated
 * only when the status equals Constants.SUCCESS.
 */
package com.jallerex.xinyuexin.account.presenter

import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.jallerex.xinyuexin.account.api.AccountModel
import com.jallerex.xinyuexin.account.bean.ThridBean
import com.jallerex.xinyuexin.account.ui.ThridActivity

class ThridPresenter : BasePresenter<ThridActivity>() {
    fun bdShow() {

        // When no view is attached, only showLoading is skipped; the request is still sent.
        if (null != mView)
            mView!!.showLoading()
        requestData(
                AccountModel.getInstance().bdShow(),
                object : Callback<ThridBean>() {

                    override fun onSuccess(data: ThridBean) {
                        if (Constants.SUCCESS == data.status) {
                            val datas = data.data
                            // A success status with null data leaves the view untouched, so
                            // showSuccess only ever receives a non-null value.
                            if (null != datas){
                                mView?.showSuccess(datas)
                            }
                        }
                    }
                })
    }

    fun unBd(type:String) {
        if (null != mView)
            mView!!.showLoading()
        requestData(
                AccountModel.getInstance().unBd(type),
                object : Callback<BaseBean>() {

                    override fun onSuccess(data: BaseBean) {
                        if (Constants.SUCCESS == data.status) {
                            ToastUtil.showToast(data.msg)
                            // The same type string given to unBd is passed back, so the view can
                            // tell which binding was removed. bd does the same with bdSuccess.
                            mView?.unSuccess(type)
                        }
                    }
                })
    }

    fun bd(type:String,openid:String,unionid:String) {
        if (null != mView)
            mView!!.showLoading()
        requestData(
                AccountModel.getInstance().bd(type,openid,unionid),
                object : Callback<BaseBean>() {

                    override fun onSuccess(data: BaseBean) {
                        if (Constants.SUCCESS == data.status) {
                            ToastUtil.showToast(data.msg)
                            mView?.bdSuccess(type)
                        }
                    }
                })
    }
}
