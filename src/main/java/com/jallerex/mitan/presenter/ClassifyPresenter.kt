/*
 * Loads what a classify screen needs: second-level categories for a parent id, the district names
 * of a city, and subway data. Categories and subway data go through ApiModel and requestData.
 * Districts come from a direct OkHttp GET whose body string flows from asyn's first block into its
 * second for parsing. Results reach the ClassifyActivity view only on success, and mView?. skips
 * the call when no view is attached.
 */
package com.jallerex.mitan.presenter

import android.text.TextUtils
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.listener.asyn
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.util.JsonUtil
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.jallerex.map_libs.DistrictResult
import com.jallerex.mitan.activity.search.ClassifyActivity
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.CateData
import com.jallerex.mitan.data.SubwayData
import okhttp3.OkHttpClient
import okhttp3.Request

class ClassifyPresenter : BasePresenter<ClassifyActivity>() {
    fun getCate(fid: Int) {
        mView?.showLoading()
        requestData(ApiModel.getInstance().getErjiCate(fid), object : Callback<CateData>() {
            // Only this failure path tells the view the request finished. A success response with
            // a non-success status calls no view method.
            override fun onError() {
                super.onError()
                mView?.onCompleted()
            }

            override fun onSuccess(data: CateData) {
                if (data.status == Constants.SUCCESS) {
                    mView?.getCate(data.data.list)
                }
            }
        })
    }

    fun getCityDistrict(city: String) {
        mView?.showLoading()
        // The first block yields the body text, or an empty string when the response is not
        // successful or the body is empty. That value arrives as it in the second block.
        asyn({
            val okHttpClient = OkHttpClient().newBuilder().build()
            val response = okHttpClient.newCall(
                Request.Builder().get().url(Constants.REQUEST_DISTRICT(city)).build()
            ).execute()
            if (response.isSuccessful) {
                val result = response.body?.string()
                if (!TextUtils.isEmpty(result)) {
                    result
                } else {
                    ToastUtil.showToast("获取数据失败")
                    ""
                }
            } else {
                ToastUtil.showToast("获取数据失败")
                ""
            }
        }, {
            // onCompleted runs before any parsing, so the view leaves its loading state even when
            // no list follows.
            mView?.onCompleted()
            if (!TextUtils.isEmpty(it)) {
                val districtResult = JsonUtil.parseJsonToBean(it!!, DistrictResult::class.java)
                val list = arrayListOf<String>()
                if (districtResult != null) {
                    // A list is sent only when infocode is the literal "10000" and at least one
                    // top-level district exists.
                    if (districtResult.infocode == "10000") {
                        //请求成功
                        if (districtResult.districts.size > 0) {
                            val districtsBeanX = districtResult.districts[0]
                            // For a city its own children's names are used. For any other level,
                            // such as a province, the names under its first child are used, so a
                            // province query yields the first city's districts.
                            if (districtsBeanX.level == "city") {
                                for (districtsBean in districtsBeanX.districts) {
                                    list.add(districtsBean.name)
                                }
                                //1.城市
                                mView?.getCityDistrictList(list)
                            } else {
                                //2.省
                                if (districtsBeanX.districts.size > 0) {
                                    val firstCity = districtsBeanX.districts[0]
                                    if (firstCity.districts.size > 0) {
                                        for (district in firstCity.districts) {
                                            list.add(district.name)
                                        }
                                    }
                                    // This is sent even when that first child has no districts,
                                    // giving an empty list. A province with no children sends
                                    // nothing.
                                    mView?.getCityDistrictList(list)
                                }
                            }
                        }

                    }
                }
            }
        })
    }

    /**
     * id defaults to 0 and is handed back to the view with the data, so the view can match a
     * result to its request.
     */
    fun getSubWayData(city: String, id: Int = 0) {
        requestData(
            ApiModel.getInstance().getSubWayData(city, id),
            object : Callback<SubwayData>() {
                override fun onSuccess(data: SubwayData) {
                    if (data.status == Constants.SUCCESS) {
                        mView?.getSubWayData(data.data, id)
                    }
                }
            })
    }
}
