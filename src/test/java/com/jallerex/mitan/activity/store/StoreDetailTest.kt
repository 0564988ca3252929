/*
 * Tests the store detail screen under Robolectric against the test backend: the header data,
 * calling, map navigation, coupon claim, favourite, the review and category links, and the photo
 * album. openStore fixes the device at Tiananmen, builds the screen for a shopId, and waits until
 * the review list turns visible, which these tests treat as the sign that the answers are in. row
 * and toastIs are internal and are also used by the review-posting tests. Server-side changes,
 * such as a claimed coupon or a favourite, are confirmed by opening a fresh screen instead of
 * trusting the one that changed.
 */
package com.jallerex.mitan.activity.store

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jallerex.mitan.Backend
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.comment.DynamicDetailActivity
import com.jallerex.mitan.activity.search.ClassifyActivity
import com.jallerex.mitan.activity.user.ReleaseCommentActivity
import com.jallerex.mitan.data.CommentBean
import com.jallerex.mitan.data.StoreInfoBean
import com.jallerex.mitan.loginAs
import com.jallerex.mitan.setDeviceLocation
import com.jallerex.mitan.settle
import com.jallerex.mitan.waitFor
import com.previewlibrary.GPreviewActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Opens a store's detail screen with the device at Tiananmen and waits for its answers. */
internal fun openStore(shopId: Int = 1): ActivityController<StoreDetailActivity> {
    // The fix is set before the activity is built, so the distance in the header (3.5km for store
    // 1) is measured from this point.
    setDeviceLocation(39.9087, 116.3975, "北京市", "东城区", "东长安街", "天安门广场")
    val c = Robolectric.buildActivity(StoreDetailActivity::class.java, Intent().putExtra("shopId", shopId)).setup()
    // This returns only once the review list is VISIBLE; a screen built without this wait has no
    // store data yet, as the call test shows.
    waitFor { c.get().findViewById<View>(R.id.listStore).visibility == View.VISIBLE }
    // settle then drains the remaining posted work, so header texts and rows are bound before any
    // assertion.
    settle()
    return c
}

/** The bound row at an adapter position, scrolled into view. */
internal fun RecyclerView.row(position: Int): View {
    // Scrolling and then idling the main looper lays out the row. Without that, a position off
    // screen has no view holder and the !! below throws.
    scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idle()
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/**
 * Polls for the latest toast instead of checking once, because toasts appear only after the server
 * answers.
 */
internal fun toastIs(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

@RunWith(RobolectricTestRunner::class)
class StoreDetailTest {
    @Before
    fun setUp() {
        Backend.fresh()
    }

    /**
     * head is the review list's header view; the !! fails the test if the screen never created it.
     */
    private fun StoreDetailActivity.text(id: Int) = head!!.findViewById<TextView>(id).text.toString()
    /**
     * Looks in the header first and falls back to the activity layout when the header has no view
     * with that id.
     */
    private fun StoreDetailActivity.tap(id: Int) = (head!!.findViewById(id) ?: findViewById<View>(id)).performClick()
    private fun StoreDetailActivity.reviews() = findViewById<RecyclerView>(R.id.listStore)

    @Test
    fun showsTheStoreWithItsReviewsAfterALocationFix() {
        val a = openStore().get()
        assertEquals("2人评论", a.text(R.id.tvCommentNum))
        assertEquals("火锅 >", a.text(R.id.tvStoreType))
        assertEquals("营业时间: 10:30-22:00", a.text(R.id.tvTime))
        assertEquals("3.5km", a.text(R.id.tvDistance))
        assertEquals("满100减20代金券", a.text(R.id.tvCouponsName))
        assertEquals("2人领过", a.text(R.id.tvGetNum))
        assertEquals("用户评价（2）", a.text(R.id.tvUserCommentNum))
        // Three items for two reviews: position 0 is the header, so the reviews sit at positions 1
        // and 2.
        assertEquals(3, a.reviews().adapter!!.itemCount)
        assertEquals("甜品控Lily", a.reviews().row(1).findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("北京漫步者", a.reviews().row(2).findViewById<TextView>(R.id.tvName).text.toString())
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // autoLoadMore starts loading the next page of reviews and reports true when it did.
        assertTrue(refresh.autoLoadMore())
        // Page 2 comes back empty, which turns load-more off (while it is on, this loads again).
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); refresh.state == RefreshState.None && !refresh.autoLoadMore() }
        // The count is still three, because the empty page added no rows.
        assertEquals(3, a.reviews().adapter!!.itemCount)
    }

    @Test
    fun callsTheStoreAndTheComplaintsLine() {
        setDeviceLocation(39.9087, 116.3975, "北京市", "东城区", "东长安街", "天安门广场")
        // This screen is built without waiting for its data, so the store's phone number is not
        // known yet.
        val early = Robolectric.buildActivity(StoreDetailActivity::class.java, Intent().putExtra("shopId", 1)).setup().get()
        early.tap(R.id.tel)
        // A call tap before the data arrives only toasts a failure; no dialog opens.
        toastIs("获取客服电话失败")
        val a = openStore().get()
        // Both buttons open the same call dialog, showing either the store's number or the
        // complaints number. Tapping itemTel starts ACTION_DIAL, which opens the dialer without
        // placing the call.
        for ((button, number) in listOf(R.id.tel to "010-64012288", R.id.tvTousu to "13800138000")) {
            a.tap(button)
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals("呼叫 $number", dialog.findViewById<TextView>(R.id.tvKefuTel).text.toString())
            dialog.findViewById<View>(R.id.itemTel).performClick()
            val dial = shadowOf(a).nextStartedActivity
            assertEquals(Intent.ACTION_DIAL to "tel:$number", dial.action to dial.data.toString())
        }
        // After the loop, the latest dialog is the complaints one, and its title asks for
        // confirmation.
        assertEquals("确定拨打投诉的电话嘛？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvCallTitle).text.toString())
    }

    @Test
    fun navigatesWithAnInstalledMapAppOrSaysItIsMissing() {
        val a = openStore().get()
        fun choose(app: Int) {
            a.tap(R.id.tvMap)
            ShadowDialog.getLatestDialog().findViewById<View>(app).performClick()
        }
        choose(R.id.tvGaode)
        // If the map app's package is not installed, choosing it only shows this toast.
        toastIs("高德地图未安装")
        // Registering the package with the shadow PackageManager is enough for the screen to treat
        // the app as installed.
        shadowOf(a.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        choose(R.id.tvGaode)
        val route = shadowOf(a).nextStartedActivity
        assertEquals("com.autonavi.minimap", route.`package`)
        val uri = route.data!!
        // The route URI carries the app's own name plus the store's coordinates and name as the
        // destination; the device fix does not appear in it.
        assertEquals(listOf("Mitan", "39.9402", "116.3975", "老北京涮肉坊（鼓楼店）"),
            listOf("sourceApplication", "dlat", "dlon", "dname").map { uri.getQueryParameter(it) })
    }

    @Test
    fun loggedOutTheServerRefusesTheCouponAndTheFavourite() {
        val a = openStore().get()
        a.tap(R.id.tvGet)
        toastIs("请先登录")
        ShadowToast.reset()
        a.tap(R.id.ivCollection)
        toastIs("请先登录")
        // Logged out, both actions are refused and the claimed count stays at 2.
        assertEquals("2人领过", a.text(R.id.tvGetNum))
    }

    @Test
    fun claimsTheCouponOnceWhenLoggedIn() {
        loginAs("13800138000", "123456")
        val a = openStore().get()
        a.tap(R.id.tvGet)
        // A successful claim changes the button to 已领取 and raises the count from 2 to 3.
        waitFor { a.text(R.id.tvGet) == "已领取" }
        assertEquals("3人领过", a.text(R.id.tvGetNum))
        a.tap(R.id.tvGet)
        // A second tap is refused while the claimed coupon has not been used.
        toastIs("只有使用完当前抵扣券才能继续领取")
        val again = openStore().get()
        // A freshly opened screen shows the same button text and count, so the claim was stored on
        // the server.
        assertEquals("已领取" to "3人领过", again.text(R.id.tvGet) to again.text(R.id.tvGetNum))
    }

    @Test
    fun favouriteTogglesOnTheServer() {
        loginAs("13800138000", "123456")
        val a = openStore().get()
        // createdFromResId tells which mipmap the favourite icon was last set from.
        fun icon(s: StoreDetailActivity) = shadowOf(s.findViewById<ImageView>(R.id.ivCollection).drawable).createdFromResId
        assertEquals(R.mipmap.icon_collection, icon(a))
        a.tap(R.id.ivCollection)
        toastIs("收藏成功")
        assertEquals(R.mipmap.icon_collection_state, icon(a))
        // A second screen opened after the toggle shows the filled icon, so the favourite lives on
        // the server.
        assertEquals(R.mipmap.icon_collection_state, icon(openStore().get()))
        a.tap(R.id.ivCollection)
        toastIs("取消收藏")
        assertEquals(R.mipmap.icon_collection, icon(openStore().get()))
    }

    @Test
    fun opensTheReviewFormTheCategoryAndAReview() {
        val a = openStore().get()
        a.tap(R.id.tvReleae)
        // The review form is started for result with request code 100, and the store's ShopInfo
        // travels as the serializable extra data.
        val write = shadowOf(a).nextStartedActivityForResult
        assertEquals(ReleaseCommentActivity::class.java.name to 100, write.intent.component!!.className to write.requestCode)
        assertEquals(1, (write.intent.getSerializableExtra("data") as StoreInfoBean.ShopInfo).shop_id)
        a.tap(R.id.tvStoreType)
        val cate = shadowOf(a).nextStartedActivity
        assertEquals(ClassifyActivity::class.java.name, cate.component!!.className)
        // The category screen receives the store's category id and name together with the city.
        assertEquals(listOf<Any>(11, "火锅", "北京市"), listOf(cate.getIntExtra("cateId", 0), cate.getStringExtra("cateName")!!, cate.getStringExtra("city")!!))
        // Row 2 is a review, not the header. Tapping its items view opens DynamicDetailActivity
        // with that review's CommentBean.
        a.reviews().row(2).findViewById<View>(R.id.items).performClick()
        val review = shadowOf(a).nextStartedActivity
        assertEquals(DynamicDetailActivity::class.java.name, review.component!!.className)
        assertEquals(1, (review.getSerializableExtra("data") as CommentBean).id)
    }

    @Test
    fun showsThePhotoAlbumAndPreviewsAPhoto() {
        val a = openStore().get()
        // tvMoreImgs shows the number of store photos, and tapping it opens the album.
        assertEquals("4", a.text(R.id.tvMoreImgs))
        a.tap(R.id.tvMoreImgs)
        // The album is built from the intent the detail screen started, so it receives that
        // screen's extras.
        val album = Robolectric.buildActivity(StorePhotoAlbumActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val pager = album.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(listOf("环境设施", "服务效果", "其它"), (0..2).map { pager.adapter!!.getPageTitle(it).toString() })
        settle()
        // Fragment 0 backs the first tab; the settle above lets its grid load before the count is
        // read.
        val grid = album.supportFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.list)
        assertEquals(2, grid.adapter!!.itemCount)
        grid.row(1).findViewById<View>(R.id.photo).performClick()
        val preview = shadowOf(album).nextStartedActivity
        assertEquals(GPreviewActivity::class.java.name, preview.component!!.className)
        // The preview receives the tapped position and the paths of every image in that tab, two
        // here.
        assertEquals(1, preview.getIntExtra("position", -1))
        assertEquals(2, preview.getParcelableArrayListExtra<android.os.Parcelable>("imagePaths")!!.size)
    }
}
