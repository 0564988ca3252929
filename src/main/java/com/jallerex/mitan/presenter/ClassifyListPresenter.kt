/*
 * Fetches one page of nearby shops for a category screen and hands the shop list to the
 * ClassifyFragment view. Loading is shown before the request. The list reaches the view only when
 * the response status equals Constants.SUCCESS; any other status delivers nothing.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.jallerex.mitan.activity.search.ClassifyFragment
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.NearByData

class ClassifyListPresenter : BasePresenter<ClassifyFragment>() {
    fun getClassifyData(
        cateId: Int, lat: Double, lon: Double, page: Int, sort: Int, area: String,
        lineId: Int, stationId: Int, all: Int
    ) {
        mView?.showLoading()
        // The arguments pass through by position. Swapping two Int filters at a call site, such as
        // lineId and stationId, would still compile.
        requestData(
            ApiModel.getInstance()
                .getNearByData(
                    cateId,
                    lat,
                    lon,
                    page,
                    sort,
                    area,
                    lineId,
                    stationId,
                    all
                ),
            object : Callback<NearByData>() {
                override fun onSuccess(data: NearByData) {
                    if (data.status == Constants.SUCCESS) {
                        mView?.setListData(data.data.shop_list)
                    }
                }
            })
    }
}
