/*
 * Exercises the base activity and presenter through WebViewActivity, built with a title and
 * about:blank. The presenter's requestData is fed ready-made Observables for a success, a non-200
 * status, an error and null. The test counts what reaches the Callback and checks which toast
 * appears. A presenter that was never given a view is checked to deliver nothing.
 */
package com.talvetra.basemodel.apublic.base

import android.content.Intent
import android.view.KeyEvent
import android.widget.TextView
import com.jallerex.mitan.waitFor
import com.talvetra.basemodel.apublic.R
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.widget.HeadLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import rx.Observable

@RunWith(RobolectricTestRunner::class)
class BaseTest {
    private fun webView(): WebViewActivity {
        val intent = Intent().putExtra("title", "标题").putExtra("url", "about:blank")
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    /**
     * A BaseBean with only status and msg set.
     */
    private fun bean(status: Int, msg: String) = BaseBean().also { it.status = status; it.msg = msg }

    @Test
    fun toActivityStartsTheScreenWithItsBundle() {
        val activity = webView()
        val head = activity.findViewById<HeadLayout>(R.id.head)
        assertEquals("标题", head.findViewById<TextView>(R.id.tvHeadTitle).text.toString())

        WebViewActivity.start(activity, "协议", "http://127.0.0.1/agreement")

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        assertEquals("协议", started.getStringExtra("title"))
        assertEquals("http://127.0.0.1/agreement", started.getStringExtra("url"))
    }

    @Test
    fun onlyTheBackKeyClosesThePage() {
        val activity = webView()
        // A key other than back leaves the page open.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        assertFalse(activity.isFinishing)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun requestDataHandsSuccessToTheCallbackAndToastsOtherStatuses() {
        val activity = webView()
        val got = ArrayList<BaseBean>()
        val callback = object : Callback<BaseBean>() {
            override fun onSuccess(data: BaseBean) {
                got.add(data)
            }
        }
        // no request at all is not subscribed
        activity.mPresenter!!.requestData(null as Observable<BaseBean>?, callback)
        // The null call above added nothing, so got reaching 1 counts only this bean.
        activity.mPresenter!!.requestData(Observable.just(bean(200, "ok")), callback)
        waitFor { got.size == 1 }
        assertEquals(200, got[0].status)

        // A non-200 bean still reaches onSuccess, as got growing to 2 shows, and its msg is
        // toasted.
        activity.mPresenter!!.requestData(Observable.just(bean(500, "库存不足")), callback)
        waitFor { got.size == 2 }
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun requestDataErrorReachesCallbackAndViewButNotBeforeRegister() {
        val activity = webView()
        var errors = 0
        val callback = object : Callback<BaseBean>() {
            override fun onSuccess(data: BaseBean) {}
            override fun onError() {
                errors++
            }
        }
        activity.mPresenter!!.requestData(Observable.error<BaseBean>(RuntimeException("down")), callback)
        waitFor { errors == 1 }
        // An error reaches onError and toasts net_error.
        assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast())

        var called = false
        // A new BasePresenter has no view registered, so its result must never arrive.
        BasePresenter<WebViewActivity>().requestData(Observable.just(bean(200, "")), object : Callback<BaseBean>() {
            override fun onSuccess(data: BaseBean) {
                called = true
            }
        })
        // Sleeping and then idling the main looper means a result that was going to arrive would
        // already have been delivered before the check.
        Thread.sleep(200)
        ShadowLooper.idleMainLooper()
        assertFalse(called)
        // The unregistered presenter leaves the earlier error count unchanged.
        assertTrue(errors == 1)
    }
}
