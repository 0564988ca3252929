/*
 * Tests DynamicDetailActivity, the screen for one store review, opened the way a user reaches it:
 * from store 1's list. openReview builds the detail from the intent that the store screen started,
 * then waits for the reply list to load. The list's item 0 is the review head, so replies start at
 * row 1 and the item count is one more than the number of replies. The tests cover the display,
 * toggling the like, replying through the pop-up edit window, and the server's refusal when no one
 * is logged in.
 */
package com.jallerex.mitan.activity.comment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jallerex.mitan.Backend
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.store.openStore
import com.jallerex.mitan.activity.store.row
import com.jallerex.mitan.activity.store.toastIs
import com.jallerex.mitan.loginAs
import com.jallerex.mitan.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DynamicDetailTest {
    @Before
    fun setUp() {
        Backend.fresh()
    }

    /**
     * The reply list, whose adapter also holds the head as item 0.
     */
    private fun DynamicDetailActivity.replies() = findViewById<RecyclerView>(R.id.listDynamicDetail)
    private fun DynamicDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps the older review of store 1 (three replies) in the store's list and opens it. */
    private fun openReview(replies: Int = 3): DynamicDetailActivity {
        val store = openStore().get()
        // Row 2 of the store list is the target review, and tapping its items view makes the store
        // start the detail screen.
        store.findViewById<RecyclerView>(R.id.listStore).row(2).findViewById<View>(R.id.items).performClick()
        val a = Robolectric.buildActivity(DynamicDetailActivity::class.java, shadowOf(store).nextStartedActivity).setup().get()
        // With 3 replies the adapter is expected to hold 4 items: the head plus the replies.
        waitFor { a.replies().adapter!!.itemCount == replies + 1 }
        return a
    }

    /** Writes a reply in the pop-up edit window and releases it. */
    private fun DynamicDetailActivity.reply(content: String) {
        findViewById<View>(R.id.tvContent).performClick()
        // The edit window is a PopupWindow, so it is found through the application shadow rather
        // than in the activity's views.
        val window = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        window.findViewById<EditText>(R.id.edContent).setText(content)
        window.findViewById<View>(R.id.tvRelease).performClick()
    }

    @Test
    fun showsAReviewWithItsReplies() {
        val a = openReview()
        val head = a.head!!
        assertEquals("北京漫步者", head.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("用户评价（3）", head.findViewById<TextView>(R.id.tvUserCommentNum).text.toString())
        assertEquals(2, head.findViewById<RecyclerView>(R.id.listImg).adapter!!.itemCount)
        // The comment count 3 and the like count 2 are checked together as one pair.
        assertEquals("3" to "2", a.text(R.id.tvCommentNum) to a.text(R.id.tvLike))
        assertEquals("工作日晚上不用，周末建议提前订位。", a.replies().row(1).findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals("同感，他家的糖蒜也很赞！", a.replies().row(3).findViewById<TextView>(R.id.tvContent).text.toString())
    }

    @Test
    fun likesAndUnlikesWhenLoggedIn() {
        loginAs("13800138000", "123456")
        val a = openReview()
        val like = a.findViewById<TextView>(R.id.tvLike)
        // The left compound drawable (index 0) is identified by the resource it was created from.
        fun icon() = shadowOf(like.compoundDrawables[0]).createdFromResId
        // This account already likes the review, so the first tap unlikes it (2 to 1) and the
        // second likes it again (1 to 2), with the icon switching each time.
        assertEquals(R.mipmap.icon_dianzan_select, icon())
        like.performClick()
        toastIs("已取消点赞")
        assertEquals("1" to R.mipmap.icon_dianzan_umselect, like.text.toString() to icon())
        like.performClick()
        toastIs("点赞成功")
        assertEquals("2" to R.mipmap.icon_dianzan_select, like.text.toString() to icon())
    }

    @Test
    fun repliesWhenLoggedInButNotWithAnEmptyReply() {
        loginAs("13800138000", "123456")
        val a = openReview()
        a.reply("")
        // An empty reply is refused on the client with a toast, and nothing is added.
        toastIs("请填写评论内容")
        a.reply("周末去了，确实要排队")
        toastIs("评论成功")
        // One new reply grows the list from 4 to 5 items, and the newest reply lands in row 1
        // under the logged-in user's name.
        waitFor { a.replies().adapter!!.itemCount == 5 }
        val newest = a.replies().row(1)
        assertEquals("周末去了，确实要排队", newest.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals("吃货小王", newest.findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun loggedOutTheServerRefusesLikeAndReply() {
        val a = openReview()
        a.findViewById<View>(R.id.tvLike).performClick()
        toastIs("请先登录")
        assertEquals("2", a.text(R.id.tvLike))
        // Clears the first toast so that the second check can only pass on a new toast from the
        // reply.
        ShadowToast.reset()
        a.reply("路过看看")
        toastIs("请先登录")
        // Still head plus three replies, so the refused reply added nothing.
        assertEquals(4, a.replies().adapter!!.itemCount)
    }
}
