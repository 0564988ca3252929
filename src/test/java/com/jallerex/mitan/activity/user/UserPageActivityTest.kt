/*
 * Drives UserPageActivity against the server that Backend.fresh() sets up, logged in as
 * 13912345678. page() builds the activity with or without a uid extra and waits until the name is
 * filled, so every assertion starts from a loaded profile. Without a uid the page is the logged-in
 * user's own, which shows the edit and camera controls. The background tests change the image
 * through the dialog and picker, then poll the server until the new image is stored before
 * checking how the header draws it.
 */
package com.jallerex.mitan.activity.user

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.jallerex.mitan.Backend
import com.jallerex.mitan.R
import com.jallerex.mitan.UserSide.count
import com.jallerex.mitan.UserSide.follow
import com.jallerex.mitan.UserSide.pick
import com.jallerex.mitan.UserSide.png
import com.jallerex.mitan.UserSide.row
import com.jallerex.mitan.UserSide.text
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.loginAs
import com.jallerex.mitan.settle
import com.jallerex.mitan.waitFor
import com.jallerex.xinyuexin.account.ui.UpdateUserInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import com.talvetra.basemodel.apublic.R as BaseR
import com.jallerex.xinyuexin.account.R as AccountR

/** The personal homepage: someone's profile and reviews, my background and my profile. */
@RunWith(RobolectricTestRunner::class)
class UserPageActivityTest {

    @Before
    fun setUp() {
        // Runs before loginAs so the login goes to the server state made for this test.
        Backend.fresh()
        loginAs("13912345678", "654321")
    }

    private fun page(uid: String? = null): UserPageActivity {
        // The uid extra is added only when given; page() with no argument opens the logged-in
        // user's own homepage, as the last two tests rely on.
        val intent = Intent().apply { if (uid != null) putExtra("uid", uid) }
        return Robolectric.buildActivity(UserPageActivity::class.java, intent).setup().get()
            .also { p -> waitFor { p.text(R.id.tvName).isNotEmpty() } }
    }

    /** The background as drawn: it fills the wide header instead of being cut to a circle. */
    private fun assertBackgroundFillsHeader(p: UserPageActivity) {
        val bg = p.findViewById<ImageView>(R.id.ivBg)
        waitFor { bg.drawable != null }
        // A drawable whose intrinsic size equals the view's width and height was decoded to the
        // header's own bounds, so a 300x120 picture is not cut down to a square or circle.
        assertEquals(bg.width, bg.drawable.intrinsicWidth)
        assertEquals(bg.height, bg.drawable.intrinsicHeight)
    }

    @Test
    fun showsAnotherUsersHomepageAndReviews() {
        val p = page("1")
        assertEquals("吃货小王", p.text(R.id.tvName))
        assertEquals("个人简介:爱吃爱玩的老北京，专挑胡同里的好馆子。", p.text(R.id.tvDes))
        // On someone else's page both edit controls are INVISIBLE, not GONE, so they keep their
        // place in the layout.
        assertEquals(View.INVISIBLE, p.findViewById<View>(R.id.tvUpdate).visibility)
        assertEquals(View.INVISIBLE, p.findViewById<View>(R.id.ivCamera).visibility)
        val reviews = p.findViewById<RecyclerView>(R.id.listDynamic)
        // Lets pending work run so the list's adapter holds every row before they are counted.
        settle()
        assertEquals(4, reviews.count())
        // Only the first two of the four rows are checked by shop name; the order is the server's.
        assertEquals(listOf("洁净家洗衣店（方庄店）", "木屿烧烤（望京店）"), (0..1).map { reviews.row(it).text(R.id.tvShopName) })
        assertBackgroundFillsHeader(p)
    }

    @Test
    fun changesMyBackground() {
        val p = page()
        p.findViewById<View>(R.id.ivCamera).performClick()
        // The first round cancels, which must close the dialog with nothing picked; the second
        // round takes the photo path.
        ShadowDialog.getLatestDialog().findViewById<View>(AccountR.id.tvCancel).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        p.findViewById<View>(R.id.ivCamera).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(AccountR.id.tvTakeFormPhoto).performClick()
        // A wide 300x120 image, so a header that cropped it would not match its drawn size.
        pick(png(300, 120))
        // Polls the server's own user-page record until back_img points under /upload/, proving
        // the picked file was uploaded and saved before the header is checked.
        waitFor { ApiModel.getInstance().getUserPageInfo(1, "").toBlocking().first().data.user_info.back_img.contains("/upload/") }
        assertBackgroundFillsHeader(p)
    }

    @Test
    fun editsMyProfileFromTheHomepage() {
        val p = page()
        assertEquals("个人简介:周末城市漫游，记录每一家值得再去的小店。", p.text(R.id.tvDes))
        assertTrue(p.findViewById<View>(R.id.tvUpdate).isShown)
        p.findViewById<View>(R.id.tvUpdate).performClick()
        val edit = follow<UpdateUserInfoActivity>()
        edit.findViewById<EditText>(AccountR.id.edSign).setText("周末骑行，顺路打卡小店。")
        edit.headLayout.findViewById<View>(BaseR.id.tvRightTitle).performClick()
        // The edit screen finishes only after the save succeeds, so this wait also covers the
        // request.
        waitFor { edit.isFinishing }
        // A new page() reloads the signature from the server instead of trusting the old screen;
        // the page adds the "个人简介:" prefix itself.
        assertEquals("个人简介:周末骑行，顺路打卡小店。", page().text(R.id.tvDes))
    }
}
