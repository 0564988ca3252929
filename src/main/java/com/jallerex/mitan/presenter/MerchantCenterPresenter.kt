/*
 * Loads the merchant center data for MerchantCenterActivity with one request and hands the data
 * field of a successful MerchantsInfoBean to the view.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.jallerex.mitan.activity.merchant.MerchantCenterActivity
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.MerchantsInfoBean

class MerchantCenterPresenter : BasePresenter<MerchantCenterActivity>() {
    fun getMerchantCenterData() {
        requestData(ApiModel.getInstance().getMerchantCenterData(),object : Callback<MerchantsInfoBean>(){
            override fun onSuccess(data: MerchantsInfoBean) {
                // Any status other than Constants.SUCCESS is ignored here, so the view gets no
                // call for it.
                if (data.status==Constants.SUCCESS){
                    mView?.getMerchantCenterData(data.data)
                }
            }

        })
    }
}
