/*
 * Shows a paged list of store search results for the text in the search box, with requests going
 * through SearchListPresenter. Editing the text, pull-to-refresh and load-more each call
 * getSearchList with the current box text and a page number. pageNumber is the state they share: a
 * value of 1 means the next result replaces the list, and a higher value means it is appended.
 * getSearchData takes in each page, and loadDataComplete ends the matching spinner. Both read
 * pageNumber, so they reflect whichever request set it last.
 */
package com.jallerex.mitan.activity.search

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.talvetra.basemodel.apublic.base.BaseActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.jallerex.mitan.R
import com.jallerex.mitan.adapter.StoreListAdapter
import com.jallerex.mitan.data.ShopList
import com.jallerex.mitan.presenter.SearchListPresenter
import com.jallerex.mitan.view.SmartRefreshRecycyclerView

class SearchListActivity : BaseActivity<SearchListActivity, SearchListPresenter>(), TextWatcher {

    /**
     * Shared by reference with StoreListAdapter, so it is changed in place and must not be
     * reassigned.
     */
    var mdatas = ArrayList<ShopList>()

    override fun initPresenter(): SearchListPresenter {
        return SearchListPresenter()
    }

    /**
     * Page of the most recent request; the results and spinner handling both depend on it.
     */
    var pageNumber = 1

    override fun getLayout(): Int {
        return R.layout.activity_search_list
    }

    override fun initView() {
        super.initView()
        findViewById<SmartRefreshRecycyclerView>(R.id.refreshList).getRecyclerView()
            .layoutManager =
            LinearLayoutManager(this)
        findViewById<SmartRefreshRecycyclerView>(R.id.refreshList).getRecyclerView()
            .adapter = StoreListAdapter(this, mdatas)

        findViewById<EditText>(R.id.edSearch).addTextChangedListener(this)

        // The watcher is attached first, so this text change runs afterTextChanged, which starts
        // the first page-1 search.
        findViewById<EditText>(R.id.edSearch).setText(intent.getStringExtra("search") ?: "")

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            finish()
        }

        findViewById<SmartRefreshRecycyclerView>(R.id.refreshList).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                var searchVal = findViewById<EditText>(R.id.edSearch).text.toString()
                // Load-more asks for the next page, e.g. from 1 to 2, and the result is appended.
                pageNumber++
                mPresenter?.getSearchList(searchVal, pageNumber)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                var searchVal = findViewById<EditText>(R.id.edSearch).text.toString()
                // Refresh goes back to page 1, so the result replaces the whole list.
                pageNumber = 1
                mPresenter?.getSearchList(searchVal, pageNumber)
            }

        })
    }

    override fun afterTextChanged(s: Editable?) {
        var searchVal = findViewById<EditText>(R.id.edSearch).text.toString()
        // Every edit restarts paging, so later pages always belong to the current text. A load-more
        // still running is ended here, since its answer is dropped.
        findViewById<SmartRefreshRecycyclerView>(R.id.refreshList).finishLoadMore()
        pageNumber = 1
        mPresenter?.getSearchList(searchVal, pageNumber)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    fun getSearchData(shopList: List<ShopList>) {
        // Only a page-1 result clears old rows; results for later pages are added after them.
        if (pageNumber == 1) {
            mdatas.clear()
        }
        mdatas.addAll(shopList)
        // An empty page turns load-more off; a later non-empty page turns it back on.
        findViewById<SmartRefreshRecycyclerView>(R.id.refreshList).setEnableLoadMore(shopList.isNotEmpty())
        findViewById<SmartRefreshRecycyclerView>(R.id.refreshList).getRecyclerView()
            .adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Stops the location started by a first-page search.
        mPresenter?.stopLocation()
        super.onDestroy()
    }

    fun loadDataComplete() {
        // The page number picks the spinner to stop, so it must not change between the request and
        // this call.
        if (pageNumber == 1) {
            findViewById<SmartRefreshRecycyclerView>(R.id.refreshList).finishRefresh()
        } else {
            findViewById<SmartRefreshRecycyclerView>(R.id.refreshList).finishLoadMore()
        }
    }

}
