/*
 * Builds a tabbed pager with one DynamicListFragment page per comment category. initData asks
 * CommentPresenter for categories, and getCate takes a CateBean result and rebuilds the tabs from
 * it. getCate puts a fixed category with id 0 first, creates one page per category, then attaches
 * the pager adapter and the tab strip. cateList and mFragmentList are filled in the same order, so
 * position i in the pager gives both the page and its title.
 */
package com.jallerex.mitan.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.talvetra.basemodel.apublic.base.BaseFragment
import com.androidkun.xtablayout.XTabLayout
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.MainActivity
import com.jallerex.mitan.activity.user.ReleaseCommentActivity
import com.jallerex.mitan.data.CateBean
import com.jallerex.mitan.presenter.CommentPresenter

class CommentFragment : BaseFragment<CommentFragment, CommentPresenter, MainActivity>() {
    /**
     * Pages in tab order. Index i must match cateList[i], because the pager takes titles from
     * cateList at the same position.
     */
    val mFragmentList:ArrayList<Fragment> = ArrayList()
    var cateList:ArrayList<CateBean.Cate> = ArrayList()
    override fun getLayout(): Int {
        return R.layout.fragment_comment
    }

    override fun initPresenter(): CommentPresenter {
        return CommentPresenter()
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.tvReleae).setOnClickListener { mActivity?.toActivity(ReleaseCommentActivity::class.java,null)  }


    }

    override fun initData() {
        super.initData()
        mPresenter?.getCate()
    }

    /**
     * Adds one page per category and passes its id under "cateId", the key DynamicListFragment
     * reads in initView.
     */
    private fun addFragment(){
        cateList.forEach {
            mFragmentList.add(DynamicListFragment().apply {
                val b = Bundle()
                b.putInt("cateId", it.cate_id)
                arguments = b
            })
        }
    }

    fun getCate(data:CateBean){
        // Both lists are cleared first so that a repeated call rebuilds the tabs instead of adding
        // the same ones again.
        cateList.clear()
        mFragmentList.clear()
        // The fixed first tab uses cate_id 0, so that page asks for category 0.
        cateList.add(CateBean.Cate().apply {
            cate_name = "精选点评"
            cate_id = 0
        })
        cateList.addAll(data.list)
        addFragment()
        // A new adapter is set on every call so the pager shows the rebuilt page list.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = MyFragmentPager(childFragmentManager)
        requireView().findViewById<XTabLayout>(R.id.tabstrip).apply {
            setTabMode(XTabLayout.MODE_SCROLLABLE)
        }
        // The tabs are linked after the adapter is set, so their titles come from getPageTitle.
        requireView().findViewById<XTabLayout>(R.id.tabstrip).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))
        requireView().findViewById<XTabLayout>(R.id.tabstrip).setSelectedTabIndicatorColor(resources.getColor(R.color.appcolor))
    }

    private inner class MyFragmentPager(fm: FragmentManager) :
        FragmentStatePagerAdapter(
            fm,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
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

}
