/*
 * Requests the details of one order by its id and, when the status is Constants.SUCCESS, hands the
 * order_info part of the response to the activity.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.jallerex.mitan.activity.order.OrderDetailActivity
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.OrderDetailBean

class OrderDetailPresenter : BasePresenter<OrderDetailActivity>() {
    fun getOrderDetail(orderId: Int) {
        // No loading state is shown before this request, and any other status is ignored.
        requestData(
            ApiModel.getInstance().getOrderDetail(orderId),
            object : Callback<OrderDetailBean>() {
                override fun onSuccess(data: OrderDetailBean) {
                    if (data.status == Constants.SUCCESS) {
                        mView?.getOrderDetail(data.data.order_info)
                    }
                }
            }
        )
    }
}
