/*
 * Sends the hexiao request for a shop, order and code, showing a loading indicator first. When the
 * status equals Constants.SUCCESS it toasts the server's msg and then calls hexiaoSuccess on the
 * attached view.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.jallerex.mitan.activity.merchant.MerchantOrderDetailActivity
import com.jallerex.mitan.api.ApiModel

class MerchantOrderDetailPresenter : BasePresenter<MerchantOrderDetailActivity>() {
    fun hexiao(shopId: Int,orderId: Int,code: String) {
        mView?.showLoading()
        requestData(ApiModel.getInstance().hexiao(shopId,orderId,code),object : Callback<BaseBean>(){
            override fun onSuccess(data: BaseBean) {
                // Other statuses produce no toast and no hexiaoSuccess call here.
                if (data.status==Constants.SUCCESS){
                    ToastUtil.showToast(data.msg)
                    mView?.hexiaoSuccess()
                }

            }

        })
    }
}
