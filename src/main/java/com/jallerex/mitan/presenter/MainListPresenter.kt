/*
 * Loads a page of shops for the main list by coordinates and category, and sets
 * data.data.shop_list on the MainListFragment when the status is Constants.SUCCESS.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.MainData
import com.jallerex.mitan.fragment.MainListFragment

class MainListPresenter : BasePresenter<MainListFragment>() {
    fun getMainList(lat: Double, lon: Double, cateId: Int, pageNumber: Int) {
        // Page 1 shows no loader, while page 2 or any other page number calls showLoading.
        if (pageNumber != 1) {
            mView?.showLoading()
        }
        requestData(
            ApiModel.getInstance().getMainData(lat, lon, cateId, pageNumber),
            object : Callback<MainData>() {
                override fun onSuccess(data: MainData) {
                    if (data.status == Constants.SUCCESS) {
                        mView?.setListData(data.data.shop_list)
                    }
                }
            })
    }
}
