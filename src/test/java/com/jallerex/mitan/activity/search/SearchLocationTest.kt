/*
 * Drives the location picker under Robolectric against the test backend. Each test resets the
 * server and the stored city, sets or withholds a device fix, opens the activity, and checks three
 * things: the current-position label, the keyword result list, and the result intent handed back.
 * Answers arrive asynchronously, so the tests poll with waitFor or drain pending work with settle
 * before each assertion.
 */
package com.jallerex.mitan.activity.search

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jallerex.mitan.Backend
import com.jallerex.mitan.R
import com.jallerex.mitan.setDeviceLocation
import com.jallerex.mitan.settle
import com.jallerex.mitan.tapText
import com.jallerex.mitan.texts
import com.jallerex.mitan.waitFor
import com.talvetra.basemodel.apublic.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The location picker (SearchLocationActivity): the device's fix, and AMap's POI search served by the replacement server. */
@RunWith(RobolectricTestRunner::class)
class SearchLocationTest {
    @Before
    fun server() {
        Backend.fresh()
        // Stored before any picker is built, so every test starts from the same city value.
        SPUtils.put(RuntimeEnvironment.getApplication(), "city", "北京市")
    }

    /**
     * setup() takes the activity through create, start and resume, so it comes back already
     * running.
     */
    private fun open() = Robolectric.buildActivity(SearchLocationActivity::class.java).setup().get()
    private fun SearchLocationActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun searchListsPlacesOfTheDistrictAndHandsThePickedOneBack() {
        setDeviceLocation(39.9087, 116.3975, "北京市", "东城区", "东长安街", "天安门")
        val picker = open()
        // The label takes the POI name passed to setDeviceLocation; the search below starts only
        // after that has shown up.
        waitFor { picker.text(R.id.tvLocation) == "您当前位置：天安门" }
        val box = picker.findViewById<EditText>(R.id.edSearch)
        box.setText("街")
        val places = picker.findViewById<RecyclerView>(R.id.listLocation)
        // Results fill in asynchronously; waiting for a nonzero count keeps the next assertion off
        // an empty adapter.
        waitFor { places.adapter!!.itemCount > 0 }
        assertEquals(listOf("天安门广场", "故宫博物院", "南锣鼓巷", "老北京涮肉坊（鼓楼店）", "四季民福烤鸭店（王府井店）"),
            places.texts(R.id.tvLocationName))
        // While search results are shown, the current-position row is GONE.
        assertEquals(View.GONE, picker.findViewById<View>(R.id.itemLocation).visibility)
        tapText(places, "南锣鼓巷")
        // Picking a row finishes with result code 100 and the place's coordinates, name and full
        // address as extras. The 1e-6 delta absorbs double rounding.
        assertEquals(100, shadowOf(picker).resultCode)
        val picked = shadowOf(picker).resultIntent
        assertEquals(39.937159, picked.getDoubleExtra("lat", 0.0), 1e-6)
        assertEquals(116.403066, picked.getDoubleExtra("lon", 0.0), 1e-6)
        assertEquals("南锣鼓巷", picked.getStringExtra("poi"))
        assertEquals("北京市东城区交道口南大街南锣鼓巷", picked.getStringExtra("address"))
    }

    @Test
    fun currentPositionWaitsForAFixThenIsHandedBack() {
        val picker = open()
        picker.findViewById<View>(R.id.tvLocation).performClick()
        // With no fix yet, a tap on the label only shows this toast and leaves the picker open.
        waitFor { ShadowToast.getTextOfLatestToast() == "正在获取当前位置" }
        assertFalse(picker.isFinishing)
        setDeviceLocation(39.9087, 116.3975, "北京市", "东城区", "东长安街", "天安门")
        // Once the fix is in place, tvReStart starts another attempt, and the wait below depends
        // on it.
        picker.findViewById<View>(R.id.tvReStart).performClick()
        waitFor { picker.text(R.id.tvLocation) == "您当前位置：天安门" }
        picker.findViewById<View>(R.id.tvLocation).performClick()
        assertEquals(100, shadowOf(picker).resultCode)
        val here = shadowOf(picker).resultIntent
        assertEquals(39.9087, here.getDoubleExtra("lat", 0.0), 1e-6)
        assertEquals("天安门", here.getStringExtra("poi"))
        // The current-position result also carries the district, next to the coordinates and POI
        // name.
        assertEquals("东城区", here.getStringExtra("district"))
    }

    @Test
    fun clearingTheKeywordShowsTheCurrentPositionAgain() {
        setDeviceLocation(39.9087, 116.3975, "北京市", "东城区", "东长安街", "天安门")
        val picker = open()
        val box = picker.findViewById<EditText>(R.id.edSearch)
        box.setText("街")
        // mdatas is read directly from the activity, so this wait does not depend on the rows
        // being bound.
        waitFor { picker.mdatas.isNotEmpty() }
        box.setText("")
        // settle lets the handling of the emptied keyword run before the visibility checks.
        settle()
        // An empty keyword hides the list as INVISIBLE, not GONE, and shows the current-position
        // row again.
        assertEquals(View.INVISIBLE, picker.findViewById<View>(R.id.listLocation).visibility)
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.itemLocation).visibility)
    }
}
