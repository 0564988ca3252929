/*
 * Shows shops as swipeable pages, one ClassifyFragment per category tab, with popup filters for
 * area, subway station and sort order. initView reads the intent extras. It then either builds one
 * page at once (cateId 0) or asks the presenter for categories, and getCate turns a category list
 * into pages. The filter fields (sort, area, lineId, stationId, isAll) are shared state that each
 * fragment reads straight from the activity when it loads. So a filter change only updates a field
 * and calls refresh on the visible page.
 */
package com.jallerex.mitan.activity.search

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.androidkun.xtablayout.XTabLayout
import com.jallerex.mitan.R
import com.jallerex.mitan.data.CateBean
import com.jallerex.mitan.data.SubwayDataBean
import com.jallerex.mitan.presenter.ClassifyPresenter
import com.jallerex.mitan.window.SelectClassifyWindow
import java.util.Arrays

class ClassifyActivity : BaseActivity<ClassifyActivity, ClassifyPresenter>() {

    override fun initPresenter(): ClassifyPresenter? {
        return ClassifyPresenter()
    }

    /**
     * Category from the intent. At 0 the sort control is hidden, the title is replaced and a
     * single page with no tab strip is built.
     */
    var cateId: Int = 0
    var lat: Double = 0.0
    var lon: Double = 0.0
    /**
     * Sort code passed to the list request, 1-based. sortIndex is the matching 0-based row in the
     * sort popup, so the defaults 1 and 0 agree.
     */
    var sort = 1
    var sortIndex = 0
    var city: String = ""
    var cateList = ArrayList<CateBean.Cate>()
    var districtList = ArrayList<String>()
    /**
     * 1 while the "all" entry is in effect. It is set in getCate for the single-page case and when
     * row 0 of the category popup is picked.
     */
    var isAll = 1
    /**
     * Kept parallel to cateList: page i loads cateList[i] and takes its title from the same index.
     */
    var mFragmentList = ArrayList<ClassifyFragment>()


    /**
     * Chosen subway line and station, both 0 until a station is picked in the area popup.
     */
    var lineId = 0
    var stationId = 0

    var mSelectCateId = 0

    var cateName = ""
    var areaIndex = 0
    var area = ""
    override fun initView() {
        cateName = intent.getStringExtra("cateName") ?: ""
        super.initView()
        cateId = intent.getIntExtra("cateId", 0)
        mSelectCateId = cateId
        lat = intent.getDoubleExtra("lat", 0.0)
        lon = intent.getDoubleExtra("lon", 0.0)
        city = intent.getStringExtra("city") ?: ""
        getHeadLayout().setTitle(cateName)
        if (cateId == 0) {
            var tvSort = findViewById<TextView>(R.id.tvSort)
            tvSort.visibility = View.INVISIBLE
            getHeadLayout().setTitle("优选推荐商家")
        }
        if (cateId == 0) {
            // An empty list makes getCate build one page for cateId itself under the fixed "all"
            // name.
            getCate(Arrays.asList<CateBean.Cate>())
        } else {
            mPresenter?.getCate(cateId)
        }
    }


    fun getCate(list: List<CateBean.Cate>) {
        cateList.clear()
        if (list.size == 0) {
            val cate = CateBean.Cate()
            cate.cate_name = "全部分类"
            cate.cate_id = cateId
            cateList.add(cate)
            isAll = 1
            var tabstrip = findViewById<XTabLayout>(R.id.tabstrip)
            tabstrip.visibility = View.GONE

        } else {
            cateList.addAll(list)
            isAll = 0
            var tabstrip = findViewById<XTabLayout>(R.id.tabstrip)
            tabstrip.visibility = View.VISIBLE

        }
        // Each page gets its category id in its arguments, and ClassifyFragment reads it back
        // under the same "cateId" key.
        for (cate in cateList) {
            val fragment = ClassifyFragment()
            var bundle = Bundle()
            bundle.putInt("cateId", cate.cate_id)
            fragment.arguments = bundle
            mFragmentList.add(fragment)
        }

        var pager = findViewById<ViewPager>(R.id.viewPager)
        pager.adapter = MyFragmentPager(supportFragmentManager)
        var tabstrip = findViewById<XTabLayout>(R.id.tabstrip)
        tabstrip.setTabMode(XTabLayout.MODE_SCROLLABLE)
        findViewById<XTabLayout>(R.id.tabstrip).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<XTabLayout>(R.id.tabstrip).setSelectedTabIndicatorColor(getResources().getColor(R.color.appcolor))

        findViewById<TextView>(R.id.tvSort).setOnClickListener {
            val view = findViewById<TextView>(R.id.tvSort)
            showSelectClassifyWindow(view, 3)
        }

        findViewById<TextView>(R.id.tvArea).setOnClickListener {
            // Cities whose name starts with this prefix pass the fixed district list straight to
            // getCityDistrictList. Any other city asks the presenter instead.
            if (city.startsWith("北京")){
                getCityDistrictList(arrayListOf("西城区", "海淀区", "东城区", "石景山区", "朝阳区", "丰台区", "顺义区", "房山区", "大兴区", "昌平区", "通州区", "密云区", "怀柔区", "延庆区", "平谷区", "门头沟区"))
            }else{
                mPresenter?.getCityDistrict(city)
            }
        }
    }

    /**
     * Stores the districts for the area popup, then requests the city's subway lines. The popup
     * itself is opened later, in getSubWayData with subwayId 0.
     */
    fun getCityDistrictList(districtList: ArrayList<String>) {
        this.districtList = districtList
        mPresenter?.getSubWayData(city)
    }

    var selectSubwayPosition = 0
    var selectErjiSubwayPosition = 0
    var window: SelectClassifyWindow? = null

    // subwayId == 0: subway lines; otherwise the stations of the line with that id
    fun getSubWayData(data: SubwayDataBean, subwayId: Int) {
        // Opens the area popup with the lines listed and the last chosen one marked. It then
        // requests that line's stations so the second column is filled. Picking another line
        // requests that line's stations in turn.
        if (subwayId == 0){
            val view = findViewById<TextView>(R.id.tvArea)
            showSelectClassifyWindow(view, 1)
            window?.setSubwayData(data.list, selectSubwayPosition)
            mPresenter?.getSubWayData(city, data.list.get(selectSubwayPosition).subway_id)
            window?.setOnSubWaySelectClickListener { position ->
                selectSubwayPosition = position
                mPresenter?.getSubWayData(city, data.list.get(position).subway_id)
            }
        }else{
            // Here subwayId is the id of the line whose stations are listed. Picking a station
            // stores lineId and stationId, shows the station name and reloads the current page.
            window?.setErjiSubwayData(data.list, selectErjiSubwayPosition)
            window?.setOnSubWayErjiSelectClickListener { position ->
                selectErjiSubwayPosition = position
                window?.dismiss()

                lineId = subwayId
                stationId = data.list.get(selectErjiSubwayPosition).subway_id
                val view = findViewById<TextView>(R.id.tvArea)
                view.text = data.list.get(selectErjiSubwayPosition).subway_name
                var pager = findViewById<ViewPager>(R.id.viewPager)
                // Only the visible page reloads now. Other pages read lineId and stationId from
                // the activity on their own next load.
                mFragmentList.get(pager.currentItem).refresh()
            }
        }

    }

    /**
     * Pages come from mFragmentList and titles from cateList. With this behavior only the current
     * page's fragment is resumed.
     */
    private inner class MyFragmentPager(fm: FragmentManager) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return cateList[position].cate_name
        }
    }


    override fun getLayout(): Int {
        return R.layout.activity_classify
    }

    /**
     * type picks the list and its remembered row: 1 is districts with areaIndex, 2 is categories
     * with cateIndex, and 3 is the four sort options with sortIndex. Each call replaces the window
     * field, and getSubWayData then fills that window with subway data.
     */
    private fun showSelectClassifyWindow(anchor: TextView, type: Int) {
        var list: ArrayList<String> = ArrayList()
        var selectIndex = 0
        if (type==1){
            list.addAll(districtList)
            selectIndex = areaIndex
        }

        if (type == 2) {
            selectIndex = cateIndex
            list.addAll(cateList.map { it.cate_name })
        }
        if (type == 3) {
            list.addAll(Arrays.asList<String>("距离优先", "人气优先", "新店优先", "好评优先"))
            selectIndex = sortIndex
        }

        window = SelectClassifyWindow(this, list, selectIndex,type)
        window!!.setPopAnchor(anchor.parent as ViewGroup)

        // On a pick the anchor shows the chosen text, the type's state is updated and the current
        // page reloads with it. For example, sort row 0 sets sort 1 and sortIndex 0. A type 1 pick
        // stores the district name that the fragment sends as area.
        window!!.setOnSelectClickListener { i ->
            anchor.text = list[i]
            if (type == 1) {
                areaIndex = i
                area = list[i]
            }

            if (type == 2) {
                cateIndex = i
                mSelectCateId = cateList.get(i).cate_id
                isAll = if (i == 0) 1 else 0
            }
            if (type == 3) {
                // sort is 1-based: index 2 ("新店优先") sends sort 3, newest first as on the nearby tab.
                sort = i + 1
                sortIndex = i
            }
            var pager = findViewById<ViewPager>(R.id.viewPager)
            mFragmentList.get(pager.currentItem).refresh()
        }
        window!!.show()
    }

    /**
     * Row last picked in the category popup, used as that popup's initial selection.
     */
    var cateIndex = 0

    /**
     * Keeps the head layout shown, where initView sets the title.
     */
    override fun hideHead(): Boolean {
        return false
    }
}
