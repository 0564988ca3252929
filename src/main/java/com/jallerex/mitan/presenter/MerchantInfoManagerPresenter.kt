/*
 * Backs the merchant info editing screen: it loads the current shop record, reads subway data for
 * a city, and submits edits. Loading uses the same searchShopState endpoint that MePresenter
 * calls, but passes only shop_info to the view. updateMerchantInfo checks the required text fields
 * on the client before any network call, so a form that fails a check is never sent to the API.
 */
package com.jallerex.mitan.presenter

import android.text.TextUtils
import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.jallerex.mitan.activity.merchant.MerchantInfoManagerActivity
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.MerchantsInfoBean
import com.jallerex.mitan.data.SubwayData

class MerchantInfoManagerPresenter : BasePresenter<MerchantInfoManagerActivity>() {


    fun getMerchantInfo() {
        requestData(ApiModel.getInstance().searchShopState(), object : Callback<MerchantsInfoBean>() {
            override fun onSuccess(data: MerchantsInfoBean) {
                if (data.status == Constants.SUCCESS) {
                    mView?.getMerchantInfo(data.data.shop_info!!)
                }
            }

        })
    }

    fun updateMerchantInfo(shop_id: Int,
                           img: String,
                           name: String,
                           prov: String,
                           city: String,
                           area: String,
                           address: String,
                           addrs: String,
                           time: String,
                           tel: String,
                           lat: Double,
                           lon: Double,
                           lineId: Int,
                           stationId: Int,
                           qq: String,
                           weixin: String
    ) {

        // The checks run in a fixed order and stop at the first empty field, so only one toast
        // appears; with both name and tel empty, only the name prompt is shown. img, city, area,
        // lat, lon, lineId and stationId are not checked here.
        if (TextUtils.isEmpty(name)) {

            ToastUtil.showToast("请填写商家名称")
            return
        }
        if (TextUtils.isEmpty(prov)) {

            ToastUtil.showToast("请选择地区")
            return
        }
        if (TextUtils.isEmpty(address)) {

            ToastUtil.showToast("请填写详细地址")
            return
        }
        if (TextUtils.isEmpty(addrs)) {

            ToastUtil.showToast("请填写补充地址")
            return
        }
        if (TextUtils.isEmpty(time)) {
            ToastUtil.showToast("请填写营业时间")
            return
        }
        if (TextUtils.isEmpty(tel)) {
            ToastUtil.showToast("请填写联系电话")
            return
        }
        if (TextUtils.isEmpty(qq)) {
            ToastUtil.showToast("请填写qq号")
            return
        }
        if (TextUtils.isEmpty(weixin)) {
            ToastUtil.showToast("请填写微信号")
            return
        }

        // The loading indicator appears only after every check has passed.
        mView?.showLoading()
        requestData(ApiModel.getInstance().updateMerchantInfo(shop_id,img, name, prov, city, area, address, addrs, time, tel, lat, lon,lineId,stationId,qq,weixin),object :Callback<BaseBean>(){
            override fun onSuccess(data: BaseBean) {
                if (data.status==Constants.SUCCESS){

                    // On success the server's msg is toasted; this method makes no callback to the
                    // view.
                    ToastUtil.showToast(data.msg)
                }

            }

        })

    }

    /**
     * id defaults to 0 and is passed both to the request and back to getSubWayData, so the view
     * receives the same id it asked with.
     */
    fun getSubway(city: String,id: Int=0) {
        requestData(ApiModel.getInstance().getSubWayData(city,id),object : Callback<SubwayData>(){
            override fun onSuccess(data: SubwayData) {
                if (data.status==Constants.SUCCESS){
                    mView?.getSubWayData(data.data,id)

                }
            }

        })
    }
}
