/*
 * Drives the merchant screens with a merchant account logged in. setUp prepares a second
 * customer's coupon at shop 1, then logs back in as the account whose shop the screens show. Edits
 * are submitted through the head layout's right-title view (save()) and then checked against the
 * server copy returned by myShop(). Asynchronous loads are awaited with waitFor: the info manager
 * counts as loaded once its business-hours field is filled, and the order screen once every tab
 * has rows. The verification test feeds a twelve-digit code key by key into the keyboard dialog.
 */
package com.jallerex.mitan.activity.merchant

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
import com.jallerex.mitan.UserSide.myShop
import com.jallerex.mitan.UserSide.pick
import com.jallerex.mitan.UserSide.pickLocation
import com.jallerex.mitan.UserSide.png
import com.jallerex.mitan.UserSide.row
import com.jallerex.mitan.UserSide.started
import com.jallerex.mitan.UserSide.startedName
import com.jallerex.mitan.UserSide.text
import com.jallerex.mitan.UserSide.toast
import com.jallerex.mitan.loginAs
import com.jallerex.mitan.setDeviceLocation
import com.jallerex.mitan.settle
import com.jallerex.mitan.view.KeyboardView
import com.jallerex.mitan.waitFor
import com.talvetra.basemodel.apublic.base.BaseActivity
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

/** An approved merchant's tools: centre, store details, album, coupon orders and verification. */
@RunWith(RobolectricTestRunner::class)
class MerchantToolsTest {

    @Before
    fun setUp() {
        Backend.fresh()
        setDeviceLocation(39.9087, 116.3975, "北京市", "东城区", "东长安街", "天安门")
        // a second customer holds a coupon of shop 1 to use
        loginAs("13700137000", "123456")
        // This coupon is what the order tabs count as a second order to verify, next to the seeded
        // one.
        claim(1, 1)
        // Logging in again ends the second customer's session, so every screen below acts as this
        // account.
        loginAs("13800138000", "123456")
    }

    /**
     * The right-title view of the head layout acts as save on the info and rename screens, and as
     * the mode switch on the album screen.
     */
    private fun BaseActivity<*, *>.save() = headLayout.findViewById<View>(BaseR.id.tvRightTitle).performClick()

    private fun infoManager() = Robolectric.buildActivity(MerchantInfoManagerActivity::class.java).setup().get()
        .also { m -> waitFor { m.text(R.id.edTime).isNotEmpty() } }

    private fun orderTabs(): List<RecyclerView> {
        val orders = Robolectric.buildActivity(MerchantOrderActivity::class.java, Intent()
            .putExtra("shopId", 1).putExtra("shopName", "老北京涮肉坊（鼓楼店）").putExtra("shopLogo", "")).setup().get()
        // One RecyclerView per tab: index 0 holds orders to verify, index 1 verified orders.
        val tabs = orders.mFragmentList.map { it.requireView().findViewById<RecyclerView>(BaseR.id.list) }
        waitFor { tabs.all { it.count() > 0 } }
        // waitFor stops as soon as every tab has one row; settle lets later rows finish loading.
        settle()
        return tabs
    }

    @Test
    fun centreShowsTheShopAndOpensItsTools() {
        val centre = Robolectric.buildActivity(MerchantCenterActivity::class.java).setup().get()
        waitFor { centre.text(R.id.tvName) == "老北京涮肉坊（鼓楼店）" }
        // The ids and expected texts are compared in the same order, one pair at a time.
        assertEquals(listOf("4.5", "2人评价", "经营类型：火锅", "营业时间: 10:30-22:00", "鼓楼东大街128号\n鼓楼地铁站B口向东200米", "2", "1"),
            listOf(R.id.tvEvaluation, R.id.tvCommentNum, R.id.tvType, R.id.tvTime, R.id.tvAddress, R.id.tvAuditNum, R.id.tvNum).map { centre.text(it) })
        centre.findViewById<View>(R.id.tvMore).performClick()
        val orders = started()
        assertEquals(MerchantOrderActivity::class.java.name, orders.component!!.className)
        assertEquals(1, orders.getIntExtra("shopId", 0))
        assertEquals("老北京涮肉坊（鼓楼店）", orders.getStringExtra("shopName"))
        centre.findViewById<View>(R.id.tvInfo).performClick()
        assertEquals(MerchantInfoManagerActivity::class.java.name, startedName())
        centre.findViewById<View>(R.id.tvPhoto).performClick()
        assertEquals(MerchantPhotoManagerActivity::class.java.name, startedName())
    }

    @Test
    fun editsDetailsAndKeepsThePosition() {
        val info = infoManager()
        assertEquals("北京市 北京市 东城区", info.text(R.id.tvAddress))
        assertEquals("2号线 鼓楼大街", info.text(R.id.tvSelectSubway))
        info.findViewById<EditText>(R.id.edTime).setText("")
        info.save()
        // An empty business-hours value is refused with a toast before any save.
        assertEquals("请填写营业时间", toast())
        info.findViewById<EditText>(R.id.edTime).setText("11:00-23:00")
        info.save()
        waitFor { toast() == "保存成功" }
        val shop = myShop()
        assertEquals("11:00-23:00", shop.yy_time)
        // The saved latitude 39.9402 differs from the device's 39.9087, so saving keeps the shop's
        // stored position instead of taking the current fix.
        assertEquals(listOf(116.3975, 39.9402), listOf(shop.jd.toDouble(), shop.wd.toDouble()))
    }

    @Test
    fun movesTheStoreThroughThePickerAndChangesTheLogo() {
        val info = infoManager()
        info.findViewById<View>(R.id.tvAddress).performClick()
        pickLocation(info, "南锣鼓巷")
        // The address comes from the place chosen in the picker.
        assertEquals("北京市东城区交道口南大街南锣鼓巷", info.text(R.id.edAddress))
        info.findViewById<View>(R.id.tvChangeImg).performClick()
        pick(png(120, 120))
        info.save()
        waitFor { toast() == "保存成功" }
        val shop = myShop()
        // The coordinates now come from the picked place rather than from the earlier shop
        // position.
        assertEquals(listOf(116.403066, 39.937159), listOf(shop.jd.toDouble(), shop.wd.toDouble()))
        assertEquals("北京市东城区交道口南大街南锣鼓巷", shop.addr)
        // The new logo is uploaded, and its stored path is checked by the "/upload/" part.
        assertTrue(shop.shop_logo.contains("/upload/"))
    }

    @Test
    fun renamesTheStore() {
        val info = infoManager()
        info.findViewById<View>(R.id.tvMerchantName).performClick()
        // The started intent is kept so that the rename result can be returned against it.
        val ask = started()
        val rename = Robolectric.buildActivity(UpdateMerchantNameActivity::class.java, ask).setup().get()
        assertEquals("老北京涮肉坊（鼓楼店）", rename.text(R.id.edName))
        rename.findViewById<EditText>(R.id.edName).setText("   ")
        rename.save()
        // A name of only spaces counts as empty, and the screen stays open.
        assertEquals("请输入商家名称", toast())
        assertFalse(rename.isFinishing)
        rename.findViewById<EditText>(R.id.edName).setText("老北京涮肉坊（总店）")
        rename.save()
        assertTrue(rename.isFinishing)
        // Robolectric does not pass results between activities built separately, so the result of
        // the finished rename is handed to the info screen by hand.
        shadowOf(info).receiveResult(ask, shadowOf(rename).resultCode, shadowOf(rename).resultIntent)
        assertEquals("老北京涮肉坊（总店）", info.text(R.id.tvMerchantName))
        info.save()
        waitFor { toast() == "保存成功" }
        // The new name reaches the server only after the info screen itself is saved.
        assertEquals("老北京涮肉坊（总店）", myShop().shop_name)
    }

    @Test
    fun albumAddsAndDeletesPhotosByTab() {
        val album = Robolectric.buildActivity(MerchantPhotoManagerActivity::class.java).setup().get()
        val tabs = album.mFragmentList.map { it.requireView().findViewById<RecyclerView>(BaseR.id.list) }
        waitFor { tabs[0].count() == 2 }
        settle()
        // The three album tabs start with 2, 1 and 1 photos.
        assertEquals(listOf(2, 1, 1), tabs.map { it.count() })
        album.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        album.findViewById<View>(R.id.tvAddImgs).performClick()
        // Two images added while page 1 is showing go to tab 1, growing it from 1 to 3.
        pick(png(90, 60), png(60, 90))
        waitFor { tabs[1].count() == 3 }
        album.save()
        album.findViewById<View>(R.id.ivImg).performClick()
        // After the switch to the selection state, deleting with nothing selected gives only a
        // toast.
        assertEquals("请选择要删除的图片", toast())
        settle()
        // Marking one photo in tab 0 updates the selected count, and ivImg then deletes it.
        tabs[0].row(1).findViewById<View>(R.id.delete).performClick()
        assertEquals("已选择1张照片", album.text(R.id.tvSelectSize))
        album.findViewById<View>(R.id.ivImg).performClick()
        waitFor { tabs[0].count() == 1 }
        assertFalse(album.findViewById<View>(R.id.itemBottom).isShown)
        // The server lists end as 1, 3 and 1: one removed from the first tab and two added to the
        // second.
        assertEquals(listOf(1, 3, 1), listOf(myShop().imgs1, myShop().imgs2, myShop().imgs3).map { it.split(",").size })
        assertTrue(myShop().imgs1.endsWith("img/red.png"))
    }

    @Test
    fun listsTheStoresOrdersToVerifyAndVerified() {
        val tabs = orderTabs()
        // Two orders to verify (the seeded one and the coupon from setUp) and one already
        // verified.
        assertEquals(listOf(2, 1), tabs.map { it.count() })
        assertEquals(listOf("待核销", "待核销"), (0..1).map { tabs[0].row(it).text(R.id.tvState) })
        assertEquals("订单编号：202406101030128451", tabs[0].row(1).text(R.id.tvOrderId))
        assertEquals("已核销", tabs[1].row(0).text(R.id.tvState))
        // Verified orders hide their verify button.
        assertFalse(tabs[1].row(0).findViewById<View>(R.id.tvCodeDetail).isShown)
        tabs[0].row(1).performClick()
        val detail = started()
        assertEquals(MerchantOrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(1, detail.getIntExtra("shopId", 0))
    }

    @Test
    fun verifiesACustomersTwelveDigitCode() {
        orderTabs()[0].row(1).findViewById<View>(R.id.tvCodeDetail).performClick()
        val detail = follow<MerchantOrderDetailActivity>()
        // The merchant sees the code masked; only the customer's account number is shown in full.
        assertEquals("· **** **** ****", detail.text(R.id.tvQuan))
        assertEquals("13912345678", detail.text(R.id.tvAccount))
        detail.findViewById<View>(R.id.tvCheck).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val keys = dialog.findViewById<KeyboardView>(R.id.keyboard)
        val digitKeys = listOf(R.id.tvNum0, R.id.tvNum1, R.id.tvNum2, R.id.tvNum3, R.id.tvNum4, R.id.tvNum5, R.id.tvNum6, R.id.tvNum7, R.id.tvNum8, R.id.tvNum9)
        "30581274619".forEach { keys.findViewById<View>(digitKeys[it - '0']).performClick() }
        // eleven digits: nothing is sent
        dialog.findViewById<View>(R.id.tvHexiao).performClick()
        settle()
        assertTrue(dialog.isShowing)
        keys.findViewById<View>(R.id.tvNum3).performClick()
        // The full code 305812746193 split into groups of four is 3058, 1274 and 6193; the
        // dialog's first view with id tvNum3 shows the third group.
        assertEquals("6193", dialog.findViewById<android.widget.TextView>(R.id.tvNum3).text.toString())
        dialog.findViewById<View>(R.id.tvHexiao).performClick()
        waitFor { toast() == "核销成功" }
        assertEquals("已核销", detail.text(R.id.tvOrderState))
        assertFalse(detail.findViewById<View>(R.id.tvCheck).isShown)
        // The verified order moves tabs, so the counts change from 2 and 1 to 1 and 2.
        assertEquals(listOf(1, 2), orderTabs().map { it.count() })
    }
}
