/*
 * Loads the user's saved shops page by page and sends the device position with each request. For
 * page 1 it first asks GDLocationUtil for a fix. The listener stores latitude and longitude in lat
 * and lon and then makes the request. Later pages reuse the stored values.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.jallerex.map_libs.GDLocationUtil
import com.jallerex.mitan.activity.user.MyCollectionActivity
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.ShopListData

class MyCollectionPresenter : BasePresenter<MyCollectionActivity>() {

    /**
     * Created on the first page-1 call and then kept, so the listener is registered only once.
     */
    private var mLocationUtil: GDLocationUtil? = null
    /**
     * Stays 0.0 until the first fix arrives. lat and lon are shared by every later page request.
     */
    private var lat: Double = 0.0
    private var lon: Double = 0.0

    fun getMyCollectionList(pageNumber: Int) {
        mView?.showLoading()
        // The first page waits for a location fix before loading
        if (pageNumber == 1) {
            if (mLocationUtil == null) {
                this.mLocationUtil = GDLocationUtil(mView)
                mLocationUtil?.setLocationOptions(0, true, true)
                mLocationUtil?.setLocationListener(object : AMapLocationListener {
                    override fun onLocationChanged(location: AMapLocation) {
                        lat = location.latitude
                        lon = location.longitude
                        // pageNumber here is always 1, because the listener is built only inside
                        // the page-1 branch.
                        getMyCollection(pageNumber)
                    }
                })
            }
            mLocationUtil?.startLocation()
        } else {
            getMyCollection(pageNumber)
        }
    }

    private fun getMyCollection(pageNumber: Int) {
        requestData(
                ApiModel.getInstance().getMyCollectionList(pageNumber, lat, lon),
                object : Callback<ShopListData>() {
                    override fun onSuccess(data: ShopListData) {
                        if (data.status == Constants.SUCCESS) {
                            mView?.setListData(data.data.list)
                        }
                    }
                }
        )
    }
}
