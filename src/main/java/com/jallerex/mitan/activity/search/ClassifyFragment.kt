/*
 * Shows one page of shops for a single category, loaded page by page through
 * ClassifyListPresenter. Every load sends this page's cateId together with the activity's current
 * location and filters. Changes made in ClassifyActivity therefore take effect on the next load or
 * refresh.
 */
package com.jallerex.mitan.activity.search

import android.view.View
import com.talvetra.basemodel.apublic.base.BaseListFragment
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.jallerex.mitan.adapter.StoreListAdapter
import com.jallerex.mitan.data.ShopList
import com.jallerex.mitan.presenter.ClassifyListPresenter

class ClassifyFragment : BaseListFragment<ClassifyFragment, ClassifyListPresenter, ClassifyActivity, ShopList>() {
    var cateId = 0

    override fun getAdapter(): BaseRecyclerAdapter<ShopList> {
        return StoreListAdapter(mActivity!!, mdatas)
    }

    override fun onRefreshOrLoadMoreData() {
        if (mActivity!=null&&mPresenter!=null) {
            mPresenter?.getClassifyData(cateId, mActivity!!.lat, mActivity!!.lon, pageNumber,mActivity!!.sort,mActivity!!.area,mActivity!!.lineId,mActivity!!.stationId,mActivity!!.isAll)
        }
    }

    override fun initPresenter(): ClassifyListPresenter {
        return ClassifyListPresenter()
    }

    override fun initView(view: View) {
        // Gives 0 when the arguments or the key are missing.
        cateId = arguments?.getInt("cateId") ?: 0
        super.initView(view)
    }
    override fun onResume() {
        super.onResume()
    }

    /**
     * Resets to page 1 and reloads using the activity's current filters.
     */
    fun refresh() {
        pageNumber = 1
        if (mActivity != null && mPresenter != null) {
            onRefreshOrLoadMoreData()
        }
    }
}
