/*
 * Tests posting a store review. One test chooses the store through SelectMerchantsActivity, runs
 * the form's checks in order, logs in and posts. The other adds photos, deletes one, and sees the
 * review appear in the store's list. Results between activities are passed by hand with
 * receiveResult, and the photo picker is answered through its static listener, because each
 * activity is built separately here.
 */
package com.jallerex.mitan.activity.user

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jallerex.mitan.Backend
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.store.SelectMerchantsActivity
import com.jallerex.mitan.activity.store.openStore
import com.jallerex.mitan.activity.store.row
import com.jallerex.mitan.activity.store.toastIs
import com.jallerex.mitan.loginAs
import com.jallerex.mitan.waitFor
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.talvetra.basemodel.apublic.util.SPUtils
import com.talvetra.basemodel.apublic.widget.StarsView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReleaseCommentTest {
    @Before
    fun setUp() {
        Backend.fresh()
    }

    private fun ReleaseCommentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Gives stars and text and taps 发布. */
    private fun ReleaseCommentActivity.post(stars: Int, content: String) {
        // getChildAt(stars - 1) taps the star for that rating, so stars runs from 1 up to the
        // child count; tapping 2 later shows a rank of 2.0.
        findViewById<StarsView>(R.id.star).getChildAt(stars - 1).performClick()
        findViewById<EditText>(R.id.edContent).setText(content)
        findViewById<View>(R.id.tvRelease).performClick()
    }

    @Test
    fun choosesTheStoreThenPostsOnceLoggedIn() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "city", "北京市")
        val a = Robolectric.buildActivity(ReleaseCommentActivity::class.java).setup().get()
        a.post(2, "炭火很旺，肉串入味")
        // Without a chosen store, posting stops here, before the content and login checks.
        toastIs("请选择要评价的商家")
        a.findViewById<View>(R.id.tvSelectMerchants).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        val select = Robolectric.buildActivity(SelectMerchantsActivity::class.java, pick.intent).setup().get()
        select.head!!.findViewById<EditText>(R.id.edSearch).setText("烤")
        // Searching 烤 in Beijing gives two stores; row 1 is 木屿烧烤（望京店）.
        waitFor { select.baseList.adapter!!.itemCount == 2 }
        select.baseList.row(1).performClick()
        // The choice finishes with result code 100, and the test feeds it back to the form by
        // hand.
        assertEquals(100, shadowOf(select).resultCode)
        shadowOf(a).receiveResult(pick.intent, 100, shadowOf(select).resultIntent)
        // Once a store is chosen, the button reads 更换.
        assertEquals("木屿烧烤（望京店）" to "更换", a.text(R.id.tvStoreName) to a.text(R.id.tvSelectMerchants))
        a.post(2, "")
        // With a store chosen, an empty text is the next thing refused.
        toastIs("请填写你对商家的评价")
        a.post(2, "炭火很旺，肉串入味")
        // Logged out, posting only asks the user to log in.
        toastIs("请先登录")
        loginAs("13800138000", "123456")
        a.post(2, "炭火很旺，肉串入味")
        toastIs("评论成功")
        // A successful post finishes the form.
        assertTrue(a.isFinishing)
        // Store 10 is the chosen 木屿烧烤. Row 1 sits under the header and holds the new review, whose
        // 2 stars show as 2.0.
        val row = openStore(10).get().findViewById<RecyclerView>(R.id.listStore).row(1)
        assertEquals("炭火很旺，肉串入味" to "2.0", row.findViewById<TextView>(R.id.tvContent).text.toString() to
                row.findViewById<TextView>(R.id.tvRank).text.toString())
    }

    @Test
    fun postsAReviewWithPhotosFromTheStoreAndItShowsInTheStoresList() {
        loginAs("13800138000", "123456")
        val store = openStore()
        store.get().findViewById<View>(R.id.tvReleae).performClick()
        val write = shadowOf(store.get()).nextStartedActivityForResult
        val a = Robolectric.buildActivity(ReleaseCommentActivity::class.java, write.intent).setup().get()
        // Opened from the store screen, the form already names that store.
        assertEquals("老北京涮肉坊（鼓楼店）", a.text(R.id.tvStoreName))
        val photos = a.findViewById<RecyclerView>(R.id.listAddImg)
        // Row 0 is the add tile and opens the picture selector.
        photos.row(0).performClick()
        assertEquals(PictureSelectorActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The picker's gallery cannot be browsed here; its result reaches the callback it was given.
        val files = (1..3).map { File(a.cacheDir, "p$it.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, it.toByte())) } }
        // The result goes to the static listener the form registered, so the list holds three
        // photos plus the add tile: 4 items.
        PictureSelectionConfig.listener.onResult(files.mapTo(ArrayList()) { LocalMedia().apply { compressPath = it.path } })
        assertEquals(4, photos.adapter!!.itemCount)
        photos.row(0).findViewById<View>(R.id.delete).performClick()
        // Deleting asks for confirmation; afterwards two photos remain and row 2's counter reads
        // 2/9.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.itemDelete).performClick()
        assertEquals("2/9", photos.row(2).findViewById<TextView>(R.id.number).text.toString())
        a.post(4, "二刷，麻酱还是那么香")
        toastIs("评论成功")
        // The form returns result code 100 to the store screen that started it.
        assertEquals(100, shadowOf(a).resultCode)
        // Pausing and resuming the store screen makes it load its reviews again; the list grows to
        // four items including the header.
        store.pause().resume()
        val reviews = store.get().findViewById<RecyclerView>(R.id.listStore)
        waitFor { reviews.adapter!!.itemCount == 4 }
        val row = reviews.row(1)
        assertEquals("二刷，麻酱还是那么香" to "4.0", row.findViewById<TextView>(R.id.tvContent).text.toString() to
                row.findViewById<TextView>(R.id.tvRank).text.toString())
        // The new review's own image list holds the two photos that were kept.
        assertEquals(2, row.findViewById<RecyclerView>(R.id.itemList).adapter!!.itemCount)
    }
}
