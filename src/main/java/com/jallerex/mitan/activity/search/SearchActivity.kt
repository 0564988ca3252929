/*
 * Runs a merchant search screen. Each edit of the search field either shows the history panel
 * (when the field is empty) or requests page 1 of matching merchants. Results are handed to
 * setSearchData, which fills two index-aligned lists read by the result adapter. Tapping a result
 * records it in HistoryManager and opens the store detail screen with its shop id, while tapping a
 * history chip only opens that screen. Because setSearchData clears old results only on page 1,
 * pageNumber must be set before every search request.
 */
package com.jallerex.mitan.activity.search

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.manager.FlowLayoutManager
import com.talvetra.basemodel.apublic.util.DialogViews
import com.talvetra.basemodel.apublic.util.LgUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.store.StoreDetailActivity
import com.jallerex.mitan.adapter.SearchAdapter
import com.jallerex.mitan.adapter.SearchListAdapter
import com.jallerex.mitan.data.MerchantsBean
import com.jallerex.mitan.presenter.SearchPresenter
import com.jallerex.mitan.util.HistoryManager
import kotlinx.android.synthetic.main.activity_search.*
import java.util.Arrays

class SearchActivity : BaseActivity<SearchActivity, SearchPresenter>(), TextWatcher {
    /**
     * Page sent with each search, starting at 1; a value of 1 makes the next results replace the
     * shown ones instead of being appended.
     */
    var pageNumber = 1;
    /**
     * Holds the full beans in the same order as the names in mdatas, so a click at position i
     * reads the bean at mSearchList[i].
     */
    var mSearchList = arrayListOf<MerchantsBean.ShopList>()
    var mHistoryDatas = arrayListOf<MerchantsBean.ShopList>()
    var mdatas = arrayListOf<String>()

    override fun initPresenter(): SearchPresenter {
        return SearchPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        super.initView()
        edSearch.addTextChangedListener(this)
        listHistroy.layoutManager = FlowLayoutManager(true)
        // History is read from storage only once, when the screen is created.
        mHistoryDatas.addAll(HistoryManager.getSearchList())
        listHistroy.adapter = SearchAdapter(this,mHistoryDatas).apply {
            setOnItemClickListener { view, holder, i ->
                val bundle = Bundle()
                bundle.putInt("shopId",mHistoryDatas[i].shop_id)
                toActivity(StoreDetailActivity::class.java,bundle)
            }
        }
        listHotSearch.layoutManager = FlowLayoutManager(true)
        // The hot search list gets an empty list, so it shows no items.
        listHotSearch.adapter = SearchAdapter(this, Arrays.asList())
        listSearch.layoutManager = LinearLayoutManager(this)

        listSearch.adapter = SearchListAdapter(this,mdatas).apply {
            setOnItemClickListener { view, holder, i ->
                val history = mSearchList[i]
                HistoryManager.addHistory(history)
                // The contains check keeps duplicate chips out, so ShopList equality decides what
                // counts as the same entry.
                if (!mHistoryDatas.contains(history)){
                    mHistoryDatas.add(history)
                }
                listHistroy.adapter?.notifyDataSetChanged()
                val bundle = Bundle()
                bundle.putInt("shopId",mSearchList[i].shop_id)
                toActivity(StoreDetailActivity::class.java,bundle)
            }
        }
        refreshLayout.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The counter is incremented before the request so the results are appended. For
                // example, after a refresh sets it to 1, the first load-more asks for page 2.
                pageNumber++
                val search = edSearch.text.toString()
                mPresenter?.searchMerchants(search,pageNumber)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNumber = 1
                val search = edSearch.text.toString()
                mPresenter?.searchMerchants(search,pageNumber)

            }

        })
        tvCancel.setOnClickListener {
            finish()
        }
        ivDelete.setOnClickListener{
            // Only on confirmation are both the stored history and the in-memory chip list
            // cleared.
            DialogViews.showNormalDialog(this, tvInfo = "是否删除历史记录") {
                HistoryManager.cleanSearchHistory()
                mHistoryDatas.clear()
                listHistroy.adapter?.notifyDataSetChanged()
            }
        }
        edSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击软键盘搜索之后的逻辑实现
                LgUtil.e("-----")
                val searchStr = edSearch.text.toString()
                // Empty text opens nothing, but the keyboard is still closed below.
                if (!TextUtils.isEmpty(searchStr)){
                    val bundle = Bundle()
                    bundle.putString("search",searchStr)
                    toActivity(SearchListActivity::class.java,bundle)
                }
                closeInputMethod()
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Any non-empty edit restarts at page 1, so each keystroke replaces the results.
        if (TextUtils.isEmpty(edSearch.text.toString())){
            findViewById<LinearLayout>(R.id.itemSearch).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.listSearch).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
        }else{
            pageNumber = 1
            search()
        }

    }
    private fun search(){
        // Visibility changes only on the first page, so load-more leaves the layout as it is.
        if (pageNumber ==1){
            findViewById<LinearLayout>(R.id.itemSearch).visibility = View.GONE
            findViewById<RecyclerView>(R.id.listSearch).visibility = View.VISIBLE
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
        }
        val search = edSearch.text.toString()
        mPresenter?.searchMerchants(search,pageNumber)
    }

    fun setSearchData(shopList: List<MerchantsBean.ShopList>, search: String) {
        if (pageNumber == 1){
            mdatas.clear()
            mSearchList.clear()
        }
        // The names and the beans are appended together, which keeps mdatas and mSearchList the
        // same length and order.
        var list = shopList.map {
            it.shop_name
        }
        mdatas.addAll(list)
        mSearchList.addAll(shopList)
        val mAdapter = listSearch.adapter as SearchListAdapter
        // The adapter receives the current search text before it redraws.
        mAdapter.key = search
        mAdapter.notifyDataSetChanged()
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations turns off the exit transition. This covers both the cancel
        // button and back navigation.
        overridePendingTransition(0,0)
    }
}
