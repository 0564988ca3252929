/*
 * Shows a shop's photo album as three tabs, each backed by a PhotoAlbumFragment. The intent extras
 * imgs1 to imgs3 are handed in order to the tabs named in mTabList, under the argument key "imgs".
 * A FragmentStatePagerAdapter serves these prebuilt fragments to the ViewPager. The
 * SlidingTabLayout takes its titles from getPageTitle.
 */
package com.jallerex.mitan.activity.store

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.flyco.tablayout.SlidingTabLayout
import com.jallerex.mitan.R
import com.jallerex.mitan.fragment.PhotoAlbumFragment

/*
门店相册
 */
class StorePhotoAlbumActivity :
    BaseActivity<StorePhotoAlbumActivity, BasePresenter<StorePhotoAlbumActivity>>() {
    override fun getLayout(): Int {
        return R.layout.activity_store_photo_album
    }

    override fun hideHead(): Boolean {
        return false
    }


    override fun initPresenter(): BasePresenter<StorePhotoAlbumActivity> {
        return BasePresenter()
    }

    override fun initView() {
        super.initView()
        headLayout.setTitle("商家相册")
        // Must run before the adapter is attached, since getCount and getItem read mFragmentList.
        addFragment()
        findViewById<ViewPager>(R.id.viewPager).adapter = MyFragmentPager(supportFragmentManager)
        findViewById<SlidingTabLayout>(R.id.tabstrip).setViewPager(findViewById<ViewPager>(R.id.viewPager))
        // With three pages and a limit of 3, every page stays loaded while tabs are switched.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = mFragmentList.size
    }

    private fun addFragment() {
        // A missing extra becomes null and is passed on to its fragment as is.
        val imgs = arrayOf(
            intent.getStringExtra("imgs1"),
            intent.getStringExtra("imgs2"),
            intent.getStringExtra("imgs3")
        ).asList()
        // One fragment per tab title, so imgs[index] pairs imgs1 with the first tab; a fourth
        // title would index past the three extras.
        mTabList.forEachIndexed { index, s ->
            mFragmentList.add(PhotoAlbumFragment().apply {
                arguments = Bundle().apply {
                    putString("imgs", imgs[index])
                }
            })
        }
    }

    val mFragmentList = ArrayList<Fragment>()

    val mTabList = listOf("环境设施", "服务效果", "其它")

    /* 相册分类页适配器 */
    private inner class MyFragmentPager(fm: FragmentManager) :
        FragmentStatePagerAdapter(
            fm,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
        override fun getItem(position: Int): Fragment {
            // Returns the same prebuilt instance for a position every time instead of making a new
            // one.
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTabList[position]
        }

    }

}
