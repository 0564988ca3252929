package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.CateData
import com.jallerex.mitan.data.NeayByData
import com.jallerex.mitan.fragment.NearbyFragment

class NearbyPresenter : BasePresenter<NearbyFragment>() {
    fun getMainCata() {
        mView?.showLoading()
        requestData(
                ApiModel.getInstance().getCate(),
                object : Callback<CateData>() {
                    override fun onSuceess(data: CateData) {
                        if (data.status == Constants.SUCCESS) {
                            mView?.getMainCata(data.data.list)
                        }
                    }
                }
        )
    }

    fun getNearByData(cateId: Int, lat: Double, lon: Double, page: Int, sort: Int) {
        mView?.showLoading()
        requestData(
                ApiModel.getInstance().getNearByData(cateId, lat, lon, page, sort),
                object : Callback<NeayByData>() {
                    override fun onSuceess(data: NeayByData) {
                        if (data.status == Constants.SUCCESS) {
                            mView?.getNearByData(data.data.shop_list)
                            mView?.loadDataCompelete()
                        }
                    }

                    override fun onError() {
                        super.onError()
                        mView?.loadDataCompelete()
                    }
                }
        )
    }
}
