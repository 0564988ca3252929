/*
 * Drives the merchant join form: it loads top-level categories, second-level categories for a
 * chosen category, and subway data, then submits the application through joinMerchant. Each
 * request forwards its data to MerchantJoinActivity only when status equals Constants.SUCCESS. The
 * two category loaders also override onError to call onCompleted on the view, while getSubway and
 * joinMerchant do not. joinMerchant validates its inputs locally before sending.
 */
package com.jallerex.mitan.presenter

import android.text.TextUtils
import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.jallerex.mitan.activity.user.MerchantJoinActivity
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.CateData
import com.jallerex.mitan.data.SubwayData

class MerchantJoinPresenter : BasePresenter<MerchantJoinActivity>() {
    /**
     * 商家入驻提交
     */
    fun joinMerchant(shopName: String,
                     name: String,
                     tel: String,
                     cateId: Int,
                     prov: String,
                     city: String,
                     area: String,
                     addr: String,
                     jd: Double,
                     wd: Double,
                     yyzz: List<String>,
                     content: String,
                     line_id: Int,
                     station_id: Int,
                     qq: String,
                     weixin: String) {

        // Validation stops at the first failing check and shows one toast, in this order:
        // shopName, name, tel, cateId, prov, addr, yyzz, content, qq, weixin. city, area, jd, wd,
        // line_id and station_id are not checked.
        if (TextUtils.isEmpty(shopName)){
            ToastUtil.showToast("请填写商户名称")
            return
        }
        if (TextUtils.isEmpty(name)){
            ToastUtil.showToast("请填写营业人姓名")
            return
        }
        if (TextUtils.isEmpty(tel)){
            ToastUtil.showToast("请填写联系电话")
            return
        }
        // A cateId of 0 counts as no category chosen; any other value, negative ones included,
        // passes.
        if (cateId==0){
            ToastUtil.showToast("请选择经营类型")
            return
        }
        if (TextUtils.isEmpty(prov)){
            ToastUtil.showToast("请选择地区")
            return
        }
        if (TextUtils.isEmpty(addr)){
            ToastUtil.showToast("请填写详细地址")
            return
        }
        // An empty list fails, but a list that holds only empty strings passes.
        if (yyzz.isEmpty()){
            ToastUtil.showToast("请上传商家营业执照")
            return
        }
        if (TextUtils.isEmpty(content)){
            ToastUtil.showToast("请填写商家补充")
            return
        }
        if (TextUtils.isEmpty(qq)){
            ToastUtil.showToast("请填写qq号")
            return
        }
        if (TextUtils.isEmpty(weixin)){
            ToastUtil.showToast("请填写微信号")
            return
        }

        // The loading indicator is shown only after all checks pass.
        mView?.showLoading()
        requestData(ApiModel.getInstance().joinMerchant(shopName,name,tel,cateId,prov,city,area,addr,jd,wd,yyzz,content,line_id,station_id,qq,weixin),object :Callback<BaseBean>(){
            override fun onSuccess(data: BaseBean) {
                if (data.status==Constants.SUCCESS){
                    ToastUtil.showToast(data.msg)
                    // The success toast is shown before the view is told that the submission
                    // succeeded.
                    mView?.commitJoinMerchantSuccess()
                }
            }

        })

    }

    /**
     * 获取商家类型
     */
    fun getCate() {
        requestData(ApiModel.getInstance().getCate(),object : Callback<CateData>(){
            override fun onSuccess(data: CateData) {
                if (data.status==Constants.SUCCESS){
                    mView?.getCate(data.data)
                }
            }

            // super.onError() runs first, so whatever the base Callback does on error still
            // happens before the view is told the request has finished.
            override fun onError() {
                super.onError()
                mView?.onCompleted()
            }

        })
    }

    /**
     * 获取地铁
     */
    fun getSubway(city: String,id: Int=0) {

        requestData(ApiModel.getInstance().getSubWayData(city,id),object : Callback<SubwayData>(){
            override fun onSuccess(data: SubwayData) {
                if (data.status==Constants.SUCCESS){
                    // The id given to the request is echoed back, so the view can match the result
                    // to the call; it defaults to 0.
                    mView?.getSubWayData(data.data,id)
                }
            }
        })
    }

    /**
     * 获取二级类型
     */
    fun getErjiCate(cateId: Int) {
        requestData(ApiModel.getInstance().getErjiCate(cateId),object : Callback<CateData>(){
            override fun onSuccess(data: CateData) {
                if (data.status==Constants.SUCCESS){
                    mView?.getErjiCate(data.data)
                }
            }

            // Same error handling as getCate: the base behaviour runs first, then onCompleted is
            // called on the view.
            override fun onError() {
                super.onError()
                mView?.onCompleted()
            }
        })
    }

}
