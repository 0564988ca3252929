/*
 * Feeds the main fragment with home data by location, top-level and second-level categories, and
 * an app update check. Every call goes through ApiModel and requestData. The three data requests
 * tell the view loading is complete on failure. The update check compares version codes and may
 * open a download dialog on the fragment's activity.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.util.AppUtil
import com.talvetra.basemodel.apublic.util.DownloadUtil
import com.talvetra.basemodel.apublic.util.LgUtil
import com.jallerex.mitan.App
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.CateData
import com.jallerex.mitan.data.CheckUpdate
import com.jallerex.mitan.data.MainData
import com.jallerex.mitan.fragment.MainFragment

class MainPresenter : BasePresenter<MainFragment>() {
    fun getMainData(lat: Double, lon: Double) {
        // Category and page are fixed at -1 and 1, so every call asks for the same first page at
        // the given coordinates.
        requestData(
            ApiModel.getInstance().getMainData(lat, lon, -1, 1),
            object : Callback<MainData>() {
                override fun onError() {
                    super.onError()
                    mView?.onCompleted()
                }

                override fun onSuccess(data: MainData) {
                    if (data.status == Constants.SUCCESS) {
                        // getMainCate runs before the data is handed over, so the view's category
                        // step comes first.
                        mView?.getMainCate()
                        mView?.getMainData(data.data)
                    }
                }
            })
    }

    fun getCate() {
        requestData(ApiModel.getInstance().getCate(), object : Callback<CateData>() {
            override fun onError() {
                super.onError()
                mView?.onCompleted()
            }

            override fun onSuccess(data: CateData) {
                if (data.status == Constants.SUCCESS) {
                    mView?.getCate(data.data)
                }
            }
        })
    }

    fun getErjiCate(cateId: Int) {
        requestData(ApiModel.getInstance().getErjiCate(cateId), object : Callback<CateData>() {
            override fun onError() {
                super.onError()
                mView?.onCompleted()
            }

            override fun onSuccess(data: CateData) {
                if (data.status == Constants.SUCCESS) {
                    mView?.getErjiCate(data.data)
                }
            }
        })
    }

    fun checkUpdate() {
        requestData(
            ApiModel.getInstance().checkUpdate(AppUtil.getVersionName(App.context)),
            object : Callback<CheckUpdate>() {
                override fun onSuccess(data: CheckUpdate) {
                    if (data.status == Constants.SUCCESS) {
                        val versionCode = AppUtil.getVersionCode(App.context)
                        LgUtil.e("versionCode::$versionCode")
                        LgUtil.e("newVersionCode::${data.data.vc_code}")
                        // Only a strictly newer code shows the dialog. With a local code of 12, a
                        // server vc_code of 13 opens it, while 12 or lower does nothing.
                        if (data.data.vc_code > versionCode) {
                            val apk_file_url = data.data.apk_file_url
                            val update_log = data.data.update_log
                            // The fragment's activity hosts the dialog, and mView?.activity
                            // evaluates to null when no view is attached.
                            DownloadUtil.showDownloadDialog(
                                apk_file_url,
                                update_log,
                                mView?.activity
                            )
                        }
                    }
                }
            })
    }
}
