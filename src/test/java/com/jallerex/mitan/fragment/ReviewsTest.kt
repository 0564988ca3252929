/*
 * Tests the comment feed tab, fragment 2 of MainActivity, with a fresh Backend for each test.
 * open() waits until CommentFragment has built its pages from the categories and the first page
 * holds data, then returns that page. Each category tab is a DynamicListFragment, which loads its
 * own data when it is shown. The tests cover the tab titles and lists, a second category load that
 * must replace the pages rather than add to them, loading the next page, and the post button.
 */
package com.jallerex.mitan.fragment

import android.os.Looper
import android.widget.RadioButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.jallerex.mitan.Backend
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.MainActivity
import com.jallerex.mitan.activity.user.ReleaseCommentActivity
import com.jallerex.mitan.startMain
import com.jallerex.mitan.tapText
import com.jallerex.mitan.texts
import com.jallerex.mitan.waitFor
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The reviews tab (CommentFragment and its DynamicListFragment pages) against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class ReviewsTest {
    @Before
    fun server() {
        Backend.fresh()
    }

    private lateinit var main: MainActivity
    private lateinit var reviews: CommentFragment

    /** The reviews tab, shown once the featured page has come. */
    private fun open(): DynamicListFragment {
        main = startMain()
        main.findViewById<RadioButton>(R.id.rbComment).performClick()
        reviews = main.fragmentList[2] as CommentFragment
        // mFragmentList stays empty until the categories arrive, so it is checked before index 0
        // is read.
        waitFor { reviews.mFragmentList.isNotEmpty() && (reviews.mFragmentList[0] as DynamicListFragment).mdatas.isNotEmpty() }
        return reviews.mFragmentList[0] as DynamicListFragment
    }

    @Test
    fun feedIsFeaturedFirstThenByCategory() {
        val featured = open()
        val tabs = reviews.requireView().findViewById<XTabLayout>(R.id.tabstrip)
        // One "精选点评" page comes before the five categories from the server.
        assertEquals(listOf("精选点评", "美食", "休闲娱乐", "丽人", "生活服务", "酒店住宿"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The first page holds fifteen posts.
        assertEquals(15, featured.baseList.adapter!!.itemCount)
        assertEquals("洁净家洗衣店（方庄店）", featured.baseList.texts(R.id.tvShopName)[0])
        tapText(tabs, "美食")
        val food = reviews.mFragmentList[1] as DynamicListFragment
        waitFor { food.mdatas.isNotEmpty() }
        val shops = food.baseList.texts(R.id.tvShopName)
        assertEquals(9, shops.size)
        // Nine posts come from six shops, so some shops appear more than once; the set ignores
        // order and repeats.
        assertEquals(setOf("老北京涮肉坊（鼓楼店）", "四季民福烤鸭店（王府井店）", "漫时光咖啡（三里屯店）", "蜀香园川菜馆（中关村店）",
            "木屿烧烤（望京店）", "弄堂小笼包（南京西路店）"), shops.toSet())

        // the categories come again: the same six pages, not six more
        val pager = reviews.requireView().findViewById<ViewPager>(R.id.viewPager)
        val before = pager.adapter
        // Asks for the categories again; a new pager adapter shows the answer has been applied.
        reviews.mPresenter!!.getCate()
        waitFor { pager.adapter !== before }
        assertEquals(6, reviews.mFragmentList.size)
        assertEquals(6, tabs.tabCount)
    }

    @Test
    fun pullingUpLoadsTheNextPage() {
        val featured = open()
        val refresh = featured.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        // autoLoadMore returns whether it started loading, which it only does while load-more is
        // enabled.
        assertTrue("load-more is on after a full page", refresh.autoLoadMore())
        // Each poll moves the main looper on by 300 ms, so the load and its animation run until
        // the layout is idle again.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); refresh.state == RefreshState.None }
        // The next page came back empty, so the count stays at fifteen.
        assertEquals(15, featured.baseList.adapter!!.itemCount)
        assertEquals("an empty next page turns load-more off", false, refresh.autoLoadMore())
        // had that page failed, the next pull would ask for it again
        featured.onError()
        // The page number is back at 1, the page that failed.
        assertEquals(1, featured.pageNumber)
    }

    @Test
    fun postButtonOpensTheReviewForm() {
        open()
        reviews.requireView().findViewById<TextView>(R.id.tvReleae).performClick()
        val form = shadowOf(main).nextStartedActivity
        assertEquals(ReleaseCommentActivity::class.java.name, form.component!!.className)
        // The form opens with no extras, so it starts blank and not tied to a shop.
        assertEquals(null, form.extras)
    }
}
