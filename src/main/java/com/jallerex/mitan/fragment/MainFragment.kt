/*
 * Runs the home screen: a host activity hands location fixes to setAddress, which stores the
 * coordinates, fixes the city once, asks the presenter for home data and refreshes the visible
 * list page. Parsed results come back through getMainData (image banner, notice ticker,
 * recommended shops), getCate (category grid pages) and getErjiCate (one tab and list page per
 * category). The list fields feed adapters created in initView and are refilled in place before
 * each adapter is notified. An app bar offset listener recolours the tab strip, hides tab tips
 * when collapsed and allows pull-to-refresh only when fully expanded.
 */
package com.jallerex.mitan.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager

import com.talvetra.basemodel.apublic.base.BaseFragment
import com.talvetra.basemodel.apublic.base.WebViewActivity
import com.talvetra.basemodel.apublic.util.LgUtil
import com.amap.api.location.AMapLocation
import com.androidkun.xtablayout.XTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.MainActivity
import com.jallerex.mitan.activity.search.ClassifyActivity
import com.jallerex.mitan.activity.search.SearchActivity
import com.jallerex.mitan.activity.search.SelectRegionAty
import com.jallerex.mitan.activity.user.MsgListActivity
import com.jallerex.mitan.adapter.MainBannerAdapter
import com.jallerex.mitan.adapter.MainTabAdapter
import com.jallerex.mitan.adapter.MainTextAdapter
import com.jallerex.mitan.adapter.TuijianStoreAdapter
import com.jallerex.mitan.data.CateBean
import com.jallerex.mitan.data.MainDataBean
import com.jallerex.mitan.presenter.MainPresenter
import kotlinx.android.synthetic.main.fragment_main.*
import kotlin.math.abs

class MainFragment :
    BaseFragment<MainFragment, MainPresenter, MainActivity>(),
    XTabLayout.OnTabSelectedListener {

    var mMainTabAdapter: MainTabAdapter? = null
    var mMainTextAdapter: MainTextAdapter? = null
    var mainBannerAdapter: MainBannerAdapter? = null
    /**
     * Same instance as MainBannerAdapter's list, so getMainData must clear and refill it rather
     * than replace it.
     */
    var bannerList = ArrayList<String>()
    var bannerTextList = ArrayList<String>()
    var mFragmentList = arrayListOf<MainListFragment>()
    var mTabList = arrayListOf<String>()
    /**
     * Tip TextViews of each custom tab, collected in initFragment so the scroll listener can hide
     * them.
     */
    var tabTipViews = arrayListOf<View>()
    var mdatas = arrayListOf<MainDataBean.ZxShop>()
    /**
     * Category grid pages of at most five entries each; an empty list means categories are not
     * loaded yet, which getCate and getMainCate use as their guard.
     */
    var indexClassesList = ArrayList<List<CateBean.Cate>>()
    var lat = 0.0
    var lon = 0.0
    /**
     * Taken from the first location fix or from the region picker; later fixes only change the
     * label.
     */
    var city = ""
    var isFirst = true

    override fun initPresenter(): MainPresenter {
       return MainPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_main
    }

    override fun initView(view: View) {
        super.initView(view)
        initBanner()
        initTextBanner()
        initTuijian()
        addAppBarScrollListener()

        itemSearch.setOnClickListener {
            mActivity?.toActivity(SearchActivity::class.java, null)
            mActivity?.overridePendingTransition(0, 0)
        }
        tvMore.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("city", city)
            bundle.putDouble("lat", lat)
            bundle.putDouble("lon", lon)
            mActivity?.toActivity(ClassifyActivity::class.java, bundle)
        }

        refreshLayout.setEnableLoadMore(false)
        // Pulling asks the host activity to start locating again; the spinner is stopped by
        // onRefreshSuccess.
        refreshLayout.setOnRefreshListener {
            mActivity?.startLocation(1)
        }
        tvLocation.setOnClickListener {
            // Request code 100 is matched in onActivityResult.
            mActivity?.toActivityResult(SelectRegionAty::class.java, 100)
        }

        tvMoreMsgs.setOnClickListener {
            mActivity?.toActivity(MsgListActivity::class.java, null)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 from the region picker is applied; a missing name gives an empty
        // city.
        if (requestCode == 100 && resultCode == 1) {
            city = data?.getStringExtra("name") ?: ""
            tvLocation.text = city
            mMainTabAdapter?.city = city
            mMainTabAdapter?.notifyDataSetChanged()
        }

    }

    private fun initBanner() {
        val bannerIndicator = RectangleIndicator(activity)
        mainBannerAdapter = MainBannerAdapter(bannerList, activity!!)
        bannerIndicator.setPadding(0, 0, 0, 35)
        banner.setAdapter(mainBannerAdapter)
            .setCurrentItem(3, false)
            .setDelayTime(2000)
            .setBannerRound(10f)
            .setIndicator(bannerIndicator)
        banner.setOnBannerListener(object : OnBannerListener<Any> {
            override fun OnBannerClick(item: Any?, position: Int) {
            }
        })

        // pager_tab
        mMainTabAdapter = MainTabAdapter(indexClassesList, activity!!)
        // Sized from the page count at this moment; pages added later by getCate only notify the
        // adapter.
        indicator.indicatorConfig.indicatorSize = indexClassesList.size
        indicator.indicatorConfig.currentPosition = 0
        // The category grid is paged by hand, without auto-looping.
        pageTab.setAdapter(mMainTabAdapter, false)
            .setCurrentItem(0, false)
            .isAutoLoop(false)
            .setIndicator(indicator, false)
    }


    private fun initTextBanner() {
        mMainTextAdapter = MainTextAdapter(bannerTextList, activity!!)
        // Rotates every 3000 ms and ignores swipes; its no-op click listener is replaced in
        // getMainData.
        textBanner.setAdapter(mMainTextAdapter)
            .setCurrentItem(0, false)
            .setDelayTime(3000)
            .setUserInputEnabled(false)
        textBanner.setOnBannerListener(object : OnBannerListener<Any> {
            override fun OnBannerClick(item: Any?, position: Int) {
            }
        })
    }


    private fun initTuijian() {
        listTuijian.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // The adapter shares mdatas, which getMainData refills in place.
        listTuijian.adapter = TuijianStoreAdapter(activity!!, mdatas)
    }

    private fun initFragment(data: List<CateBean.Cate>) {
        // Tabs are built once; later calls return here even with different data.
        if (mTabList.size > 0) return
        mTabList.addAll(data.map { it.cate_name })
        for (i in mTabList.indices) {
            var fragment = MainListFragment()
            val bundle = Bundle()
            // Page i lists the shops of data[i], the category its tab is titled with.
            val cateId = data[i].cate_id
            bundle.putInt("cateId", cateId)
            fragment.arguments = bundle
            mFragmentList.add(fragment)
        }
        viewPager.let { it ->
            it.adapter = MyFragmentPager(childFragmentManager)
        }
        tabstrip.setTabMode(XTabLayout.MODE_SCROLLABLE)
        tabstrip.setupWithViewPager(viewPager)
        for (i in mTabList.indices) {
            val title = mTabList[i]
            // Relies on setupWithViewPager having made one tab per page.
            val tab = tabstrip.getTabAt(i)!!
            val view = LayoutInflater.from(mActivity).inflate(R.layout.item_main_tab, null)
            tab.customView = view
            view.findViewById<TextView>(R.id.tvTab).text = title
            view.findViewById<TextView>(R.id.tvTips).text = data[i].desc
            tabTipViews.add(view.findViewById<TextView>(R.id.tvTips))
            // Tab 0 starts selected, matching the pager's first page.
            view.findViewById<TextView>(R.id.tvTips).isSelected = i == 0
            view.findViewById<TextView>(R.id.tvTab).isSelected = i == 0
        }
        // Registered after the tabs exist, so building them does not trigger selection callbacks
        // here.
        tabstrip.setOnTabSelectedListener(this)
    }

    var isWhite = false

    private fun addAppBarScrollListener() {
        // 设置CoordinatorLayout滑动是否锁定
        val params = app_bar_layout.layoutParams as CoordinatorLayout.LayoutParams
        // If the app bar has no behavior, the drag callback is skipped.
        val behavior: AppBarLayout.Behavior? = params.behavior as AppBarLayout.Behavior?
        behavior?.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            // Lets the app bar itself be dragged in every state.
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true
            }
        })
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset runs from 0 when expanded to minus totalScrollRange when
                // collapsed; for -150 over 300, progress is 0.5.
                val scale = verticalOffset / app_bar_layout.totalScrollRange.toFloat()
                val progress = abs(scale)
                // Refresh only when fully expanded, so pulling down does not fight collapsing the
                // bar.
                refreshLayout.setEnabled(progress == 0f)
                if (progress == 1f) {
                    // 上滑动
                    isWhite = true
                    tabstrip.setBackgroundColor(resources.getColor(R.color.white))
                    tabstrip.setSelectedTabIndicatorColor(resources.getColor(R.color.appcolor))
                    for (it in mFragmentList) {
                    }
                    // tablayout 变白
                } else {
                    // isWhite makes the reset run once, on leaving the collapsed state, not on
                    // every offset change.
                    if (isWhite) {
                        // 下滑动
                        isWhite = false
                        for (it in mFragmentList) {
                        }
                        tabstrip.setBackgroundColor(resources.getColor(R.color.bg))
                        tabstrip.setSelectedTabIndicatorColor(resources.getColor(R.color.bg))
                    }

                }
                for (it in tabTipViews) {

                    // Tips hide only at full collapse and show at every other offset.
                    if (progress == 1f){
                        it.visibility  = View.GONE
                    }else{
                        it.visibility  = View.VISIBLE
                    }

                }


            }
        })
    }

    private inner class MyFragmentPager(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Returns the fragments prebuilt in initFragment; with
         * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed.
         */
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size

        }

    }

    override fun onTabUnselected(tab: XTabLayout.Tab?) {
        val index = tab?.position
        // Clears only the selected flags that initFragment set on tab 0.
        if (index == 0) {
            val tab = tabstrip.getTabAt(0)!!
            tab.customView!!.findViewById<TextView>(R.id.tvTips).isSelected = false
            tab.customView!!.findViewById<TextView>(R.id.tvTab).isSelected = false
        }

    }

    override fun onTabSelected(tab: XTabLayout.Tab?) {
        // Moves the pager to the chosen tab; a null tab throws.
        viewPager.currentItem = tab?.position!!
    }

    override fun onTabReselected(tab: XTabLayout.Tab?) {
    }


    fun setAddress(location: AMapLocation) {
        // The label always shows the latest fix's city.
        tvLocation.text = location.city
        lat = location.latitude
        lon = location.longitude
        if (isFirst) {
            city = location.city
            mMainTabAdapter?.city = city
            mMainTabAdapter?.notifyDataSetChanged()
            isFirst = false
        }
        // Home data is requested on every fix, and only the visible list page refreshes; getOrNull
        // covers the time before tabs exist.
        mPresenter?.getMainData(lat, lon)
        mFragmentList.getOrNull(viewPager.currentItem)?.onRefreshData()
    }

    override fun onCompleted() {
        super.onCompleted()
        // Completion is forwarded to the host activity as well.
        mActivity?.onCompleted()
    }

    fun onRefreshSuccess() {
        refreshLayout.finishRefresh()
    }

    fun getMainData(data: MainDataBean) {
        bannerList.clear()
        bannerList.addAll(data.banner_list.map { it.banner_img })
        mainBannerAdapter?.notifyDataSetChanged()

        bannerTextList.clear()
        bannerTextList.addAll(data.notice_list.map { it.title })
        mMainTextAdapter?.notifyDataSetChanged()

        mdatas.clear()
        mdatas.addAll(data.zx_shop)
        listTuijian.adapter?.notifyDataSetChanged()

        // The lambda captures this data, so ticker positions index the notice_list that filled
        // bannerTextList.
        textBanner.setOnBannerListener { _, position ->
            WebViewActivity.start(mActivity!!, "消息详情", data.notice_list[position].url)
        }
    }


    fun getCate(data: CateBean) {
        // Stops the pull-to-refresh spinner.
        onRefreshSuccess()
        if (indexClassesList.size == 0) {
            val source: List<CateBean.Cate> = data.list
            // pages of five categories each
            for (i in 0 until (source.size + 4) / 5) {
                indexClassesList.add(if ((i + 1) * 5 > source.size) (source.subList(i * 5, source.size)) else (source.subList(i * 5, (i + 1) * 5)))
            }
            LgUtil.e(indexClassesList.size.toString())
            // Shown only when all categories fit on a single page.
            tvDian.visibility = if (indexClassesList.size == 1) View.VISIBLE else View.INVISIBLE
            mMainTabAdapter?.notifyDataSetChanged()
        }
        // Needs a non-empty list; asks for the first category's subcategories, which reach
        // getErjiCate.
        mPresenter?.getErjiCate(data.list[0].cate_id)
    }

    fun getMainCate() {
        // Categories are fetched only until the first load; after that the refresh just finishes.
        if (indexClassesList.size == 0) {
            mPresenter?.getCate()
        } else {
            onRefreshSuccess()
            onCompleted()
        }
    }


    fun getErjiCate(data: CateBean) {
        val source: List<CateBean.Cate> = data.list
        // The subcategories become the pager tabs, built only on the first call.
        initFragment(source)
    }

    fun checkUpdate() {
        // Handed straight to the presenter.
        mPresenter?.checkUpdate()
    }


}
