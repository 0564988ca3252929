/*
 * Loads the city list from an asset once, shows it through RegionAdapter and narrows it as the
 * search field changes. initData fills regions and hands it to the adapter. The text watcher then
 * passes the adapter either that same list or a filtered copy, so regions itself is not changed
 * after loading. A tap on a row sets the result and closes the screen.
 */
package com.jallerex.mitan.activity.search

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jallerex.mitan.R
import com.jallerex.mitan.adapter.RegionAdapter
import com.jallerex.mitan.data.RegionBean
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.util.CityUtils

/**
 * 选择城市: the cities of assets/region.json grouped by pinyin, filtered by the search text. The
 * picked city goes back with result code 1 under "name".
 */
class SelectRegionAty : BaseActivity<SelectRegionAty, BasePresenter<SelectRegionAty>>() {
    private val regions = ArrayList<RegionBean>()
    private val adapter by lazy { RegionAdapter(this) }

    override fun getLayout() = R.layout.activity_select_region

    override fun initPresenter() = BasePresenter<SelectRegionAty>()

    /**
     * BaseActivity.onCreate calls this after it has built the head layout, so the title can be set
     * here; returning false keeps the base title bar visible.
     */
    override fun hideHead(): Boolean {
        headLayout.setTitle("选择城市")
        return false
    }

    override fun initView() {
        super.initView()
        val list = findViewById<RecyclerView>(R.id.listRegion)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter.setOnItemOnClickListener { _, name ->
            setResult(1, Intent().putExtra("name", name))
            finish()
        }
        findViewById<EditText>(R.id.edSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Trimming makes a key of only spaces count as empty, so typing "  " shows every
                // city again.
                val key = s.toString().trim()
                // Searching hides the hot-city header and keeps the cities whose name holds the key.
                adapter.isSearch = key.isNotEmpty()
                // contains is a plain substring match on the name; a non-empty key with no match
                // gives the adapter an empty list.
                adapter.setRegionData(if (key.isEmpty()) regions else regions.filter { it.name.contains(key) })
            }
        })
    }

    override fun initData() {
        super.initData()
        // The TypeToken subclass keeps the generic List<RegionBean> type, which a plain class
        // literal would lose to erasure, so Gson builds RegionBean items.
        val type = object : TypeToken<List<RegionBean>>() {}.type
        // initData runs from BaseActivity.onPostCreate, after initView has installed the adapter
        // and the watcher.
        regions.addAll(Gson().fromJson<List<RegionBean>>(CityUtils.getJson(this, "region.json"), type))
        adapter.setRegionData(regions)
    }
}
