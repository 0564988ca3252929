/*
 * Runs the same merchant search as SearchPresenter, but for SelectMerchantsActivity. The caller
 * passes the city in instead of it being read from preferences. Earlier requests are not cleared
 * when page 1 is asked for.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.jallerex.mitan.activity.store.SelectMerchantsActivity
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.MerchantsData

class SelectMerchantsPresenter : BasePresenter<SelectMerchantsActivity>() {

    fun searchMerchants(search: String, page: Int, city: String) {
        requestData(
            ApiModel.getInstance().searchMerchants(search, page, city),
            object : Callback<MerchantsData>() {
                override fun onSuccess(data: MerchantsData) {
                    // The search text goes back with the list, so the view can match it against
                    // what is currently typed.
                    if (data.status == Constants.SUCCESS) {
                        mView?.setData(data.data.shop_list, search)
                    }
                }
            })
    }
}
