/*
 * Tests the customer's order screens as account 13912345678, which has a seeded order at shop 1
 * plus a second coupon claimed in setUp. orders(index) opens MyOrderListActivity on that tab,
 * checks that the ViewPager starts there, and returns the three tab lists once they have loaded.
 * detail() taps an order's detail button and follows the started intent to OrderDetailActivity. It
 * waits for the code field to fill, which marks the order as loaded. The last test shows a review
 * moving an order from the to-review tab to the completed tab.
 */
package com.jallerex.mitan.activity.order

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jallerex.mitan.Backend
import com.jallerex.mitan.R
import com.jallerex.mitan.UserSide.claim
import com.jallerex.mitan.UserSide.count
import com.jallerex.mitan.UserSide.follow
import com.jallerex.mitan.UserSide.row
import com.jallerex.mitan.UserSide.started
import com.jallerex.mitan.UserSide.text
import com.jallerex.mitan.UserSide.toast
import com.jallerex.mitan.activity.user.ReleaseCommentActivity
import com.jallerex.mitan.loginAs
import com.jallerex.mitan.settle
import com.jallerex.mitan.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.talvetra.basemodel.apublic.R as BaseR

/** My coupon orders: the list by state, one order, calling the store, reviewing after use. */
@RunWith(RobolectricTestRunner::class)
class OrderScreensTest {

    @Before
    fun setUp() {
        Backend.fresh()
        loginAs("13912345678", "654321")
        // besides the seeded order at shop 1, a second coupon to use (KTV, shop 5)
        claim(4, 5)
    }

    /** The order screen on tab index, its three lists once each has loaded. */
    private fun orders(index: Int): List<RecyclerView> {
        val screen = Robolectric.buildActivity(MyOrderListActivity::class.java, Intent().putExtra("index", index)).setup().get()
        assertEquals(index, screen.findViewById<ViewPager>(R.id.viewPager).currentItem)
        val tabs = screen.mFragmentList.map { it.requireView().findViewById<RecyclerView>(BaseR.id.list) }
        // All three adapters must exist and the chosen tab must have rows; settle then lets the
        // other tabs finish loading.
        waitFor { tabs.all { it.adapter != null } && tabs[index].count() > 0 }
        settle()
        return tabs
    }

    private fun detail(list: RecyclerView, row: Int): OrderDetailActivity {
        list.row(row).findViewById<View>(R.id.tvDetail).performClick()
        // The redemption code field is filled only when the order has loaded, so the test waits
        // for it.
        return follow<OrderDetailActivity>().also { d -> waitFor { d.text(R.id.tvQuan).isNotEmpty() } }
    }

    @Test
    fun listsOrdersByState() {
        val tabs = orders(0)
        // Tab 0 holds both unused coupons, tab 1 one order to review, and tab 2 one completed
        // order.
        assertEquals(listOf(2, 1, 1), tabs.map { it.count() })
        // The coupon claimed in setUp comes first, before the seeded order.
        assertEquals(listOf("欢唱3小时仅需88元", "满100减20代金券"), (0..1).map { tabs[0].row(it).text(R.id.tvName) })
        assertEquals(listOf("待使用", "待使用"), (0..1).map { tabs[0].row(it).text(R.id.tvStatus) })
        assertEquals("订单编号：202406101030128451", tabs[0].row(1).text(R.id.tvNum))
        assertEquals("待点评", tabs[1].row(0).text(R.id.tvStatus))
        assertTrue(tabs[1].row(0).findViewById<View>(R.id.tvDianPin).isShown)
        assertEquals("已完成", tabs[2].row(0).text(R.id.tvStatus))
        assertFalse(tabs[2].row(0).findViewById<View>(R.id.tvDianPin).isShown)
    }

    @Test
    fun orderShowsItsRedemptionCode() {
        val order = detail(orders(0)[0], 1)
        // On the customer's side the code is shown in full, unlike the masked merchant view.
        assertEquals("305812746193", order.text(R.id.tvQuan))
        assertEquals("202406101030128451", order.text(R.id.tvOrderNo))
        assertEquals("老北京涮肉坊（鼓楼店）", order.text(R.id.tvStoreName))
        assertEquals("待使用", order.text(R.id.tvOrderState))
        // An unused order shows neither a use time nor a review button.
        assertFalse(order.findViewById<View>(R.id.itemUseTime).isShown)
        assertFalse(order.findViewById<View>(R.id.tvComment).isShown)
    }

    @Test
    fun callsTheStoreFromAnOrder() {
        // The screen opens on tab 1, and the to-review order is row 0 of that tab's list.
        val order = detail(orders(1)[1], 0)
        order.findViewById<View>(R.id.tvCall).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("呼叫 010-65260808", dialog.findViewById<android.widget.TextView>(R.id.tvKefuTel).text.toString())
        dialog.findViewById<View>(R.id.itemTel).performClick()
        // Tapping the number in the dialog starts an intent with a tel: URI for the store's
        // number.
        assertEquals("tel:010-65260808", started().dataString)
    }

    @Test
    fun reviewAfterUseCompletesTheOrder() {
        val order = detail(orders(1)[1], 0)
        assertEquals("待点评", order.text(R.id.tvOrderState))
        order.findViewById<View>(R.id.tvComment).performClick()
        val review = follow<ReleaseCommentActivity>()
        assertEquals("四季民福烤鸭店（王府井店）", review.text(R.id.tvStoreName))
        review.findViewById<View>(R.id.tvRelease).performClick()
        // An empty review is refused with a toast, and the screen stays open.
        assertEquals("请填写你对商家的评价", toast())
        review.findViewById<EditText>(R.id.edContent).setText("烤鸭皮脆，服务周到")
        review.findViewById<View>(R.id.tvRelease).performClick()
        waitFor { review.isFinishing }
        assertEquals("评论成功", toast())
        // The review screen must return result code 100, and the order detail must close as well.
        assertEquals(100, shadowOf(review).resultCode)
        assertTrue(order.isFinishing)
        val tabs = orders(2)
        // The reviewed order leaves tab 1 and joins tab 2 (1 to 2), while tab 0 keeps both unused
        // coupons.
        assertEquals(listOf(2, 0, 2), tabs.map { it.count() })
    }
}
