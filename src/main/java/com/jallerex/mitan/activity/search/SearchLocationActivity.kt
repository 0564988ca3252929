/*
 * Lets the user pick a place either from the device's current location or from a keyword search of
 * points of interest. Both choices return the same extras (lat, lon, poi, street, prov, city,
 * district, address) with result code 100. The presenter starts locating in initView and again on
 * the restart button, and getMyLocation stores each fix and its district. Typing calls search with
 * the city, the keywords and that district, and setData shows the returned items. The city comes
 * from stored preferences and can be replaced by a region picked in SelectRegionAty.
 */
package com.jallerex.mitan.activity.search

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.util.SPUtils
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.PoiItem
import com.jallerex.mitan.R
import com.jallerex.mitan.adapter.SearchLocationAdapter
import com.jallerex.mitan.presenter.SearchLocationPresenter

class SearchLocationActivity : BaseActivity<SearchLocationActivity, SearchLocationPresenter>(),
    TextWatcher {

    /**
     * Shared with the adapter, whose click positions index into it; setData refills it in place.
     */
    val mdatas = ArrayList<PoiItem>()

    var mAdapter: SearchLocationAdapter? = null

    override fun initPresenter(): SearchLocationPresenter {
        return SearchLocationPresenter()
    }

    /**
     * Both values are passed to every search. District is empty until the first fix, and city is
     * empty if nothing was stored or picked.
     */
    var district = ""
    var city = ""

    override fun getLayout(): Int {
        return R.layout.activity_search_location
    }

    override fun initView() {
        super.initView()
        //启动定位
        mPresenter?.startLocation()

        findViewById<RecyclerView>(R.id.listLocation).layoutManager = LinearLayoutManager(this)
        mAdapter = SearchLocationAdapter(this, mdatas)
        findViewById<RecyclerView>(R.id.listLocation).adapter = mAdapter
        findViewById<EditText>(R.id.edSearch).addTextChangedListener(this)

        findViewById<TextView>(R.id.tvReStart).setOnClickListener {
            mPresenter?.startLocation()
        }

        // Starting city comes from preferences under "city", defaulting to empty.
        city = SPUtils[this, "city", ""]


        findViewById<TextView>(R.id.tvSlectLocation).setOnClickListener {
            // Request code 100 is matched in onActivityResult.
            toActivityResult(SelectRegionAty::class.java, 100)
        }

        findViewById<TextView>(R.id.tvLocation).setOnClickListener {
            // Until the first fix arrives, location is null, so a tap only shows a toast and
            // nothing is returned.
            if (location == null) {
                ToastUtil.showToast("正在获取当前位置")
                return@setOnClickListener
            }
            var result = Intent()
            result.putExtra("lat", location!!.latitude)
            result.putExtra("lon", location!!.longitude)
            result.putExtra("poi", location!!.poiName)
            result.putExtra("street", location!!.street)
            result.putExtra("prov", location!!.province)
            result.putExtra("city", location!!.city)
            result.putExtra("district", location!!.district)
            result.putExtra("address", location!!.address)
            setResult(100, result)
            finish()
        }

        // The position indexes mdatas, which must still match what the adapter shows.
        mAdapter?.setOnItemClickListener { view, viewHolder, position ->
            val poiItem = mdatas[position]
            var result = Intent()
            result.putExtra("lat", poiItem.latLonPoint.latitude)
            result.putExtra("lon", poiItem.latLonPoint.longitude)
            result.putExtra("poi", poiItem.title)
            result.putExtra("street", poiItem.snippet)
            result.putExtra("prov", poiItem.provinceName)
            result.putExtra("city", poiItem.cityName)
            result.putExtra("district", poiItem.adName)
            // Parts are joined with no separator, e.g. city, district, snippet and title run
            // together.
            result.putExtra("address", poiItem.cityName + poiItem.adName + poiItem.snippet + poiItem.title)
            setResult(100, result)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 is accepted. A missing "name" extra sets the city to empty, and later
        // searches then get an empty city.
        if (requestCode == 100 && resultCode == 1) {
            city = data?.getStringExtra("name") ?: ""
            findViewById<TextView>(R.id.tvSlectLocation).text = city
        }
    }

    /**
     * Locks on the activity instance; setData is the only method here that takes this lock.
     */
    @Synchronized
    fun setData(poiItems: ArrayList<PoiItem>) {
        mdatas.clear()
        mdatas.addAll(poiItems)
        // The list may have been hidden by afterTextChanged when the text was empty.
        if (findViewById<RecyclerView>(R.id.listLocation).visibility != View.VISIBLE) {
            findViewById<RecyclerView>(R.id.listLocation).visibility = View.VISIBLE
        }
        // Uses the box text at display time, which may differ from the keywords that produced
        // these items if the user typed in between.
        mAdapter?.setSearchKeyWord(findViewById<EditText>(R.id.edSearch).text.toString())


        mAdapter?.notifyDataSetChanged()
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    var location: AMapLocation? = null

    /**
     * Each fix replaces the stored location, so the current-location button always returns the
     * latest one.
     */
    fun getMyLocation(location: AMapLocation) {
        this.location = location
        // An empty poi name falls back to the value stored under Constants.SP_POINAME.
        findViewById<TextView>(R.id.tvLocation).text = "您当前位置：${if (!TextUtils.isEmpty(location.poiName)) location.poiName else SPUtils.get(this, Constants.SP_POINAME, "")}"
        // An empty district falls back to the stored Constants.DISTRICT value; searches use this
        // district.
        district = if (!TextUtils.isEmpty(location.district)) location.district else SPUtils.get(this, Constants.DISTRICT, "")
    }

    override fun afterTextChanged(s: Editable?) {
        val keywords = findViewById<EditText>(R.id.edSearch).text.toString()
        // Empty text hides the results (INVISIBLE keeps their space) and shows the
        // current-location row without clearing mdatas. Any other text starts a search and removes
        // that row (GONE).
        if (TextUtils.isEmpty(keywords)) {
            findViewById<RecyclerView>(R.id.listLocation).visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.itemLocation).visibility = View.VISIBLE
        } else {
            mPresenter?.search(city, keywords, district)
            findViewById<FrameLayout>(R.id.itemLocation).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Stops the locating begun in initView or by the restart button.
        mPresenter?.stopLocation()
        super.onDestroy()

    }
}
