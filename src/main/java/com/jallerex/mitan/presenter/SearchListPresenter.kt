/*
 * Runs a shop search by keyword and page, sending the device position with each request. Page 1
 * clears pending requests, then waits for a GDLocationUtil fix. The fix's listener stores lat and
 * lon and runs the search. Later pages search at once with the stored position. stopLocation tears
 * the locator down, so the next page-1 call builds a new one.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.jallerex.map_libs.GDLocationUtil
import com.jallerex.mitan.activity.search.SearchListActivity
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.NearByData

class SearchListPresenter : BasePresenter<SearchListActivity>() {
    /**
     * Built on the first page-1 call after construction or after stopLocation, which sets it to
     * null so that it is recreated.
     */
    private var mLocationUtil: GDLocationUtil? = null
    /**
     * Stays 0.0 until a fix arrives, so a page above 1 requested before any fix sends 0.0 for both
     * lat and lon.
     */
    private var lat: Double = 0.0
    private var lon: Double = 0.0
    private var keyWords = ""

    fun getSearchList(keyWords: String, pageNumber: Int) {
        mView?.showLoading()
        this.keyWords = keyWords
        // The first page waits for a location fix before searching; an older page still on its
        // way is dropped, so it cannot replace the new results.
        if (pageNumber == 1) {
            mCompositeSubscription?.clear()
            if (mLocationUtil == null) {
                this.mLocationUtil = GDLocationUtil(mView)
                mLocationUtil?.setLocationOptions(0, true, true)
                mLocationUtil?.setLocationListener(object : AMapLocationListener {
                    override fun onLocationChanged(location: AMapLocation) {
                        lat = location.latitude
                        lon = location.longitude
                        // The text searched for when the fix comes, not the one of the first call.
                        getSearch(this@SearchListPresenter.keyWords, pageNumber)
                    }
                })
            }
            mLocationUtil?.startLocation()
        } else {
            getSearch(keyWords, pageNumber)
        }
    }

    /**
     * 停止定位
     */
    fun stopLocation() {
        mLocationUtil?.destroy()
        mLocationUtil = null
    }

    /**
     * Here keyWords is a parameter that shadows the field. Callers pass either their argument or
     * the field.
     */
    private fun getSearch(keyWords: String, pageNumber: Int) {
        requestData(
                ApiModel.getInstance().getSearch(keyWords, pageNumber, lat, lon),
                object : Callback<NearByData>() {
                    override fun onSuccess(data: NearByData) {
                        if (data.status == Constants.SUCCESS) {
                            mView?.getSearchData(data.data.shop_list)
                        }
                        // Unlike NearbyPresenter, this calls loadDataComplete after any successful
                        // response, whatever its status, as well as after onError.
                        mView?.loadDataComplete()
                    }

                    override fun onError() {
                        super.onError()
                        mView?.loadDataComplete()
                    }
                }
        )
    }
}
