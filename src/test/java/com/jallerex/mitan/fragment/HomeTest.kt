/*
 * Tests the home tab, fragment 0 of the MainActivity that startMain() returns, with a fresh
 * Backend for each test. home() waits until the recommended list has rows, so every test starts
 * after the first answers. Taps are checked through the intents Robolectric records for
 * MainActivity, not by running the next screen. When a test must go on past that point, it builds
 * the target activity from the recorded intent. This is done for ClassifyActivity and
 * SelectRegionAty, and results are handed back with receiveResult.
 */
package com.jallerex.mitan.fragment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.androidkun.xtablayout.XTabLayout
import com.jallerex.mitan.Backend
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.MainActivity
import com.jallerex.mitan.activity.search.ClassifyActivity
import com.jallerex.mitan.activity.search.SearchActivity
import com.jallerex.mitan.activity.search.SelectRegionAty
import com.jallerex.mitan.activity.store.StoreDetailActivity
import com.jallerex.mitan.activity.user.MsgListActivity
import com.jallerex.mitan.startMain
import com.jallerex.mitan.tapText
import com.jallerex.mitan.texts
import com.jallerex.mitan.waitFor
import com.talvetra.basemodel.apublic.base.WebViewActivity
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home tab (MainFragment) against the replacement server, from a fix at Tiananmen. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun server() {
        Backend.fresh()
    }

    /** The home tab once its first answers are shown, and the activity holding it. */
    private fun home(): Pair<MainActivity, MainFragment> {
        val main = startMain()
        val home = main.fragmentList[0] as MainFragment
        // The adapter may still be null before the first answer; null counts as zero rows so the
        // wait keeps polling.
        waitFor { (home.requireView().findViewById<RecyclerView>(R.id.listTuijian).adapter?.itemCount ?: 0) > 0 }
        return main to home
    }

    @Test
    fun headerShowsBannersNoticesAndRecommendedStores() {
        val (main, home) = home()
        val view = home.requireView()
        assertEquals("北京市", view.findViewById<TextView>(R.id.tvLocation).text.toString())
        // Three banners from the server; realCount counts the given items, not any extra pages the
        // carousel adds.
        assertEquals(3, view.findViewById<Banner>(R.id.banner).adapter.realCount)
        val recommended = view.findViewById<RecyclerView>(R.id.listTuijian)
        // The header shows six recommended stores, while the More page below lists eight.
        assertEquals(6, recommended.adapter!!.itemCount)
        assertEquals("四季民福烤鸭店（王府井店）", recommended.texts(R.id.tvName)[0])
        tapText(recommended, "四季民福烤鸭店（王府井店）")
        // Takes the intent the tap started from Robolectric's record, so a later call sees only
        // later starts.
        val store = shadowOf(main).nextStartedActivity
        assertEquals(StoreDetailActivity::class.java.name, store.component!!.className)
        // The shop id travels as an Int extra; 2 is this store's id on the test server.
        assertEquals(2, store.getIntExtra("shopId", 0))

        tapText(view.findViewById(R.id.textBanner), "商家入驻火热招募中，0佣金开店")
        val notice = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, notice.component!!.className)
        assertEquals("消息详情", notice.getStringExtra("title"))
        // The notice URL is the server base URL plus "mobile/notice/" and the notice id, 1 here.
        assertEquals(Backend.server.baseUrl + "mobile/notice/1", notice.getStringExtra("url"))
    }

    @Test
    fun categoryOpensItsStoresByChildTab() {
        val (main, home) = home()
        val view = home.requireView()
        tapText(view.findViewById(R.id.pageTab), "美食")
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("北京市", intent.getStringExtra("city"))
        // The category intent carries the device latitude 39.9087 set for these tests, compared
        // within 1e-6.
        assertEquals(39.9087, intent.getDoubleExtra("lat", 0.0), 1e-6)
        // Built from the recorded intent so ClassifyActivity reads the same city and coordinates.
        val classify = Robolectric.buildActivity(ClassifyActivity::class.java, intent).setup().get()
        val tabs = classify.findViewById<XTabLayout>(R.id.tabstrip)
        // The child tabs arrive from the server after start, so the test waits for all four.
        waitFor { tabs.tabCount == 4 }
        assertEquals("美食", classify.headLayout.findViewById<TextView>(R.id.tvHeadTitle).text.toString())
        assertEquals(listOf("火锅", "地方菜", "咖啡甜点", "烧烤烤串"), (0 until 4).map { tabs.getTabAt(it)!!.text.toString() })
        tapText(tabs, "地方菜")
        // Index 1 of ClassifyActivity's fragments belongs to the second tab, "地方菜".
        val list = classify.mFragmentList[1].baseList
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("四季民福烤鸭店（王府井店）", "蜀香园川菜馆（中关村店）", "弄堂小笼包（南京西路店）"), list.texts(R.id.tvName))
    }

    @Test
    fun storeTabsListTheCategoryTheyAreTitledWith() {
        val (_, home) = home()
        val view = home.requireView()
        val tabs = view.findViewById<XTabLayout>(R.id.tabstrip)
        waitFor { tabs.tabCount == 4 }
        // The home tabs use a custom view with tvTab for their titles, while ClassifyActivity's
        // tabs carry plain text.
        val titles = (0 until 4).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tvTab).text.toString() }
        assertEquals(listOf("火锅", "地方菜", "咖啡甜点", "烧烤烤串"), titles)
        val pages = home.mFragmentList
        // The first page loads without a tap; the second loads only after its tab is tapped below.
        waitFor { pages[0].mdatas.isNotEmpty() }
        assertEquals(listOf("老北京涮肉坊（鼓楼店）"), pages[0].baseList.texts(R.id.tvName))
        tapText(tabs, "地方菜")
        waitFor { pages[1].mdatas.isNotEmpty() }
        assertEquals(listOf("四季民福烤鸭店（王府井店）", "蜀香园川菜馆（中关村店）", "弄堂小笼包（南京西路店）"), pages[1].baseList.texts(R.id.tvName))
    }

    @Test
    fun moreListsAllRecommendedStores() {
        val (main, home) = home()
        val view = home.requireView()
        view.findViewById<View>(R.id.tvMore).performClick()
        val classify = Robolectric.buildActivity(ClassifyActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("优选推荐商家", classify.headLayout.findViewById<TextView>(R.id.tvHeadTitle).text.toString())
        // In the recommended mode ClassifyActivity hides sorting (INVISIBLE) and drops the tab
        // strip (GONE), leaving a single list at index 0.
        assertEquals(View.INVISIBLE, classify.findViewById<View>(R.id.tvSort).visibility)
        assertEquals(View.GONE, classify.findViewById<View>(R.id.tabstrip).visibility)
        val list = classify.mFragmentList[0].baseList
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(8, list.adapter!!.itemCount)
        assertEquals("四季民福烤鸭店（王府井店）", list.texts(R.id.tvName)[0])
    }

    @Test
    fun pickedCityBecomesTheHomeCity() {
        val (main, home) = home()
        val view = home.requireView()
        view.findViewById<View>(R.id.tvLocation).performClick()
        // Taken as a for-result request, because receiveResult below needs its intent to route the
        // answer back.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(SelectRegionAty::class.java.name, request.intent.component!!.className)
        val region = Robolectric.buildActivity(SelectRegionAty::class.java, request.intent).setup().get()
        // Typing filters the city list, so every remaining name must contain "州".
        region.findViewById<EditText>(R.id.edSearch).setText("州")
        val cities = region.findViewById<RecyclerView>(R.id.listRegion)
        val names = cities.texts(R.id.tv_name)
        // The list itself is the failure message, so a failed check shows what was listed.
        assertTrue(names.toString(), names.size > 2 && names.all { "州" in it } && "苏州市" in names)
        tapText(cities, "苏州市")
        // The picker ends with result code 1, which is the code passed back to MainActivity.
        assertEquals(1, shadowOf(region).resultCode)
        // The two activities are built apart, so the result is delivered by hand.
        shadowOf(main).receiveResult(request.intent, 1, shadowOf(region).resultIntent)
        assertEquals("苏州市", view.findViewById<TextView>(R.id.tvLocation).text.toString())
        // A later category tap must carry the newly picked city rather than the device's city.
        tapText(view.findViewById(R.id.pageTab), "丽人")
        assertEquals("苏州市", shadowOf(main).nextStartedActivity.getStringExtra("city"))
    }

    @Test
    fun searchAndMessagesOpenFromHome() {
        val (main, home) = home()
        val view = home.requireView()
        view.findViewById<View>(R.id.itemSearch).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        view.findViewById<View>(R.id.tvMoreMsgs).performClick()
        assertEquals(MsgListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
