/*
 * Lists one merchant's orders for a single status, inside MerchantOrderActivity, which supplies
 * the shop id, name and logo. Each onResume goes back to page 1 and loads again, while refresh and
 * load-more request the current pageNumber.
 */
package com.jallerex.mitan.activity.merchant

import android.view.View
import com.talvetra.basemodel.apublic.base.BaseListFragment
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.jallerex.mitan.adapter.MerchantOrderAdapter
import com.jallerex.mitan.data.MerchantOrderBean
import com.jallerex.mitan.presenter.MerchantOrderListPresenter

class MerchantOrderListFragment: BaseListFragment<MerchantOrderListFragment, MerchantOrderListPresenter, MerchantOrderActivity, MerchantOrderBean.Data.OrderList>() {

    var orderStatus:Int = 1 //订单状态：1：待核销 2:已核销
    override fun initPresenter(): MerchantOrderListPresenter {
        return MerchantOrderListPresenter()
    }

    override fun initView(view: View) {
        // The "type" argument picks the status and falls back to 1 when missing; it is read before
        // super.initView runs.
        orderStatus = arguments?.getInt("type")?:1
        super.initView(view)
    }


    override fun onResume() {
        super.onResume()
        pageNumber = 1
        // Passes false as a fourth argument, which the refresh call leaves out.
        mPresenter?.getMerchantOrderList(mActivity?.shopId?:0, orderStatus, pageNumber, false)
    }

    override fun getAdapter(): BaseRecyclerAdapter<MerchantOrderBean.Data.OrderList> {
        // activity!! throws if the fragment is not attached when the adapter is built.
        return MerchantOrderAdapter(activity!!, mdatas,mActivity?.shopName?:"" , mActivity?.shopLogo?:"")
    }

    override fun onRefreshOrLoadMoreData() {
        mPresenter?.getMerchantOrderList(mActivity?.shopId?:0, orderStatus, pageNumber)
    }
}
