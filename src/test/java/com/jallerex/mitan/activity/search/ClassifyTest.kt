/*
 * Tests ClassifyActivity, the category listing, covering the sort pop-up, the district filter and
 * the subway-station filter. open() builds the activity from category, city and coordinate extras,
 * waits until its fragments exist, taps the tab of cateList[page] by name when a later page is
 * wanted, and then waits for that page's shop names. shops() reads the tvName texts of one
 * fragment's list, so every assertion compares shop names in display order. Filters are chosen by
 * tapping texts in the latest pop-up, and their results are awaited because the list reloads
 * asynchronously.
 */
package com.jallerex.mitan.activity.search

import android.content.Intent
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.androidkun.xtablayout.XTabLayout
import com.jallerex.mitan.Backend
import com.jallerex.mitan.R
import com.jallerex.mitan.popup
import com.jallerex.mitan.tapText
import com.jallerex.mitan.textView
import com.jallerex.mitan.texts
import com.jallerex.mitan.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The category listing (ClassifyActivity, ClassifyFragment) against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class ClassifyTest {
    @Before
    fun server() {
        Backend.fresh()
    }

    /** The listing as the home tab opens it (cateId 0: "more" recommended), once page [page] has come. */
    private fun open(cateId: Int, city: String, lat: Double, lon: Double, page: Int = 0): ClassifyActivity {
        // The category name extra is the same whatever cateId is passed.
        val intent = Intent().putExtra("cateId", cateId).putExtra("cateName", "美食").putExtra("city", city)
            .putExtra("lat", lat).putExtra("lon", lon)
        val classify = Robolectric.buildActivity(ClassifyActivity::class.java, intent).setup().get()
        waitFor { classify.mFragmentList.isNotEmpty() }
        // Page 0 loads without a tap; any later page must be chosen through its tab first.
        if (page > 0) tapText(classify.findViewById<XTabLayout>(R.id.tabstrip), classify.cateList[page].cate_name)
        waitFor { classify.shops(page).isNotEmpty() }
        return classify
    }

    private fun ClassifyActivity.shops(page: Int) = mFragmentList[page].baseList.texts(R.id.tvName)

    @Test
    fun sortStartsAtDistanceAndNewestReordersTheTab() {
        val classify = open(1, "北京市", 39.9087, 116.3975, page = 1)
        assertEquals(listOf("四季民福烤鸭店（王府井店）", "蜀香园川菜馆（中关村店）", "弄堂小笼包（南京西路店）"), classify.shops(1))
        classify.findViewById<TextView>(R.id.tvSort).performClick()
        // Sorting starts at distance, so that option is the one shown in red.
        assertEquals(ContextCompat.getColor(classify, R.color.red_color), textView(popup(), "距离优先").currentTextColor)
        tapText(popup(), "新店优先")
        // Choosing the newest-first sort reverses the distance order of these three shops.
        waitFor { classify.shops(1)[0] == "弄堂小笼包（南京西路店）" }
        assertEquals(listOf("弄堂小笼包（南京西路店）", "蜀香园川菜馆（中关村店）", "四季民福烤鸭店（王府井店）"), classify.shops(1))
    }

    @Test
    fun districtFilterUsesTheCitysDistrictLookUp() {
        // With Shanghai coordinates and cateId 0, the listing starts with 8 shops.
        val classify = open(0, "上海市", 31.2417, 121.4903)
        assertEquals(8, classify.shops(0).size)
        classify.findViewById<TextView>(R.id.tvArea).performClick()
        // Only the lookup matters here; the result is discarded.
        textView(popup(), "静安区")
        val districts = popup().findViewById<RecyclerView>(R.id.listSort).texts(R.id.tvTitle)
        // The district list has 16 entries, starting with 黄浦区.
        assertEquals(16, districts.size)
        assertEquals("黄浦区", districts[0])
        tapText(popup(), "静安区")
        assertEquals("静安区", classify.findViewById<TextView>(R.id.tvArea).text.toString())
        waitFor { classify.shops(0) == listOf("弄堂小笼包（南京西路店）") }
    }

    @Test
    fun stationFilterKeepsTheShopsAtThatStation() {
        val classify = open(0, "北京市", 39.9087, 116.3975)
        classify.findViewById<TextView>(R.id.tvArea).performClick()
        textView(popup(), "西城区")
        // tvRoute switches the pop-up from districts to subway lines.
        popup().findViewById<TextView>(R.id.tvRoute).performClick()
        textView(popup(), "天安门东")
        assertEquals(listOf("1号线", "2号线", "4号线", "10号线"), popup().findViewById<RecyclerView>(R.id.listSubway1).texts(R.id.tvTitle))
        tapText(popup(), "2号线")
        textView(popup(), "鼓楼大街")
        // The chosen line lists 5 stations.
        assertEquals(5, popup().findViewById<RecyclerView>(R.id.listSubway2).adapter!!.itemCount)
        tapText(popup(), "鼓楼大街")
        assertEquals("鼓楼大街", classify.findViewById<TextView>(R.id.tvArea).text.toString())
        // Choosing a station shows its name as the filter and leaves only the shop at that
        // station.
        waitFor { classify.shops(0) == listOf("老北京涮肉坊（鼓楼店）") }
    }
}
