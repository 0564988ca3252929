/*
 * Loads the merchant's photo list, and reloads it after an upload or a delete succeeds, so the
 * activity shows the server's current set. Each method first shows the view's loading state. It
 * then passes an ApiModel request to requestData with a callback that acts only when the response
 * status equals Constants.SUCCESS.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.util.JsonUtil
import com.talvetra.basemodel.apublic.util.LgUtil
import com.jallerex.mitan.activity.merchant.MerchantPhotoManagerActivity
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.MerchantPhoto

class MerchantPhotoManagerPresenter : BasePresenter<MerchantPhotoManagerActivity>() {
    fun getMerchantPhotoList() {
        mView?.showLoading()
        requestData(
            ApiModel.getInstance().getMerchantPhotoList(),
            object : Callback<MerchantPhoto>() {
                override fun onSuccess(data: MerchantPhoto) {
                    if (data.status == Constants.SUCCESS) {
                        mView?.setMerchantPhotoList(data.data.info)
                    }
                }
            }
        )
    }

    /**
     * imgsName and imgs are sent unchanged. On success the whole list is fetched again instead of
     * being patched locally.
     */
    fun addImgs(imgsName: String, imgs: ArrayList<String>) {
        mView?.showLoading()
        requestData(
            ApiModel.getInstance().addMerchantImgs(imgsName, imgs),
            object : Callback<BaseBean>() {
                override fun onSuccess(data: BaseBean) {
                    if (data.status == Constants.SUCCESS) {
                        getMerchantPhotoList()
                    }
                }
            }
        )
    }

    fun deleteImgs(map: HashMap<String, String>) {
        LgUtil.e(JsonUtil.parseObjToJson(map))
        mView?.showLoading()
        requestData(
            ApiModel.getInstance().deleteImgs(map),
            object : Callback<BaseBean>() {
                override fun onSuccess(data: BaseBean) {
                    if (data.status == Constants.SUCCESS) {
                        // The reload is started first and setState runs after it in the same
                        // callback. With a non-success status, neither happens.
                        getMerchantPhotoList()
                        mView?.setState()
                    }
                }
            }
        )
    }
}
