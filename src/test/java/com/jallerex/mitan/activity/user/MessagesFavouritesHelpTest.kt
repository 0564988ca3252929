/*
 * Tests three paged lists that belong to the logged-in user: messages with unread marks, favourite
 * stores, and help articles. Each test builds its activity, waits for the list count, settles, and
 * reads the bound rows through the UserSide helpers. Reading a message is reproduced by fetching
 * its detail page over HTTP; after a pause and resume, the list shows that message as read.
 */
package com.jallerex.mitan.activity.user

import android.view.View
import android.webkit.WebView
import com.jallerex.mitan.Backend
import com.jallerex.mitan.R
import com.jallerex.mitan.UserSide.count
import com.jallerex.mitan.UserSide.follow
import com.jallerex.mitan.UserSide.row
import com.jallerex.mitan.UserSide.started
import com.jallerex.mitan.UserSide.startedName
import com.jallerex.mitan.UserSide.text
import com.jallerex.mitan.activity.store.StoreDetailActivity
import com.jallerex.mitan.loginAs
import com.jallerex.mitan.setDeviceLocation
import com.jallerex.mitan.settle
import com.jallerex.mitan.waitFor
import com.jallerex.xinyuexin.account.ui.FeedbackActivity
import com.talvetra.basemodel.apublic.base.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import okhttp3.OkHttpClient
import okhttp3.Request
import com.talvetra.basemodel.apublic.R as BaseR

/** Messages, favourite stores and help, each a paged list of the logged-in user. */
@RunWith(RobolectricTestRunner::class)
class MessagesFavouritesHelpTest {

    @Before
    fun setUp() {
        Backend.fresh()
        loginAs("13912345678", "654321")
    }

    @Test
    fun messagesShowUnreadMarksUntilTheirPageIsRead() {
        val controller = Robolectric.buildActivity(MsgListActivity::class.java).setup()
        val list = controller.get().baseList
        // Waits for all four messages before settle binds them for row().
        waitFor { list.count() == 4 }
        settle()
        assertEquals(listOf("平台服务协议更新", "优惠券即将过期提醒", "端午节商家营业时间调整通知", "欢迎加入"), (0..3).map { list.row(it).text(R.id.tvTitle) })
        // A lambda, so each call reads the marks again after a reload.
        val unread = { (0..3).map { list.row(it).findViewById<View>(R.id.tvCount).isShown } }
        // Only the first two rows carry an unread mark.
        assertEquals(listOf(true, true, false, false), unread())
        list.row(1).findViewById<View>(R.id.tvDetail).performClick()
        // follow builds the started page so its WebView load can be inspected.
        val page = follow<WebViewActivity>()
        assertEquals("消息详情", page.intent.getStringExtra("title"))
        // the page the WebView loads, fetched as it would be
        val url = shadowOf(page.findViewById<WebView>(BaseR.id.webview)).lastLoadedUrl
        // Row 1 corresponds to message 3 on the server.
        assertTrue(url.startsWith(Backend.server.baseUrl + "mobile/message/3"))
        // Fetching the URL with OkHttp stands in for the WebView load that Robolectric does not
        // perform, and the unread mark clears after this request.
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().close()
        // Pause and resume make the list load again, which the wait below depends on.
        controller.pause().resume()
        waitFor { unread() == listOf(true, false, false, false) }
    }

    @Test
    fun favouritesListNewestFirstAndOpenTheStore() {
        setDeviceLocation(39.9087, 116.3975, "北京市", "东城区", "东长安街", "天安门")
        val list = Robolectric.buildActivity(MyCollectionActivity::class.java).setup().get().baseList
        waitFor { list.count() > 0 }
        settle()
        // Favourites come back newest first, and row 1 is store 3.
        assertEquals(listOf("什刹海胡同里民宿", "漫时光咖啡（三里屯店）", "老北京涮肉坊（鼓楼店）"), (0 until list.count()).map { list.row(it).text(R.id.tvName) })
        list.row(1).performClick()
        val store = started()
        assertEquals(StoreDetailActivity::class.java.name, store.component!!.className)
        assertEquals(3, store.getIntExtra("shopId", 0))
    }

    @Test
    fun helpListsArticlesAndLeadsToFeedback() {
        val help = Robolectric.buildActivity(MyHelpActivity::class.java).setup().get()
        waitFor { help.baseList.count() == 5 }
        settle()
        help.baseList.row(1).performClick()
        val page = started()
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("优惠券如何使用和核销？", page.getStringExtra("title"))
        // A help row opens WebViewActivity with the article title and its server page.
        assertEquals(Backend.server.baseUrl + "mobile/help/2", page.getStringExtra("url"))
        // the feedback route refuses a start within a second of the last one (real time)
        settle(1100)
        // The feedback entry is the right title of the head layout.
        help.headLayout.findViewById<View>(BaseR.id.tvRightTitle).performClick()
        assertEquals(FeedbackActivity::class.java.name, startedName())
    }
}
