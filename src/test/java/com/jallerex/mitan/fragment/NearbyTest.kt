/*
 * Tests the nearby tab, fragment 1 of MainActivity, with a fresh Backend for each test. open()
 * starts the app, taps the nearby button and waits until the first page of stores has rows. Sort
 * and category choices are made in a popup, and every reload is waited for because it comes back
 * from the server later. A place picked in SearchLocationActivity is passed back with
 * receiveResult and becomes the point that distances are measured from.
 */
package com.jallerex.mitan.fragment

import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jallerex.mitan.Backend
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.MainActivity
import com.jallerex.mitan.activity.search.SearchLocationActivity
import com.jallerex.mitan.popup
import com.jallerex.mitan.startMain
import com.jallerex.mitan.tapText
import com.jallerex.mitan.textView
import com.jallerex.mitan.texts
import com.jallerex.mitan.view.SmartRefreshRecycyclerView
import com.jallerex.mitan.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The nearby tab (NearbyFragment) against the replacement server, from a fix at Tiananmen. */
@RunWith(RobolectricTestRunner::class)
class NearbyTest {
    @Before
    fun server() {
        Backend.fresh()
    }

    private lateinit var main: MainActivity
    private lateinit var nearby: NearbyFragment
    /**
     * Looked up on every use, so it always reads the list in the fragment's current view.
     */
    private val stores get() = nearby.requireView().findViewById<SmartRefreshRecycyclerView>(R.id.refreshList).recyclerView
    private fun text(id: Int) = nearby.requireView().findViewById<TextView>(id)

    /** The nearby tab, shown once its first page has come. */
    private fun open() {
        main = startMain()
        main.findViewById<RadioButton>(R.id.rbNearby).performClick()
        nearby = main.fragmentList[1] as NearbyFragment
        waitFor { (stores.adapter?.itemCount ?: 0) > 0 }
    }

    @Test
    fun listsStoresByDistanceFromTheFix() {
        open()
        assertEquals("天安门", text(R.id.tvAddress).text.toString())
        // The first page holds twelve stores, the nearest first.
        assertEquals(12, stores.adapter!!.itemCount)
        assertEquals(listOf("四季民福烤鸭店（王府井店）", "欢乐颂KTV（西单店）"), stores.texts(R.id.tvName).take(2))
        // The distance is shown in kilometres with two decimals.
        assertEquals("1.32km", stores.texts(R.id.tvInterval)[0])
    }

    @Test
    fun sortStartsAtTheSortInUseAndNewestReorders() {
        open()
        text(R.id.tvSort).performClick()
        // The popup marks the sort in use, "综合排序" at first, in red_color.
        assertEquals(ContextCompat.getColor(main, R.color.red_color), textView(popup(), "综合排序").currentTextColor)
        tapText(popup(), "最新入驻")
        assertEquals("最新入驻", text(R.id.tvSort).text.toString())
        // The new order comes from a later answer, so the test waits for its first row before
        // checking three.
        waitFor { stores.texts(R.id.tvName)[0] == "外滩十八号咖啡馆" }
        assertEquals(listOf("外滩十八号咖啡馆", "木屿烧烤（望京店）", "什刹海胡同里民宿"), stores.texts(R.id.tvName).take(3))
    }

    @Test
    fun categoryFilterKeepsThatCategory() {
        open()
        text(R.id.tvType).performClick()
        // "全部分类" is added before the server's five top categories.
        assertEquals(listOf("全部分类", "美食", "休闲娱乐", "丽人", "生活服务", "酒店住宿"),
            popup().findViewById<RecyclerView>(R.id.listSort).texts(R.id.tvTitle))
        tapText(popup(), "休闲娱乐")
        // Only two stores fall in "休闲娱乐", so the count is the sign that the filtered list has
        // come.
        waitFor { stores.adapter!!.itemCount == 2 }
        assertEquals(listOf("欢乐颂KTV（西单店）", "迷境剧本杀推理馆"), stores.texts(R.id.tvName))
    }

    @Test
    fun pickedPlaceBecomesTheReferencePoint() {
        open()
        text(R.id.tvAddress).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(SearchLocationActivity::class.java.name, request.intent.component!!.className)
        val picker = Robolectric.buildActivity(SearchLocationActivity::class.java, request.intent).setup().get()
        // The picker needs its own location before a search can return places.
        waitFor { picker.location != null }
        picker.findViewById<EditText>(R.id.edSearch).setText("南锣")
        waitFor { picker.mdatas.isNotEmpty() }
        tapText(picker.findViewById(R.id.listLocation), "南锣鼓巷")
        // Passes on whatever code and intent the picker set, so a wrong result code would show up
        // as an unchanged address.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("南锣鼓巷", text(R.id.tvAddress).text.toString())
        // Distances are now measured from 南锣鼓巷, so the stores around the old quarter come first.
        waitFor { stores.texts(R.id.tvName)[0] == "老北京涮肉坊（鼓楼店）" }
        assertEquals("什刹海胡同里民宿", stores.texts(R.id.tvName)[1])
    }
}
