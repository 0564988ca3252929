/*
 * Shows one type of order inside MyOrderListActivity. BaseListFragment handles paging and calls
 * onRefreshOrLoadMoreData, which asks OrderListPresenter for orders of this fragment's type at the
 * base class's pageNumber.
 */
package com.jallerex.mitan.fragment

import android.view.View
import com.talvetra.basemodel.apublic.base.BaseListFragment
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.jallerex.mitan.activity.order.MyOrderListActivity
import com.jallerex.mitan.adapter.OrderListAdapter
import com.jallerex.mitan.data.OrderListBean
import com.jallerex.mitan.presenter.OrderListPresenter

class OrderListFragment : BaseListFragment<OrderListFragment, OrderListPresenter, MyOrderListActivity, OrderListBean.Order>() {

    override fun getAdapter(): BaseRecyclerAdapter<OrderListBean.Order> {
        return OrderListAdapter(activity!!, mdatas)
    }

    override fun initPresenter(): OrderListPresenter {
        return OrderListPresenter()
    }

    override fun initView(view: View) {
        // type is set before super.initView, so it is already in place during the base setup. With
        // no arguments or no "type" key it becomes 0, so the initial value 1 never outlasts
        // initView.
        type = arguments?.getInt("type") ?: 0
        super.initView(view)
    }

    var type = 1
    override fun onRefreshOrLoadMoreData() {
        mPresenter?.getOrderList(type, pageNumber)
    }
}
