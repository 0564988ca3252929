/*
 * Paged list of ShopList stores for one category, requested with the host activity's lat and lon.
 * The list reloads from page 1 every time the fragment resumes.
 */
package com.jallerex.mitan.fragment

import android.view.View

import com.talvetra.basemodel.apublic.base.BaseListFragment
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.util.LgUtil
import com.jallerex.mitan.activity.MainActivity
import com.jallerex.mitan.adapter.StoreListAdapter
import com.jallerex.mitan.data.ShopList
import com.jallerex.mitan.presenter.MainListPresenter

class MainListFragment : BaseListFragment<MainListFragment, MainListPresenter, MainActivity, ShopList>() {
    var cateId:Int = 0
    override fun getAdapter(): BaseRecyclerAdapter<ShopList> {
        return StoreListAdapter(activity!!,mdatas)
    }

    override fun onRefreshOrLoadMoreData() {
        // If there is no host activity or no coordinates, both lat and lon fall back to 0.0.
        mPresenter?.getMainList(mActivity?.lat?:0.0,mActivity?.lon?:0.0,cateId,pageNumber)
    }

    override fun initPresenter(): MainListPresenter {
        return MainListPresenter()
    }

    override fun initView(view: View) {
        // Set before super.initView, and defaults to 0 when no "cateId" argument was passed.
        cateId = arguments?.getInt("cateId")?:0
        LgUtil.e("cateId::${cateId}")
        setMarginTop(10f)
        super.initView(view)

    }

    /**
     * Resets paging to the first page and then reloads, so the list starts over rather than
     * appending.
     */
    fun onRefreshData(){
        pageNumber = 1
        onRefreshOrLoadMoreData()
    }

    override fun onResume() {
        super.onResume()
        onRefreshData()
    }
}
