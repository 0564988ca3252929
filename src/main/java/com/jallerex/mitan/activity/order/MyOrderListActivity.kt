/*
 * Shows a pager of order lists with one OrderListFragment per entry of mTabList, each told which
 * list it is through a "type" argument. initView must call addFragment before creating the
 * adapter, because MyFragmentPager reads mFragmentList for both its page count and its pages. The
 * tab strip is then bound to the pager, and the page named by the "index" extra, defaulting to 0,
 * is selected.
 */
package com.jallerex.mitan.activity.order

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.jallerex.mitan.R
import com.jallerex.mitan.fragment.OrderListFragment
import kotlinx.android.synthetic.main.activity_order_list.*

class MyOrderListActivity : BaseActivity<MyOrderListActivity, BasePresenter<MyOrderListActivity>>() {
    val mFragmentList: ArrayList<OrderListFragment> = arrayListOf()
    val mTabList = listOf("待使用", "待点评", "已完成")


    override fun initPresenter(): BasePresenter<MyOrderListActivity> {
        return BasePresenter()
    }

    override fun initView() {
        super.initView()
        headLayout.setTitle("我的卡券")
        addFragment()
        // setting adapter
        viewPager.adapter = MyFragmentPager(supportFragmentManager)
        tabstrip.setViewPager(viewPager)
        // With three tabs this is 3, so no page is ever more than the limit away and none is
        // destroyed while swiping.
        viewPager.offscreenPageLimit = mFragmentList.size
        viewPager.currentItem = intent.getIntExtra("index", 0)
    }

    private fun addFragment() {
        mTabList.forEachIndexed { index, _ ->
            val f = OrderListFragment()
            val b = Bundle()
            // Types are 1-based, so the tabs get 1, 2 and 3 in mTabList order.
            b.putInt("type", index + 1)
            f.arguments = b
            mFragmentList.add(f)
        }

    }

    override fun getLayout(): Int {
        return R.layout.activity_order_list
    }

    override fun hideHead() = false


    inner class MyFragmentPager(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            // Returns the instance built in addFragment rather than creating one, so its "type"
            // argument is already set.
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
