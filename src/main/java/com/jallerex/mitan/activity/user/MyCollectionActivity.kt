/*
 * Shows a paged list of collected stores with StoreListAdapter over the base class's mdatas.
 * Pull-refresh, load-more and every resume request the page given by pageNumber from
 * MyCollectionPresenter.
 */
package com.jallerex.mitan.activity.user

import com.talvetra.basemodel.apublic.base.BaseListActivity
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.jallerex.mitan.adapter.StoreListAdapter
import com.jallerex.mitan.data.ShopList
import com.jallerex.mitan.presenter.MyCollectionPresenter

class MyCollectionActivity :
    BaseListActivity<MyCollectionActivity, MyCollectionPresenter, ShopList>() {

    override fun getAdapter(): BaseRecyclerAdapter<ShopList> {
        return StoreListAdapter(this, mdatas)
    }

    override fun onRefreshOrLoadMoreData(isShowLoading: Boolean) {
        mPresenter?.getMyCollectionList(pageNumber)
    }

    override fun initPresenter(): MyCollectionPresenter {
        return MyCollectionPresenter()
    }

    override fun initView() {
        super.initView()
        setMarginTop(10f)
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts again from page 1, so the list is rebuilt from the first page rather
        // than kept from before.
        pageNumber = 1
        mPresenter?.getMyCollectionList(pageNumber)
    }

    override fun getListTitle() = "收藏的商家"
}
