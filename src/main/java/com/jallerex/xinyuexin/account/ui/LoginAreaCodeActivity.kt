/*
 * Area-code picker routed as "login_areacode". It loads every code from CityUtils.getAreaCode,
 * lists them in a RecyclerView and narrows the list as the search text changes. A tap returns the
 * chosen entry's phone_code to the caller as extra "code" with result code 888, then closes the
 * screen. Filtering rebuilds shownAreacodeList and gives it to the adapter, so clicks must read
 * from that list.
 */
package com.jallerex.xinyuexin.account.ui

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.bean.AreaCodeBean
import com.talvetra.basemodel.apublic.route.ClassPath
import com.talvetra.basemodel.apublic.util.CityUtils
import com.jallerex.xinyuexin.account.R
import com.jallerex.xinyuexin.account.adapter.AreaCode_Adapter

@ClassPath(path = "login_areacode")
class LoginAreaCodeActivity: BaseActivity<LoginAreaCodeActivity, BasePresenter<LoginAreaCodeActivity>>() {
    /**
     * areacodeList holds every code. shownAreacodeList is the filtered list being shown, and click
     * positions index into it.
     */
    private var areacodeList = ArrayList<AreaCodeBean>()
    private var shownAreacodeList= ArrayList<AreaCodeBean>()
    /**
     * Assigned in initView after the search listener is registered. The listener only reads it
     * when the text changes, which is after initView has finished.
     */
    private lateinit var adapter:AreaCode_Adapter
    override fun getLayout(): Int {
        return R.layout.activity_login_areacode
    }
    override fun initView() {
        val back = findViewById<ImageView>(R.id.back)
        back.setOnClickListener {
            closeInputMethod()
            finish()
        }
        areacodeList = CityUtils.getAreaCode(this)

        val spanString = SpannableString("搜索地区名称")
        val textColor = ForegroundColorSpan(ContextCompat.getColor(this, R.color.font4))
        // The colour span covers the whole hint, from index 0 to its length.
        spanString.setSpan(textColor, 0, spanString.length,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<SearchView>(R.id.search).isFocusable = true
        findViewById<SearchView>(R.id.search).isFocusableInTouchMode = true
        findViewById<SearchView>(R.id.search).queryHint = spanString

        // Clears the default backgrounds of the SearchView's internal plate and submit area.
        findViewById<SearchView>(R.id.search).findViewById<View>(R.id.search_plate).background=null
        findViewById<SearchView>(R.id.search).findViewById<View>(R.id.submit_area).background=null
        findViewById<SearchView>(R.id.search).setIconifiedByDefault(false)
        findViewById<SearchView>(R.id.search).isSubmitButtonEnabled =
            false
        findViewById<SearchView>(R.id.search).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String?): Boolean {

                return true
            }

            // Matching is a substring test of chinese_name against the whole query, and the list
            // is cleared and rebuilt on every change. An empty query keeps every entry.
            override fun onQueryTextChange(s: String?): Boolean {
                shownAreacodeList.clear()
                for (i in areacodeList.indices) {
                    if (areacodeList[i].chinese_name!!.contains(s!!)) {
                        shownAreacodeList.add(
                            areacodeList[i]
                        )
                    }
                }
                adapter.setData(shownAreacodeList)

                return true
            }
        })
        findViewById<RecyclerView>(R.id.recycler).layoutManager =  LinearLayoutManager(this)
        adapter= AreaCode_Adapter(this,areacodeList)
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        // Filling shownAreacodeList with all codes up front keeps click positions valid before any
        // search, while the adapter still shows areacodeList.
        shownAreacodeList.addAll(areacodeList)
        adapter.setOnItemClickListener { _, _, position ->
            closeInputMethod()
            // E.g. tapping position 0 after a filter returns the first matching entry's
            // phone_code, not that of areacodeList[0].
            setResult(888,intent.putExtra("code" ,shownAreacodeList[position].phone_code))
            finish()
        }
    }
    override fun initPresenter(): BasePresenter<LoginAreaCodeActivity> {
        return BasePresenter()
    }
}
