/*
 * A base fragment for a paged list screen built from a RecyclerView (R.id.list), a
 * SmartRefreshLayout, a header container and a no-data text. initView sets up the layout manager,
 * the adapter and this fragment as the refresh listener, with load-more turned off.
 * Pull-to-refresh and load-more set pageNumber and then call the abstract onRefreshOrLoadMoreData.
 * The subclass passes results to setListData or lets failures reach onError. Both paths go through
 * loadDataComplete, which uses pageNumber to decide which indicator to stop.
 */
package com.talvetra.basemodel.apublic.base

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.basemodel.apublic.R
import com.talvetra.basemodel.apublic.util.DisplayUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

abstract class BaseListFragment<V : BaseView, T : BasePresenter<V>, Y : AppCompatActivity, D> : BaseFragment<V, T, Y>(),
    OnRefreshLoadMoreListener {
    /**
     * Holds every loaded item, with page 1 replacing the list and later pages appending to it.
     */
    var mdatas: ArrayList<D> = ArrayList()
    var mAdapter: BaseRecyclerAdapter<D>? = null
    /**
     * Lets setListData switch load-more on and off; setLoadEnable(false) keeps it off for good.
     */
    var isLoadMore: Boolean = true
    /**
     * Pages start at 1, and page 1 means a refresh in setListData, loadDataComplete and onError.
     */
    var pageNumber: Int = 1
    protected val pageSize: Int = 20

    /**
     * Uses view!!, so the first read before the fragment's view exists throws; the result is
     * cached after that.
     */
    val baseList: RecyclerView by lazy {
        view!!.findViewById(R.id.list)
    }


    /**
     * 初始化布局的资源Id
     *
     * @return 布局的资源Id
     */
    override fun getLayout(): Int {
        return R.layout.activity_base_list
    }


    override fun initView(view: View) {
        super.initView(view)
        val manager = listLayoutManager()
        // If listLayoutManager returns null, the list falls back to a vertical
        // LinearLayoutManager.
        if (manager != null) {
            requireView().findViewById<RecyclerView>(R.id.list).layoutManager = manager
        } else {
            requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(activity)
        }
        val adapter = getAdapter()
        // With a null adapter the list gets no adapter and mAdapter stays null.
        if (adapter != null) {
            mAdapter = adapter
            requireView().findViewById<RecyclerView>(R.id.list).adapter = mAdapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshLoadMoreListener(this)
        // Load-more stays off until setListData receives a non-empty page.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(false)
    }


    override fun initData() {
        super.initData()
        // A request is made only while nothing is loaded, so data already held is not fetched
        // again.
        if (mdatas.size == 0) {
            onRefreshOrLoadMoreData()
        }
    }


    abstract fun getAdapter(): BaseRecyclerAdapter<D>?

    //默认是竖直方向
    open fun listLayoutManager(): RecyclerView.LayoutManager? {
        return null
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the fetch so the subclass requests the next page; for example
        // 1 becomes 2.
        pageNumber++
        onRefreshOrLoadMoreData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes setListData clear the old items and makes loadDataComplete finish
        // the refresh.
        pageNumber = 1
        onRefreshOrLoadMoreData()
    }


    /**
     * Implementations should request page pageNumber and then call setListData, or end in onError.
     */
    abstract fun onRefreshOrLoadMoreData()


    /**
     *
     * 描述   : 设置是否可以下拉刷新
     */
    fun setPullEnable(pull: Boolean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh(pull)
    }


    /**
     *
     * 描述   :设置是否可以上拉加载更多
     */
    fun setLoadEnable(load: Boolean) {
        // Stored so that setListData does not switch load-more back on after the caller disabled
        // it.
        this.isLoadMore = load;
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(load)
    }

    /**
     * 描述   : 添加列表上方控件
     */
    open fun addHeadView(view: View) {
        requireView().findViewById<FrameLayout>(R.id.childViewContainer).addView(view)
    }


    /**
     * 描述   : 修改上方控件容器的上间距
     */
    fun setMarginTop(top: Float) {
        // The cast requires the container's parent to be a LinearLayout, and the dp value is
        // converted to pixels.
        val lp = requireView().findViewById<FrameLayout>(R.id.childViewContainer).layoutParams as LinearLayout.LayoutParams
        lp.topMargin = DisplayUtil.dip2px(activity, top)
        requireView().findViewById<FrameLayout>(R.id.childViewContainer).layoutParams = lp
    }

    fun setMarginBottom(bottom: Float) {
        val lp = requireView().findViewById<FrameLayout>(R.id.childViewContainer).layoutParams as LinearLayout.LayoutParams
        lp.bottomMargin = DisplayUtil.dip2px(activity, bottom)
        requireView().findViewById<FrameLayout>(R.id.childViewContainer).layoutParams = lp
    }


    /**
     * 描述   : 设置recyclerview margin间距
     */
    fun setRecyclerViewMargin(left: Float, top: Float, right: Float, bottom: Float) {
        // The cast requires the list to sit directly inside the SmartRefreshLayout.
        val lp = requireView().findViewById<RecyclerView>(R.id.list).layoutParams as SmartRefreshLayout.LayoutParams
        lp.setMargins(DisplayUtil.dip2px(activity, left), DisplayUtil.dip2px(activity, top), DisplayUtil.dip2px(
            activity, right), DisplayUtil.dip2px(activity, bottom))
        requireView().findViewById<RecyclerView>(R.id.list).layoutParams = lp
    }

    /**
     *
     * 描述   : 设置列表数据
     */
    open fun setListData(data: List<D>) {
        loadDataComplete()
        // On page 3 with 40 items held, 20 new items are appended to make 60; on page 1 the list
        // is replaced.
        if (pageNumber == 1) {
            this.mdatas.clear()
        }
        mdatas.addAll(data)
        // An empty page is taken as the end of the list and turns load-more off.
        if (isLoadMore) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(data.isNotEmpty())
        }
        // Notifies whichever adapter is attached to the list, which may differ from mAdapter.
        requireView().findViewById<RecyclerView>(R.id.list).adapter?.notifyDataSetChanged()

        setNodataPage()

    }

    protected fun setNodataPage() {
        if (mdatas.size == 0) {
            requireView().findViewById<TextView>(R.id.tvNodata).visibility= View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvNodata).visibility= View.GONE
        }
    }


    override fun loadDataSuccess() {
        super.loadDataSuccess()
        loadDataComplete()
    }

    override fun onError() {
        super.onError()
        // This runs before the page is lowered, so a failed page 2 finishes load-more and not the
        // refresh.
        loadDataComplete()
        // A failed load-more is asked for again by the next pull, not skipped.
        if (pageNumber > 1) pageNumber--
    }


    /**
     * Depends on pageNumber still matching the request: page 1 stops the refresh indicator and
     * later pages stop the load-more indicator.
     */
    fun loadDataComplete() {
        onCompleted()
        if (pageNumber == 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
        }
    }

}
