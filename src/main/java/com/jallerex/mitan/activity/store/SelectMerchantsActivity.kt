/*
 * Lets the user pick a merchant by searching within a city. The header holds a city label and a
 * search box. Each edit, and each newly picked city, resets pageNumber to 1 and calls the
 * presenter's searchMerchants with the current text, page and city. Results come back through
 * setData, which keeps the full records in searchList and hands only the shop names to the list.
 * Tapping a row returns that shop's details to the caller and closes the screen.
 */
package com.jallerex.mitan.activity.store

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talvetra.basemodel.apublic.base.BaseListActivity
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.util.SPUtils
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.search.SelectRegionAty
import com.jallerex.mitan.adapter.SearchListAdapter
import com.jallerex.mitan.data.MerchantsBean
import com.jallerex.mitan.presenter.SelectMerchantsPresenter

class SelectMerchantsActivity :
    BaseListActivity<SelectMerchantsActivity, SelectMerchantsPresenter, String>(), TextWatcher {

    /**
     * Sent with every search; it starts from the stored "city" preference in initView and is
     * replaced when a region is picked.
     */
    var city: String = ""
    /**
     * Null until initView inflates it, so the later !! reads depend on initView having run first.
     */
    var head: View? = null

    override fun afterTextChanged(s: Editable?) {
        // Reads the box's whole current text instead of s, so clearing the box also searches, with
        // an empty key.
        val key = head!!.findViewById<EditText>(R.id.edSearch).text.toString()
        // Going back to page 1 makes setData drop earlier results instead of appending to them.
        pageNumber = 1
        mPresenter?.searchMerchants(key, pageNumber, city)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun getListTitle(): String {
        return "选择商家"
    }

    override fun onRefreshOrLoadMoreData(isShowLoading: Boolean) {

    }

    override fun initPresenter(): SelectMerchantsPresenter {
        return SelectMerchantsPresenter()
    }

    override fun initView() {
        super.initView()
        city = SPUtils.get(this, "city", "")
        head = LayoutInflater.from(this)
            .inflate(R.layout.item_head_search_merchants, rootViewGroup, false)
        addHeadView(head!!)
        setBodyMarginTop(10f)
        baseList.setBackgroundColor(resources.getColor(R.color.white))
        head!!.findViewById<TextView>(R.id.tvAddress).setOnClickListener {
            // Request code 100 is the one onActivityResult checks when the region picker returns.
            toActivityResult(SelectRegionAty::class.java, 100)
        }
        head!!.findViewById<TextView>(R.id.tvAddress).text = city
        val edSearch = head!!.findViewById<EditText>(R.id.edSearch)
        edSearch.addTextChangedListener(this)
    }

    override fun getAdapter(): BaseRecyclerAdapter<String> {
        val adapter = SearchListAdapter(this, mdatas)
        // i indexes searchList, which setData keeps in the same order as the names given to
        // setListData.
        adapter.setOnItemClickListener { _, _, i ->
            val intent = Intent()
            intent.putExtra("shopName", searchList[i].shop_name)
            intent.putExtra("shopLogo", searchList[i].shop_logo)
            intent.putExtra("address", searchList[i].addr)
            intent.putExtra("shopId", searchList[i].shop_id)
            // Returns result code 100 with the chosen shop's name, logo, address and id.
            setResult(100, intent)
            finish()

        }
        return adapter
    }

    override fun isLoadData(): Boolean {
        return false
    }

    /**
     * Full records behind the shown rows, whose text is only shop_name.
     */
    val searchList = ArrayList<MerchantsBean.ShopList>()


    /**
     * Page 1 drops the accumulated results and later pages append, in searchList and in the names
     * given to setListData alike, so row positions match searchList.
     */
    fun setData(shopList: List<MerchantsBean.ShopList>, search: String) {
        (mAdapter as SearchListAdapter).key = search
        // Example: page 1 with 10 shops and then page 2 with 5 leave 15 entries, and a new edit
        // starts over from the next page-1 result.
        if (pageNumber == 1) searchList.clear()
        searchList.addAll(shopList)
        setListData(shopList.map { it.shop_name })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 from the region picker is handled. The city becomes the "name" extra,
        // or empty if it is missing, and the search runs again from page 1 with the text already
        // typed.
        if (requestCode == 100 && resultCode == 1) {
            city = data?.getStringExtra("name") ?: ""
            head!!.findViewById<TextView>(R.id.tvAddress).text = city
            val key = head!!.findViewById<EditText>(R.id.edSearch).text.toString()
            pageNumber = 1
            mPresenter?.searchMerchants(key, pageNumber, city)
        }
    }
}
