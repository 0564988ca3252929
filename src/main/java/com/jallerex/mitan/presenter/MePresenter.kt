/*
 * Fetches data for the MeFragment screen. Each method sends one request through requestData and,
 * in its Callback, forwards the payload to the attached view only when the response status equals
 * Constants.SUCCESS. Every view access uses mView?, so a result that arrives with no view attached
 * is dropped. The three calls are independent and can be made in any order.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.MerchantsInfoBean
import com.jallerex.mitan.data.UserInfoBean
import com.jallerex.mitan.fragment.MeFragment
import com.jallerex.xinyuexin.account.api.AccountModel
import com.jallerex.xinyuexin.account.bean.AboutBean

class MePresenter: BasePresenter<MeFragment>() {
    fun getUserData(){
        requestData(ApiModel.getInstance().getUserData(),object :Callback<UserInfoBean>(){
            override fun onSuccess(data: UserInfoBean) {
                if (data.status==Constants.SUCCESS){
                    mView?.getUserData(data.data.user_info)
                }
            }
        })
    }

//查询商家状态
    fun searchShopState(){
        // Only this request shows a loading indicator first; the other two update the view without
        // one.
        mView?.showLoading()
        requestData(ApiModel.getInstance().searchShopState(),object :Callback<MerchantsInfoBean>(){
            override fun onSuccess(data: MerchantsInfoBean) {
                if (data.status==Constants.SUCCESS){
                    mView?.searchSuccess(data.data)
                }
            }
        })
    }

//客服电话，取关于我们的 tel
    fun getKefuTel(){
        requestData(AccountModel.getInstance().getAbout(),object :Callback<AboutBean>(){
            override fun onSuccess(data: AboutBean) {
                if (data.status==Constants.SUCCESS){
                    mView?.kefuTel = data.data.info.tel
                }
            }
        })
    }

}
