/*
 * Loads one page of orders of a given type for the order list fragment and passes the list on when
 * the status is Constants.SUCCESS.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.OrderData
import com.jallerex.mitan.fragment.OrderListFragment

class OrderListPresenter : BasePresenter<OrderListFragment>() {
    /**
     * showLoading defaults to false, so the loading state appears only when a caller asks for it.
     */
    fun getOrderList(type: Int, page: Int, showLoading: Boolean = false) {
        if (showLoading)
            mView?.showLoading()
        requestData(
            ApiModel.getInstance().getOrderList(type, page),
            object : Callback<OrderData>() {
                override fun onSuccess(data: OrderData) {
                    if (data.status == Constants.SUCCESS) {
                        mView?.setListData(data.data.list)
                    }
                }
            }
        )
    }
}
