/*
 * Loads a store's detail for StoreDetailActivity, and also claims coupons and collects the store.
 * For page 1, getStoreDetail first gets a position from GDLocationUtil, and the listener stores
 * lat, lon and city before calling getDetail. That way the request carries fresh coordinates.
 * Later pages call getDetail at once with the coordinates kept from the last fix. onDestroy
 * releases the location client.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.jallerex.map_libs.GDLocationUtil
import com.jallerex.mitan.activity.store.StoreDetailActivity
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.StoreInfoData

class StoreDetailPresenter : BasePresenter<StoreDetailActivity>() {
    /**
     * Both start at 0.0, so a page above 1 requested before any fix has arrived sends 0.0, 0.0.
     */
    var lat = 0.0
    var lon = 0.0
    //获取定位
    private var mLocationUtil: GDLocationUtil? = null
    var city = ""//城市

    fun getStoreDetail(page: Int, shopId: Int) {
        mView?.showLoading()
        // Page 1 sends no request itself but waits for the location callback. Positioning is
        // continuous, so each fix that arrives issues another detail request.
        if (page == 1) {
            //开始定位
            if (mLocationUtil == null) {
                mLocationUtil = GDLocationUtil(mView)
                if (null != mLocationUtil) {
                    mLocationUtil!!.setLocationOptions(0, true, true) //设置参数
                }
                if (mLocationUtil != null) {
                    mLocationUtil!!.setLocationListener(object : AMapLocationListener {
                        override fun onLocationChanged(amapLocation: AMapLocation) {
                            lat = amapLocation.latitude
                            lon = amapLocation.longitude
                            city = amapLocation.city
                            // The page and shopId captured when the listener was first created are
                            // used for every later fix, because a second page-1 call does not
                            // replace the listener.
                            getDetail(page, shopId)
                        }
                    })
                }
            }
            if (null != mLocationUtil) {
                mLocationUtil!!.startLocation() //启动连续定位
            }
        } else {
            getDetail(page, shopId)
        }
    }

    private fun getDetail(page: Int, shopId: Int) {
        requestData(ApiModel.getInstance().getStoreDetail(page, lat, lon, shopId),
            object : Callback<StoreInfoData>() {
                override fun onSuccess(data: StoreInfoData) {
                    // loadDataComplete runs here, whatever the status, and in onError.
                    if (data.status == Constants.SUCCESS) {
                        mView?.getStoreDetail(data.data)
                    }
                    mView?.loadDataComplete()
                }

                override fun onError() {
                    super.onError()
                    mView?.loadDataComplete()
                }
            })
    }


    /**
     * Shows loading, and the view's success callback fires only when the status equals
     * Constants.SUCCESS.
     */
    fun getCoupons(cardId: Int, shopId: Int) {
        mView?.showLoading()
        requestData(ApiModel.getInstance().getCoupons(cardId, shopId),
            object : Callback<BaseBean>() {
                override fun onSuccess(data: BaseBean) {
                    if (data.status == Constants.SUCCESS) {
                        mView?.getCouponSuccess()
                    }
                }
            })
    }

    fun collectionStore(shopId: Int) {
        mView?.showLoading()
        requestData(ApiModel.getInstance().collectionStore(shopId),
            object : Callback<BaseBean>() {
                override fun onSuccess(data: BaseBean) {
                    if (data.status == Constants.SUCCESS) {
                        mView?.collectionSuccess()
                    }
                }
            })
    }

    /**
     * Only here is the location client started by getStoreDetail released.
     */
    fun onDestroy() {
        //销毁定位
        if (mLocationUtil != null) {
            mLocationUtil!!.destroy()
        }
    }
}
