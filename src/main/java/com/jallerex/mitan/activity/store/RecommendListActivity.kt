/*
 * Shows a titled list of ShopList rows through StoreListAdapter on the shared BaseListActivity
 * screen, with a plain BasePresenter and the list pushed 10 down from the top. It starts no
 * loading of its own, since isLoadData returns false and onRefreshOrLoadMoreData is left empty.
 */
package com.jallerex.mitan.activity.store

import com.talvetra.basemodel.apublic.base.BaseListActivity
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.jallerex.mitan.adapter.StoreListAdapter
import com.jallerex.mitan.data.ShopList

class RecommendListActivity: BaseListActivity<RecommendListActivity, BasePresenter<RecommendListActivity>,
        ShopList>() {
    override fun getListTitle(): String {
        return "优选推荐"
    }

    override fun initView() {
        super.initView()
        setMarginTop(10f)
    }

    override fun initPresenter(): BasePresenter<RecommendListActivity> {
        return BasePresenter()
    }

    override fun onRefreshOrLoadMoreData(isShowLoading: Boolean) {

    }

    override fun getAdapter(): BaseRecyclerAdapter<ShopList> {
        return StoreListAdapter(this, mdatas)
    }

    override fun isLoadData(): Boolean {
        return false
    }
}
