/*
 * Paged list of CommentBean items for one category, shown with DynamicListAdapter. Each refresh or
 * load-more asks DynamicListPresenter for the current pageNumber of cateId.
 */
package com.jallerex.mitan.fragment

import android.view.View

import com.talvetra.basemodel.apublic.base.BaseListFragment
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.jallerex.mitan.activity.MainActivity
import com.jallerex.mitan.adapter.DynamicListAdapter
import com.jallerex.mitan.data.CommentBean
import com.jallerex.mitan.presenter.DynamicListPresenter

class DynamicListFragment() : BaseListFragment<DynamicListFragment, DynamicListPresenter, MainActivity,CommentBean>() {
    var cateId:Int = 0
    override fun getAdapter(): BaseRecyclerAdapter<CommentBean> {
        return DynamicListAdapter(activity!!,mdatas)
    }

    override fun onRefreshOrLoadMoreData() {
        mPresenter?.getDynamicList(cateId,pageNumber)
    }

    override fun initPresenter(): DynamicListPresenter {
        return DynamicListPresenter()
    }

    override fun initView(view: View) {
        // Read before super.initView so that cateId is already set when the base setup runs.
        // Missing arguments give category 0.
        cateId = arguments?.getInt("cateId")?:0
        super.initView(view)
    }
}
