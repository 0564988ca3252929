/*
 * Shows a paged list of nearby shops that the user can filter by sort order, category and
 * location. The location comes from setAddress or from the result of SearchLocationActivity, and
 * the two filter tabs open a SelectClassifyWindow. Each change stores its value in the fields and
 * asks the presenter for getNearByData with cate_id, lat, lon, page and sort. Replies arrive in
 * getNearByData, which fills mdatas, the list the StoreListAdapter shows. loadDataComplete then
 * uses page to decide which spinner to stop. Every callback reaches views through getView()!!, so
 * it must only run after the view exists.
 */
package com.jallerex.mitan.fragment

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvetra.basemodel.apublic.base.BaseFragment
import com.talvetra.basemodel.apublic.util.SpannableUtil
import com.amap.api.location.AMapLocation
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.MainActivity
import com.jallerex.mitan.activity.search.SearchLocationActivity
import com.jallerex.mitan.adapter.StoreListAdapter
import com.jallerex.mitan.data.CateBean
import com.jallerex.mitan.data.ShopList
import com.jallerex.mitan.presenter.NearbyPresenter
import com.jallerex.mitan.view.SmartRefreshRecycyclerView
import com.jallerex.mitan.window.SelectClassifyWindow

/**
 * 周边
 */
class NearbyFragment : BaseFragment<NearbyFragment, NearbyPresenter, MainActivity>() {

    /**
     * Creates the presenter that loads categories and nearby shops and reports back through
     * getMainCate and getNearByData.
     */
    override fun initPresenter(): NearbyPresenter {
        return NearbyPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_nearby
    }

    override fun initView(view: View) {
        super.initView(view)
        getView()!!.findViewById<TextView>(R.id.tvZhoubian).text =
            SpannableUtil.changePartText(activity, 1, R.color.appcolor, "周边商家", "商家")
        val refreshList = getView()!!.findViewById<SmartRefreshRecycyclerView>(R.id.refreshList)
        refreshList.recyclerView.layoutManager = LinearLayoutManager(activity)
        // The adapter keeps a reference to mdatas, so getNearByData changes that list in place and
        // only calls notifyDataSetChanged.
        refreshList.recyclerView.adapter = StoreListAdapter(activity!!, mdatas)
        val tvSort = getView()!!.findViewById<TextView>(R.id.tvSort)
        val tvType = getView()!!.findViewById<TextView>(R.id.tvType)
        val filterTabs: Array<TextView> = arrayOf(tvSort, tvType)
        // The position in the array picks the window type: 0 is the sort tab and 1 is the category
        // tab.
        for ((i, v) in filterTabs.withIndex()) {
            v.setOnClickListener {
                // Categories are fetched on the first tap only. getMainCate opens the window once
                // they arrive, and later taps reuse cateList.
                if (i == 1 && cateList.size == 0) {
                    mPresenter?.getMainCate()
                } else {
                    showSelectWindow(i, v)
                }
            }
        }
        getView()!!.findViewById<TextView>(R.id.tvAddress).setOnClickListener {
            // The request code 100 is the one onActivityResult checks, and that method also needs
            // result code 100.
            mActivity?.toActivityResult(SearchLocationActivity::class.java, 100)
        }
        getView()!!.findViewById<SmartRefreshRecycyclerView>(R.id.refreshList).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh starts again at page 1, so getNearByData clears mdatas before it adds
                // the reply.
                page = 1
                mPresenter?.getNearByData(cate_id, lat, lon, page, sort)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // page is raised before the request so loadDataComplete can tell a load-more from
                // a refresh.
                page++
                mPresenter?.getNearByData(cate_id, lat, lon, page, sort)
            }

        })
    }

    fun showSelectWindow(type: Int, textView: TextView) {

        // Type 0 shows four fixed sort labels. Any other type shows the cateList names, so a row
        // index in the window is also an index into cateList.
        val data = when (type) {
            0 -> listOf("综合排序", "评价最多", "最新入驻", "星级最高")
            else -> cateList.map { it.cate_name }
        }
        // This is the row chosen last time for this tab, and it is passed to the window.
        var index = when (type) {
            0 -> sortIndex
            else -> cateIndex
        }
        // The tab is highlighted while its window is open, and the dismiss listener turns it back
        // to gray333.
        textView.setTextColor(resources.getColor(R.color.appcolor))
        val window = SelectClassifyWindow(activity!!, data, index, type)
        window.setOnSelectClickListener {
            textView.text = data[it]
            when (type) {
                0 -> run {
                    // The server's sort value counts from 1. Picking the second label (index 1)
                    // sends sort 2.
                    sort = it + 1
                    sortIndex = it
                }
                else -> run {
                    // Index 0 is the "全部分类" entry added in getMainCate, so it sends cate_id 0.
                    cate_id = cateList[it].cate_id
                    cateIndex = it
                }
            }
            // Any selection starts again at page 1, so the reply replaces the list instead of
            // being added to it.
            page = 1
            mPresenter?.getNearByData(cate_id, lat, lon, page, sort)
        }
        // The window is anchored to itemSort. That bar is white while the window is open and goes
        // back to bg when it closes.
        window.setPopAnchor(getView()!!.findViewById<FrameLayout>(R.id.itemSort))
        window.show()
        getView()!!.findViewById<FrameLayout>(R.id.itemSort).setBackgroundColor(resources.getColor(R.color.white))
        window.setOnDismissListener {
            getView()!!.findViewById<FrameLayout>(R.id.itemSort).setBackgroundColor(resources.getColor(R.color.bg))
            textView.setTextColor(resources.getColor(R.color.gray333))
        }
    }

    /**
     * Both stay 0.0 until setAddress or a location search result sets them.
     */
    var lat = 0.0
    var lon = 0.0
    var cateList = arrayListOf<CateBean.Cate>()
    /**
     * sort 1 matches the default sortIndex 0, the first sort label.
     */
    var sort = 1
    var cate_id = 0
    var cateIndex = 0
    var sortIndex = 0
    var page = 1
    var mdatas = arrayListOf<ShopList>()
    /**
     * Stores the located coordinates and shows the POI name. It then requests data with the
     * current filters and the current page, without resetting page.
     */
    fun setAddress(location: AMapLocation) {
        getView()!!.findViewById<TextView>(R.id.tvAddress).text = location.poiName
        lat = location.latitude
        lon = location.longitude
        mPresenter?.getNearByData(cate_id, lat, lon, page, sort)

    }

    /**
     * Rebuilds cateList on every call and puts an entry with cate_id 0 first, then opens the
     * category window. Once cateList is filled, later taps on the category tab skip the fetch.
     */
    fun getMainCate(list: List<CateBean.Cate>) {
        cateList.clear()
        val allCate = CateBean.Cate().apply {
            cate_name = "全部分类"
            cate_id = 0
        }
        cateList.add(allCate)
        cateList.addAll(list)
        val tvType = getView()!!.findViewById<TextView>(R.id.tvType)
        showSelectWindow(1, tvType)
    }

    /**
     * When page is 1 the list is replaced; otherwise the reply is added to it. Load-more stays on
     * only while the last reply had items. For example, if page 3 comes back empty,
     * setEnableLoadMore(false) stops paging.
     */
    fun getNearByData(data: List<ShopList>) {
        if (page == 1) {
            mdatas.clear()
        }
        mdatas.addAll(data)
        getView()!!.findViewById<SmartRefreshRecycyclerView>(R.id.refreshList).setEnableLoadMore(data.size > 0)
        getView()!!.findViewById<SmartRefreshRecycyclerView>(R.id.refreshList).recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * page is 1 after a refresh, a filter change or a new location, so those requests end the
     * refresh spinner. Any higher page ends the load-more spinner.
     */
    fun loadDataComplete() {
        if (page == 1) {
            getView()!!.findViewById<SmartRefreshRecycyclerView>(R.id.refreshList).finishRefresh()
        } else {
            getView()!!.findViewById<SmartRefreshRecycyclerView>(R.id.refreshList).finishLoadMore()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If the lat or lon extra is missing, it falls back to 0.0.
        if(requestCode ==100&&resultCode == 100&&data!=null){
            getView()!!.findViewById<TextView>(R.id.tvAddress).text = data.getStringExtra("poi")
            lat = data.getDoubleExtra("lat",0.0)
            lon = data.getDoubleExtra("lon",0.0)
            page = 1
            mPresenter?.getNearByData(cate_id, lat, lon, page, sort)
        }
    }


}
