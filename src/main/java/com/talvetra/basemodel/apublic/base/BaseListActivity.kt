/*
 * Paged list screen on a pull-to-refresh layout: initView sets the layout manager, adapter and
 * listener, initData and refreshes reset to page 1, and a pull-up bumps the page before asking the
 * subclass to load. The subclass answers with setListData, which replaces the list on page 1 and
 * appends otherwise. onError and loadDataComplete stop the spinner that matches the current page.
 * pageNumber is the state all of these load steps share.
 */
package com.talvetra.basemodel.apublic.base

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.basemodel.apublic.R
import com.talvetra.basemodel.apublic.util.DisplayUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_base_list.*

abstract class BaseListActivity<V : BaseView, T : BasePresenter<V>, D> : BaseActivity<V, T>(),
    OnRefreshLoadMoreListener {


    // Assigned only if getAdapter returns non-null; setListData fills mdatas and notifies the
    // list's adapter, so the adapter should read from mdatas.
    var mAdapter: BaseRecyclerAdapter<D>? = null
    var mdatas: ArrayList<D> = ArrayList()
    protected val refresh: SmartRefreshLayout
        get() = smartRefresh as SmartRefreshLayout
    val baseList: RecyclerView by lazy {
        list
    }
    val container: FrameLayout by lazy {
        childViewContainer
    }
    val pageBody: FrameLayout by lazy {
        frameBody
    }

    protected var pageNumber = 1//第几页
    protected val pageSize = 20//每页加载的数量
    override fun getLayout(): Int {
        return R.layout.activity_base_list
    }

    override fun hideHead(): Boolean {
        // Sets the title as a side effect of being asked whether to hide the head.
        headLayout.setTitle(getListTitle())
        return false
    }

    abstract fun getListTitle(): String
    override fun initView() {
        super.initView()
        val layoutManager = listLayoutManager()
        if (layoutManager != null)
            list.layoutManager = layoutManager
        else
            list.layoutManager = LinearLayoutManager(this)
        val adapter = getAdapter()
        if (adapter != null) {
            mAdapter = adapter
            list.adapter = mAdapter
        }
        smartRefresh.setOnRefreshLoadMoreListener(this)
        // Load more stays off until a non-empty page arrives in setListData.
        smartRefresh.setEnableLoadMore(false)
    }

    open fun listLayoutManager(): RecyclerView.LayoutManager? {
        return null
    }

    open fun addHeadView(view: View) {
        childViewContainer.addView(view)
    }

    abstract fun getAdapter(): BaseRecyclerAdapter<D>?

    override fun loadDataRefresh() {
        super.loadDataRefresh()
        pageNumber = 1
        onRefreshOrLoadMoreData(false)
    }

    override fun initData() {
        super.initData()
        pageNumber = 1
        onRefreshOrLoadMoreData(false)
    }

    abstract fun onRefreshOrLoadMoreData(isShowLoading: Boolean = true)

    // Example: page 1 with 20 items leaves 20, page 2 with 5 makes 25, and an empty page 3 keeps
    // 25 and turns load more off.
    fun setListData(data: List<D>) {
        loadDataComplete()
        if (pageNumber == 1)
            mdatas.clear()
        mdatas.addAll(data)
        // Any non-empty page keeps load more on, so the end is seen only when a page comes back
        // empty.
        smartRefresh.setEnableLoadMore(data.isNotEmpty())
        list.adapter?.notifyDataSetChanged()
        if (mdatas.size == 0)
            tvNodata.visibility = View.VISIBLE
        else
            tvNodata.visibility = View.GONE
    }

    override fun loadDataSuccess() {
        super.loadDataSuccess()
        loadDataComplete()
    }

    // loadDataComplete runs before the page is decremented, so a failed page 2 finishes the
    // load-more spinner rather than the refresh one.
    override fun onError() {
        super.onError()
        loadDataComplete()
        // A failed load-more is asked for again by the next pull, not skipped.
        if (pageNumber > 1) pageNumber--
    }

    fun loadDataComplete() {
        // Relies on pageNumber still matching the request in flight.
        if (pageNumber == 1)
            smartRefresh.finishRefresh()
        else
            smartRefresh.finishLoadMore()

    }

    fun setPullEnable(b: Boolean) {
        smartRefresh.setEnableRefresh(b)
    }

    fun setLoadEnable(b: Boolean) {
        smartRefresh.setEnableLoadMore(b)
    }

    fun setMarginTop(top: Float) {
        // The casts assume each view's parent type in activity_base_list; these helpers take dp
        // and convert to pixels.
        val lp = childViewContainer.layoutParams as LinearLayout.LayoutParams
        lp.topMargin = DisplayUtil.dip2px(this, top)
        childViewContainer.layoutParams = lp
    }

    fun setBodyMarginTop(top: Float) {
        val lp = smartRefresh.layoutParams as FrameLayout.LayoutParams
        lp.topMargin = DisplayUtil.dip2px(this, top)
        smartRefresh.layoutParams = lp
    }

    fun setMarginBottom(bottom: Float) {
        val lp = childViewContainer.layoutParams as LinearLayout.LayoutParams
        lp.bottomMargin = DisplayUtil.dip2px(this, bottom)
        childViewContainer.layoutParams = lp
    }

    fun setRecyclerViewMargin(left: Float, top: Float, right: Float, bottom: Float) {
        val lp = list.layoutParams as SmartRefreshLayout.LayoutParams
        lp.setMargins(
            DisplayUtil.dip2px(this, left), DisplayUtil.dip2px(this, top),
            DisplayUtil.dip2px(this, right), DisplayUtil.dip2px(this, bottom)
        )
        list.layoutParams = lp
    }

    override fun isLoadData(): Boolean {
        return true
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        showLoading()
        // Incremented before the call so the subclass loads the next page, e.g. 1 to 2.
        pageNumber++
        onRefreshOrLoadMoreData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        showLoading()
        pageNumber = 1
        // Called with the default isShowLoading true, unlike initData and loadDataRefresh.
        onRefreshOrLoadMoreData()
    }

}
