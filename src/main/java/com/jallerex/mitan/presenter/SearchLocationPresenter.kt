/*
 * Presenter for SearchLocationActivity that runs two separate flows: continuous AMap positioning
 * and keyword POI search. startLocation builds one GDLocationUtil on first use and wires its
 * callback to the view's getMyLocation. stopLocation destroys it and clears the field, so the next
 * start builds a fresh one. search keeps its query in mQuery and runs an asynchronous PoiSearch
 * whose results come back to onPoiSearched.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.jallerex.map_libs.GDLocationUtil
import com.jallerex.mitan.activity.search.SearchLocationActivity

class SearchLocationPresenter : BasePresenter<SearchLocationActivity>(), PoiSearch.OnPoiSearchListener {

    var gdLocationUtil: GDLocationUtil? = null
    private var mQuery: PoiSearch.Query? = null

    /**
     * Synchronized so two concurrent calls cannot both see a null field and each build a location
     * client; later calls reuse the existing client and only start it again.
     */
    @Synchronized
    fun startLocation() {
        if (gdLocationUtil == null) {
            gdLocationUtil = GDLocationUtil(mView)
            if (null != gdLocationUtil) {
                gdLocationUtil?.setLocationOptions(0, true, true) //设置参数
            }
            gdLocationUtil?.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(aMapLocation: AMapLocation) {
                    mView?.getMyLocation(aMapLocation)
                }
            })//回调
        }
        if (null != gdLocationUtil) {
            gdLocationUtil?.startLocation()//启动连续定位
        }
    }

    /**
     * 停止定位
     */
    fun stopLocation() {
        if (null != gdLocationUtil) {
            gdLocationUtil?.destroy()//销毁定位
        }
        gdLocationUtil = null
    }

    fun search(city: String, keyWord: String, district: String) {
        // The district is prefixed to the keyword as plain text, e.g. "Nanshan" and "coffee" gives
        // "Nanshancoffee". The empty type leaves categories open, and only the first page of up to
        // 30 items is asked for.
        mQuery = PoiSearch.Query((district + keyWord), "", city)
        mQuery!!.setCityLimit(true)
        mQuery!!.pageSize = 30
        mQuery!!.pageNum = 0
        val poiSearch = PoiSearch(mView, mQuery)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

    }

    /**
     * Codes other than 1000 produce neither data nor a toast; a null result or a result with a
     * null query shows the toast.
     */
    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        // 1000 is the AMap success code
        if (rCode == 1000) {
            if (null != result && null != result.query) {
                // Reference comparison with mQuery drops results of an older search that arrive
                // after a newer search has replaced it.
                if (result.query == mQuery) {
                    val poiItems = result.pois
                    mView?.setData(poiItems)
                }
            } else {
                ToastUtil.showToast("未搜索到结果")
            }
        }
    }
}
