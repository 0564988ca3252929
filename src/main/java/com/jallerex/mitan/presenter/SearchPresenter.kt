/*
 * Fetches paged merchant search results for SearchActivity. The city is read from
 * SharedPreferences under "city", with an empty default. When the status equals Constants.SUCCESS,
 * the view gets the shop list together with the search text that produced it.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.util.SPUtils
import com.jallerex.mitan.activity.search.SearchActivity
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.MerchantsData

class SearchPresenter : BasePresenter<SearchActivity>() {

    fun searchMerchants(search: String, page: Int) {
        // A new first page drops an older page still on its way.
        if (page == 1) mCompositeSubscription?.clear()
        requestData(
            ApiModel.getInstance().searchMerchants(search, page, SPUtils[mView, "city", ""]),
            object : Callback<MerchantsData>() {
                override fun onSuccess(data: MerchantsData) {
                    // Non-success statuses are ignored, so the view receives nothing for that
                    // page.
                    if (data.status == Constants.SUCCESS) {
                        mView?.setSearchData(data.data.shop_list, search)
                    }
                }
            })
    }
}
