/*
 * Tests the fourth tab of MainActivity, keeping the ActivityController in a field so switchTo can
 * pause and resume that same activity after loginAs changes the stored account. setUp resets
 * Backend, stores "rule" as "1", grants both storage permissions and sets the device location, all
 * before any activity is built. meTab starts the app, taps the tab and, for a logged-in run, waits
 * for the nickname. tile and tap address rows of a RecyclerView by position, and started and
 * startedName report what a tap launched.
 */
package com.jallerex.mitan.fragment

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jallerex.mitan.Backend
import com.jallerex.mitan.R
import com.jallerex.mitan.UserSide.row
import com.jallerex.mitan.UserSide.started
import com.jallerex.mitan.UserSide.startedName
import com.jallerex.mitan.UserSide.text
import com.jallerex.mitan.activity.MainActivity
import com.jallerex.mitan.activity.merchant.MerchantCenterActivity
import com.jallerex.mitan.activity.order.MyOrderListActivity
import com.jallerex.mitan.activity.user.AuditStateActivity
import com.jallerex.mitan.activity.user.MerchantJoinActivity
import com.jallerex.mitan.activity.user.MsgListActivity
import com.jallerex.mitan.activity.user.MyCollectionActivity
import com.jallerex.mitan.activity.user.MyHelpActivity
import com.jallerex.mitan.activity.user.UserPageActivity
import com.jallerex.mitan.loginAs
import com.jallerex.mitan.setDeviceLocation
import com.jallerex.mitan.settle
import com.jallerex.mitan.waitFor
import com.jallerex.xinyuexin.account.ui.AboutActivity
import com.jallerex.xinyuexin.account.ui.LoginMobileActivity
import com.jallerex.xinyuexin.account.ui.SettingActivity
import com.talvetra.basemodel.apublic.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The Me tab of MainActivity: account summary, login, orders, service grid and header pages. */
@RunWith(RobolectricTestRunner::class)
class MeFragmentTest {

    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, so main always refers to the activity of the controller set by the latest meTab.
     */
    private val main get() = controller.get()

    @Before
    fun setUp() {
        Backend.fresh()
        val app = RuntimeEnvironment.getApplication()
        // Stored before any activity is built in a test.
        SPUtils.put(app, "rule", "1")
        // Granted before MainActivity starts, so checks for these two permissions pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        setDeviceLocation(39.9087, 116.3975, "北京市", "东城区", "东长安街", "天安门")
    }

    /** Starts the app on the Me tab; with a stored login it waits for that user's summary. */
    private fun meTab(nickname: String? = null) {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Child 3 of the radio group is the Me tab, the fourth button.
        main.findViewById<RadioGroup>(R.id.radiogroup).getChildAt(3).performClick()
        // Logged out there is no nickname to wait for; the view is GONE then, as logsInFromTheTab
        // asserts.
        if (nickname != null) waitFor { main.text(R.id.tvNickName) == nickname }
        settle()
    }

    /** The same app after the stored login changed (another account), back on screen. */
    private fun switchTo(mobile: String, password: String, nickname: String) {
        loginAs(mobile, password)
        // Pausing and resuming makes the tab read the stored login again; the wait below shows it
        // did.
        controller.pause().resume()
        waitFor { main.text(R.id.tvNickName) == nickname }
        settle()
    }

    private fun tile(list: Int, i: Int) = main.findViewById<RecyclerView>(list).row(i)

    private fun tap(list: Int, i: Int) = tile(list, i).performClick()

    @Test
    fun showsAccountSummaryWithCountersBadgeAndShopStatus() {
        loginAs("13800138000", "123456")
        meTab("吃货小王")
        // The number is masked in the middle, so 13800138000 shows as 138****8000.
        assertEquals("138****8000", main.text(R.id.tvPhone))
        assertEquals(View.GONE, main.findViewById<View>(R.id.tvToLogin).visibility)
        // order 4 waits to be used; nothing waits for a review or is done
        assertEquals("1", tile(R.id.listOrder, 0).text(R.id.tvCount))
        // A zero counter is hidden instead of shown as "0".
        assertFalse(tile(R.id.listOrder, 1).findViewById<View>(R.id.tvCount).isShown)
        // 3 of the 4 notices are unread; an approved shop turns the last tile into the centre
        assertEquals("3", main.text(R.id.tvMsgCount))
        // The title of tile 5 depends on the account's shop status.
        assertEquals("商家中心", tile(R.id.listService, 5).text(R.id.tvTitle))
    }

    @Test
    fun logsInFromTheTab() {
        meTab()
        assertEquals(View.GONE, main.findViewById<View>(R.id.tvNickName).visibility)
        // the login route refuses a second start within a second (of real time)
        settle(1100)
        // A logged-out tap on the login link must open the mobile login screen.
        main.findViewById<View>(R.id.tvToLogin).performClick()
        assertEquals(LoginMobileActivity::class.java.name, startedName())
        // every tile waits for a login too
        settle(1100)
        tap(R.id.listService, 0)
        assertEquals(LoginMobileActivity::class.java.name, startedName())
        // Logging in and resuming the same activity must swap the login link for that account's
        // summary.
        switchTo("13912345678", "654321", "北京漫步者")
        assertEquals("139****5678", main.text(R.id.tvPhone))
        assertEquals(View.GONE, main.findViewById<View>(R.id.tvToLogin).visibility)
    }

    @Test
    fun opensCouponsAndOrdersByState() {
        loginAs("13912345678", "654321")
        meTab("北京漫步者")
        tap(R.id.listOrder, 1)
        val toReview = started()
        assertEquals(MyOrderListActivity::class.java.name, toReview.component!!.className)
        // The order tile passes its own position, 1, as "index", and MyOrderListActivity opens on
        // that state.
        assertEquals(1, toReview.getIntExtra("index", -1))
        main.findViewById<View>(R.id.tvAllCoupons).performClick()
        val all = started()
        assertEquals(MyOrderListActivity::class.java.name, all.component!!.className)
        // "All coupons" opens the same list without an index extra, which the list treats as no
        // chosen state.
        assertFalse(all.hasExtra("index"))
    }

    @Test
    fun serviceGridOpensItsPages() {
        loginAs("13912345678", "654321")
        meTab("北京漫步者")
        tap(R.id.listService, 0)
        assertEquals(MyCollectionActivity::class.java.name, startedName())
        tap(R.id.listService, 1)
        // Tile 1 opens a dialog instead of an activity, and tapping tvWechat closes it.
        ShadowDialog.getLatestDialog().findViewById<View>(com.talvetra.basemodel.apublic.R.id.tvWechat).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        tap(R.id.listService, 2)
        assertEquals(MyHelpActivity::class.java.name, startedName())
        tap(R.id.listService, 3)
        // the sheet and the dial carry the about data's customer-service number
        val call = ShadowDialog.getLatestDialog()
        // The number shown comes from the about data, not from a string resource.
        assertEquals("呼叫 400-820-6655", call.findViewById<TextView>(R.id.tvKefuTel).text.toString())
        call.findViewById<View>(R.id.itemTel).performClick()
        val dial = started()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // ACTION_DIAL only fills in the dialer, so no call permission is needed to start it.
        assertEquals("tel:400-820-6655", dial.data.toString())
        tap(R.id.listService, 4)
        assertEquals(AboutActivity::class.java.name, startedName())
    }

    @Test
    fun merchantTileFollowsShopStatus() {
        loginAs("13912345678", "654321")
        meTab("北京漫步者")
        // 13912345678 has no shop, so tile 5 leads to the join form.
        tap(R.id.listService, 5)
        assertEquals(MerchantJoinActivity::class.java.name, startedName())
        switchTo("13800138000", "123456", "吃货小王")
        tap(R.id.listService, 5)
        // An approved shop makes the same tile open the merchant centre.
        assertEquals(MerchantCenterActivity::class.java.name, startedName())
        switchTo("13600136000", "123456", "老张")
        tap(R.id.listService, 5)
        val pending = started()
        assertEquals(AuditStateActivity::class.java.name, pending.component!!.className)
        // For 13600136000 the audit screen opens with state 3, taken from the server's shop
        // status.
        assertEquals(3, pending.getIntExtra("state", 0))
    }

    @Test
    fun headerOpensSettingsMessagesAndHomepage() {
        loginAs("13912345678", "654321")
        meTab("北京漫步者")
        main.findViewById<View>(R.id.ivSetting).performClick()
        assertEquals(SettingActivity::class.java.name, startedName())
        main.findViewById<View>(R.id.ivMsg).performClick()
        assertEquals(MsgListActivity::class.java.name, startedName())
        main.findViewById<View>(R.id.tvUserCenter).performClick()
        val home = started()
        assertEquals(UserPageActivity::class.java.name, home.component!!.className)
        // No uid extra means UserPageActivity shows the logged-in user's own homepage.
        assertFalse(home.hasExtra("uid"))
    }
}
