/*
 * Shows two order lists for one shop in a ViewPager with a tab strip, one
 * MerchantOrderListFragment per entry of mTabList. addFragment gives each fragment a "type"
 * argument of its index plus one, so the tabs get types 1 and 2. It must run before the adapter is
 * set because the adapter reads mFragmentList directly. The shop extras come from
 * MerchantCenterActivity's more button.
 */
package com.jallerex.mitan.activity.merchant

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.jallerex.mitan.R
import kotlinx.android.synthetic.main.activity_mechant_order.*

class MerchantOrderActivity : BaseActivity<MerchantOrderActivity, BasePresenter<MerchantOrderActivity>>() {

    override fun initPresenter() = BasePresenter<MerchantOrderActivity>()

    override fun getLayout(): Int {
        return R.layout.activity_mechant_order
    }

    override fun hideHead(): Boolean {
        return false
    }

    var shopId = 0
    val mFragmentList = ArrayList<MerchantOrderListFragment>()
    val mTabList = listOf("待核销", "已核销")
    var shopName = ""
    var shopLogo = ""

    override fun initView() {
        super.initView()

        // Missing extras fall back to 0 or an empty string.
        shopId = intent.getIntExtra("shopId",0)
        shopName = intent.getStringExtra("shopName")?:""
        shopLogo = intent.getStringExtra("shopLogo")?:""

        headLayout.setTitle("抵扣券订单")

        addFragment()

        viewPager.adapter = MyFragmentPager(supportFragmentManager)
        tabstrip.setViewPager(viewPager)
        // Setting the limit to the list size keeps both pages created when switching tabs.
        viewPager.offscreenPageLimit = mFragmentList.size
    }

    private fun addFragment() {
        mTabList.forEachIndexed { index, t ->
            val fragment = MerchantOrderListFragment()
            val bundle = Bundle()
            bundle.putInt("type", index + 1)
            fragment.arguments = bundle
            mFragmentList.add(fragment)
        }
    }

    //viewPager适配器
    inner class MyFragmentPager(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Returns the prebuilt instance at this position; positions line up with the mTabList
         * titles, and with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed.
         */
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mTabList[position]
        }
    }
}
