/*
 * Requests one page of a shop's orders, filtered by orderStatus, and passes order_list from a
 * successful response to the fragment's setListData.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.jallerex.mitan.activity.merchant.MerchantOrderListFragment
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.MerchantOrderBean

class MerchantOrderListPresenter : BasePresenter<MerchantOrderListFragment>() {
    fun getMerchantOrderList(
        shopId: Int,
            orderStatus: Int,
        page: Int,
        isShowLoading: Boolean = true
    ) {
        // isShowLoading defaults to true; passing false still sends the request but skips the
        // loading indicator.
        if (isShowLoading){
            mView?.showLoading()
        }
        requestData(ApiModel.getInstance().getMerchantOrderList(shopId,orderStatus,page),object
            : Callback<MerchantOrderBean>(){
            override fun onSuccess(data: MerchantOrderBean) {
                if (data.status==Constants.SUCCESS){
                    // Only the list is handed over; the view gets no page number with it.
                    mView?.setListData(data.data.order_list)
                }
            }
        })
    }
}
