/*
 * Serves the nearby screen. getMainCate loads the category list, and getNearByData loads a page of
 * shops for a category, position, page and sort value.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.CateData
import com.jallerex.mitan.data.NearByData
import com.jallerex.mitan.fragment.NearbyFragment

class NearbyPresenter : BasePresenter<NearbyFragment>() {
    fun getMainCate() {
        mView?.showLoading()
        requestData(
                ApiModel.getInstance().getCate(),
                object : Callback<CateData>() {
                    override fun onSuccess(data: CateData) {
                        if (data.status == Constants.SUCCESS) {
                            mView?.getMainCate(data.data.list)
                        }
                    }
                }
        )
    }

    /**
     * loadDataComplete runs after a SUCCESS status, following the new shop list. It also runs
     * after onError, once super.onError has run. A response with any other status calls neither
     * getNearByData nor loadDataComplete.
     */
    fun getNearByData(cateId: Int, lat: Double, lon: Double, page: Int, sort: Int) {
        mView?.showLoading()
        requestData(
                ApiModel.getInstance().getNearByData(cateId, lat, lon, page, sort),
                object : Callback<NearByData>() {
                    override fun onSuccess(data: NearByData) {
                        if (data.status == Constants.SUCCESS) {
                            mView?.getNearByData(data.data.shop_list)
                            mView?.loadDataComplete()
                        }
                    }

                    override fun onError() {
                        // super.onError runs first, so the base callback's own error handling is
                        // kept.
                        super.onError()
                        mView?.loadDataComplete()
                    }
                }
        )
    }
}
