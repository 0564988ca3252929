/*
 * Exercises store search and its full results screen under Robolectric, against the test backend,
 * with the stored city set to Beijing. As the search box text changes, suggestions appear. A
 * tapped suggestion opens the store detail with its shopId and is saved to history, and the search
 * action opens SearchListActivity with the keyword. History outlives the activity, so a later
 * open() in the same test sees what an earlier one stored.
 */
package com.jallerex.mitan.activity.search

import android.location.LocationManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.jallerex.mitan.Backend
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.store.StoreDetailActivity
import com.jallerex.mitan.setDeviceLocation
import com.jallerex.mitan.tapText
import com.jallerex.mitan.texts
import com.jallerex.mitan.view.SmartRefreshRecycyclerView
import com.jallerex.mitan.waitFor
import com.talvetra.basemodel.apublic.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Search (SearchActivity, SearchListActivity) against the replacement server, in Beijing. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Before
    fun server() {
        Backend.fresh()
        // the city the home tab stores from its location fix
        SPUtils.put(RuntimeEnvironment.getApplication(), "city", "北京市")
    }

    /**
     * Builds a new SearchActivity on each call; tests call it again to check what persisted.
     */
    private fun open() = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    private fun SearchActivity.list(id: Int) = findViewById<RecyclerView>(id)

    /** Types into the search box and taps the suggestion named shop. */
    private fun SearchActivity.pick(text: String, shop: String) {
        findViewById<EditText>(R.id.edSearch).setText(text)
        // Waiting for the named shop to appear among the titles means the tap never misses a row
        // that has not been bound yet.
        waitFor { list(R.id.listSearch).texts(R.id.tvTitle).contains(shop) }
        tapText(list(R.id.listSearch), shop)
    }

    @Test
    fun typingSuggestsStoresAndATapOpensOne() {
        val search = open()
        search.findViewById<EditText>(R.id.edSearch).setText("烤")
        waitFor { search.list(R.id.listSearch).adapter!!.itemCount > 0 }
        // While suggestions are shown, the history section itemSearch is GONE.
        assertEquals(View.GONE, search.findViewById<View>(R.id.itemSearch).visibility)
        assertEquals(listOf("四季民福烤鸭店（王府井店）", "木屿烧烤（望京店）"), search.list(R.id.listSearch).texts(R.id.tvTitle))
        tapText(search.list(R.id.listSearch), "木屿烧烤（望京店）")
        val store = shadowOf(search).nextStartedActivity
        assertEquals(StoreDetailActivity::class.java.name, store.component!!.className)
        // The tapped store's id goes to the detail screen as the int extra shopId; for this store
        // it is 10.
        assertEquals(10, store.getIntExtra("shopId", 0))
    }

    @Test
    fun historyIsKeptUsedAndCleared() {
        // Coffee is picked twice, yet the reopened history lists it only once and first, ahead of
        // KTV. So a repeated pick moves to the front instead of being added again.
        open().apply { pick("咖啡", "漫时光咖啡（三里屯店）"); pick("ktv", "欢乐颂KTV（西单店）"); pick("咖啡", "漫时光咖啡（三里屯店）") }
        val search = open()
        assertEquals(listOf("漫时光咖啡（三里屯店）", "欢乐颂KTV（西单店）"), search.list(R.id.listHistroy).texts(R.id.tvTitle))
        tapText(search.list(R.id.listHistroy), "欢乐颂KTV（西单店）")
        // A history row opens the detail screen just as a suggestion does; this store's shopId is
        // 5.
        assertEquals(5, shadowOf(search).nextStartedActivity.getIntExtra("shopId", 0))
        search.findViewById<View>(R.id.ivDelete).performClick()
        // Clearing asks for confirmation in the base module's dialog. Its sure button empties both
        // the visible list and the stored history, which the final fresh open() checks.
        ShadowDialog.getLatestDialog().findViewById<View>(com.talvetra.basemodel.apublic.R.id.dialog_sure).performClick()
        assertEquals(0, search.list(R.id.listHistroy).adapter!!.itemCount)
        assertEquals(0, open().list(R.id.listHistroy).adapter!!.itemCount)
    }

    @Test
    fun searchActionOpensFullResultsAndAnEmptyOneDoesNot() {
        setDeviceLocation(39.9087, 116.3975, "北京市", "东城区", "东长安街", "天安门")
        val search = open()
        val box = search.findViewById<EditText>(R.id.edSearch)
        // With the box empty, the search action starts nothing, as the null check confirms.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertNull(shadowOf(search).nextStartedActivity)
        box.setText("烤")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val next = shadowOf(search).nextStartedActivity
        assertEquals("烤", next.getStringExtra("search"))
        // The results screen is built from the exact intent the search screen started, so it
        // receives the keyword extra.
        val screen = Robolectric.buildActivity(SearchListActivity::class.java, next).setup()
        val results = screen.get()
        val list = results.findViewById<SmartRefreshRecycyclerView>(R.id.refreshList).recyclerView
        waitFor { list.adapter!!.itemCount > 0 }
        assertEquals(listOf("四季民福烤鸭店（王府井店）", "木屿烧烤（望京店）"), list.texts(R.id.tvName))
        // Distance is measured from the device fix set at the start; the first result is 1.32km
        // away.
        assertEquals("1.32km", list.texts(R.id.tvInterval)[0])
        // Typing on the results screen runs the query again in place, with no new activity.
        results.findViewById<EditText>(R.id.edSearch).setText("咖啡")
        waitFor { list.texts(R.id.tvName) == listOf("漫时光咖啡（三里屯店）") }
        // closing the screen stops its location updates
        val locations = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        // The results screen has listeners on the platform LocationManager; taking it through
        // pause, stop and destroy must remove all of them.
        assertTrue(locations.locationUpdateListeners.isNotEmpty())
        screen.pause().stop().destroy()
        assertEquals(0, locations.locationUpdateListeners.size)
    }
}
