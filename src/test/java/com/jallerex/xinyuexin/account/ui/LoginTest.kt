/*
 * Drives the account screens under Robolectric against the in-process Backend: phone entry, SMS
 * code, password login, password reset and phone binding. The top-level helpers open an activity
 * through its full start-up, type into and tap views by id, read the latest toast and SPUtils
 * strings, and take the next started intent. A case usually taps a button and polls with waitFor
 * until a toast or finishing state appears. It then opens the next screen from the captured intent
 * and hands that screen's result back with receiveResult. The helpers are internal, so SettingTest
 * in this package reuses them.
 */
package com.jallerex.xinyuexin.account.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.jallerex.mitan.Backend
import com.jallerex.mitan.waitFor
import com.jallerex.xinyuexin.account.R
import com.talvetra.basemodel.apublic.constants.Constants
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * setup() runs the activity through create, start and resume, so click listeners are live before a
 * test touches them; a null intent leaves Robolectric's default.
 */
internal fun <T : Activity> open(c: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(c, intent).setup().get()
internal fun Activity.type(id: Int, s: String) = findViewById<TextView>(id).setText(s)
internal fun Activity.v(id: Int): View = findViewById(id)
internal fun Activity.tap(id: Int) = v(id).performClick()
internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
/**
 * Null when no toast has been shown since the last ShadowToast.reset().
 */
internal fun toast(): String? = ShadowToast.getTextOfLatestToast()
/**
 * Defaults to "", so a missing key and a cleared one both compare equal to "", as the
 * refused-login cases check.
 */
internal fun sp(key: String): String = SPUtils.get(RuntimeEnvironment.getApplication(), key, "")
/**
 * Removes and returns the next started intent in order, so each call sees a different start and
 * calls must follow the order in which the screens start them.
 */
internal fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
/** RouteManager and PictureSelector ignore a start within a second of the last one. */
internal fun later() {
    // The sleep moves wall-clock time, and idleFor moves the main looper's clock and runs what
    // falls due, so the one-second window has passed on either clock.
    Thread.sleep(1000)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
}

/** Each case fills the fields, taps the button and expects the screen's own toast (no request sent). */
internal fun Activity.checks(button: View, fields: List<Int>, vararg cases: Pair<List<String>, String>) {
    // Values are zipped with fields, so a shorter list leaves later fields as they were, and typed
    // text stays after the loop; callers build on the last case, e.g. a valid number and a
    // 5-character password before retyping only the password.
    for ((values, expected) in cases) {
        fields.zip(values).forEach { (id, v) -> type(id, v) }
        // Reset before the click so a case with no toast reads null, not the previous case's text.
        ShadowToast.reset()
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(expected, toast())
    }
}

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun setUp() {
        Backend.fresh()
    }

    @Test
    fun smsCodeLoginStoresTheAccountAndItsTokenNamesTheUserNextTime() {
        val login = open(LoginMobileActivity::class.java)
        login.type(R.id.mobile, "13912345678")
        login.tap(R.id.btnYzm)
        waitFor { toast() == "验证码已发送" }
        val ask = started()
        assertEquals(LoginYzmActivity::class.java.name, ask.component!!.className)
        val yzm = open(LoginYzmActivity::class.java, ask)
        // The number is masked as its first 3 and last 4 digits with 4 stars between: 13912345678
        // shows as 139****5678.
        assertTrue(yzm.text(R.id.mobile).contains("+86  139****5678"))
        // The code comes from the server's record for this number; typing it alone submits, with
        // no tap.
        yzm.type(R.id.yzmEt, Backend.server.smsCode("13912345678", "3")!!)
        waitFor { yzm.isFinishing }
        assertEquals(888, shadowOf(yzm).resultCode)
        assertEquals(listOf("2", "北京漫步者", "13912345678", "86", "1"),
            listOf(Constants.USER_ID, Constants.NICKNAME, Constants.MOBILE, Constants.AREACODE, Constants.ISLOGIN).map(::sp))
        // The code screen's result is delivered to the phone screen by hand; 888 makes that screen
        // finish with RESULT_OK.
        shadowOf(login).receiveResult(ask, 888, null)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(login.isFinishing)

        // Login/bdshow sends no user id: only the stored token can name user 2 (QQ bound).
        val thrid = open(ThridActivity::class.java)
        // Selection states are read only once the screen has hidden backgV.
        waitFor { thrid.findViewById<View>(R.id.backgV).visibility == View.GONE }
        assertTrue(thrid.findViewById<View>(R.id.qq).isSelected)
        assertFalse(thrid.findViewById<View>(R.id.wechat).isSelected)
    }

    @Test
    fun smsCodeIsResentAfterTheCountdownAndAWrongCodeIsRefused() {
        val yzm = open(LoginYzmActivity::class.java, Intent().putExtra("areacode", "86").putExtra("mobile", "13912345678"))
        // Advancing the main looper 61 seconds runs out the resend countdown, so the time view
        // offers resending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("点击重新发送", yzm.text(R.id.time))
        yzm.tap(R.id.time)
        waitFor { toast() == "发送成功" }
        val code = Backend.server.smsCode("13912345678", "3")!!
        // Always a wrong code: if the server sent 000000 the test enters 111111, otherwise 000000.
        yzm.type(R.id.yzmEt, if (code == "000000") "111111" else "000000")
        waitFor { toast() == "验证码错误" }
        assertFalse(yzm.isFinishing)
        assertEquals("", sp(Constants.USER_ID))
    }

    @Test
    fun phoneScreenChecksTheNumberAndAPickedCountryCodeLiftsThe11DigitRule() {
        val login = open(LoginMobileActivity::class.java)
        login.checks(login.v(R.id.btnYzm), listOf(R.id.mobile),
            listOf("") to "手机号码不能为空!", listOf("1391234567") to "请输入正确的手机号码")
        login.tap(R.id.areaCode)
        val pick = started()
        val codes = open(LoginAreaCodeActivity::class.java, pick)
        codes.findViewById<SearchView>(R.id.search).setQuery("香港", false)
        val list = codes.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(1, list.adapter!!.itemCount)
        // A RecyclerView creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition(0) returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(888, shadowOf(codes).resultCode)
        shadowOf(login).receiveResult(pick, 888, shadowOf(codes).resultIntent)
        assertEquals("+852", login.text(R.id.areaCode))

        // With +852 an 8-digit number passes the same check that refused 10 digits under +86.
        login.type(R.id.mobile, "91234567")
        login.tap(R.id.btnYzm)
        waitFor { toast() == "验证码已发送" }
        val ask = started()
        // The area code travels without its plus sign.
        assertEquals("852", ask.getStringExtra("areacode"))
        // the code logs in the number that sending it accepted
        val yzm = open(LoginYzmActivity::class.java, ask)
        yzm.type(R.id.yzmEt, Backend.server.smsCode("91234567", "3")!!)
        waitFor { yzm.isFinishing }
        assertEquals(listOf("91234567", "852"), listOf(Constants.MOBILE, Constants.AREACODE).map(::sp))
    }

    @Test
    fun passwordLoginStoresTheAccount() {
        val login = open(LoginMobileActivity::class.java)
        login.tap(R.id.passLogin)
        val ask = started()
        val pass = open(LoginPassActivity::class.java, ask)
        pass.type(R.id.mobile, "13800138000")
        pass.type(R.id.pass, "123456")
        pass.tap(R.id.login)
        waitFor { pass.isFinishing }
        assertEquals(888, shadowOf(pass).resultCode)
        assertEquals("1", sp(Constants.USER_ID))
        assertEquals(32, sp(Constants.token).length)
        shadowOf(login).receiveResult(ask, 888, null)
        assertTrue(login.isFinishing)
    }

    @Test
    fun passwordScreenChecksItsInputAndTheServerRefusesAWrongPassword() {
        val pass = open(LoginPassActivity::class.java)
        pass.checks(pass.v(R.id.login), listOf(R.id.mobile, R.id.pass),
            listOf("", "123456") to "请输入手机号!", listOf("1380013800", "123456") to "请输入正确的手机号码",
            listOf("13800138000", "") to "请输入密码", listOf("13800138000", "12345") to "请输入正确的密码")
        // Only the password changes, from the 5-character one left by the checks to one the server
        // refuses.
        pass.type(R.id.pass, "654321")
        pass.tap(R.id.login)
        waitFor { toast() == "密码错误" }
        assertFalse(pass.isFinishing)
        assertEquals("", sp(Constants.USER_ID))
    }

    @Test
    fun aForgottenPasswordIsResetBySmsCode() {
        val pass = open(LoginPassActivity::class.java)
        // The reset screen opens over the password screen, which stays open for the login below.
        pass.tap(R.id.wjmm)
        val wjmm = open(LoginWjmmActivity::class.java, started())
        wjmm.type(R.id.mobile, "13700137000")
        wjmm.tap(R.id.get)
        waitFor { toast() == "验证码已发送" }
        wjmm.type(R.id.yzm, Backend.server.smsCode("13700137000", "1")!!)
        wjmm.type(R.id.pass, "abc12345")
        wjmm.tap(R.id.submit)
        waitFor { wjmm.isFinishing }
        assertEquals("密码设置成功", toast())

        // The new password then logs in on the still-open password screen as user 3.
        pass.type(R.id.mobile, "13700137000")
        pass.type(R.id.pass, "abc12345")
        pass.tap(R.id.login)
        waitFor { pass.isFinishing }
        assertEquals("3", sp(Constants.USER_ID))
    }

    @Test
    fun resetScreenChecksItsInputAndTheServerRefusesAWrongCode() {
        val wjmm = open(LoginWjmmActivity::class.java)
        wjmm.checks(wjmm.v(R.id.get), listOf(R.id.mobile), listOf("") to "手机号码不能为空!")
        wjmm.checks(wjmm.v(R.id.submit), listOf(R.id.mobile, R.id.yzm, R.id.pass),
            listOf("1370013700", "123456", "abc12345") to "请输入正确的手机号码",
            listOf("13700137000", "", "abc12345") to "请输入验证码",
            listOf("13700137000", "123456", "") to "请输入密码",
            listOf("13700137000", "123456", "abc12") to "请输入正确的密码")
        // With a valid password only the code is wrong, so the request goes out and the server
        // refuses 123456, which it never sent.
        wjmm.type(R.id.pass, "abc12345")
        wjmm.tap(R.id.submit)
        waitFor { toast() == "验证码错误" }
        assertFalse(wjmm.isFinishing)
        // another area code's number is not held to 11 digits: the server answers it
        ShadowToast.reset()
        // Calling the presenter directly skips the screen's 11-digit check for an 852 number.
        wjmm.mPresenter!!.loginwjmm("852", "91234567", "123456", "abc12345")
        waitFor { toast() == "该手机号未注册" }
    }

    @Test
    fun anUnboundQqAccountBindsAPhoneFirstThenLogsInDirectly() {
        val login = open(LoginMobileActivity::class.java)
        // The backend's QQ account has no phone bound, so the phone screen opens the bind screen
        // with type "2".
        login.tap(R.id.qq)
        waitFor { toast() == "请绑定手机号" }
        val ask = started()
        assertEquals(LoginBdActivity::class.java.name, ask.component!!.className)
        assertEquals("2", ask.getStringExtra("type"))
        val bd = open(LoginBdActivity::class.java, ask)
        bd.type(R.id.mobile, "13500135000")
        bd.tap(R.id.get)
        waitFor { toast() == "验证码已发送" }
        bd.type(R.id.yzm, Backend.server.smsCode("13500135000", "3")!!)
        bd.tap(R.id.submit)
        waitFor { bd.isFinishing }
        assertEquals(888, shadowOf(bd).resultCode)
        val userId = sp(Constants.USER_ID)
        assertEquals("13500135000", sp(Constants.MOBILE))
        shadowOf(login).receiveResult(ask, 888, null)
        assertTrue(login.isFinishing)

        // Cleared so that the stored id checked below must come from the second login.
        SPUtils.put(login, Constants.USER_ID, "")
        val again = open(LoginMobileActivity::class.java)
        again.tap(R.id.qq)
        // Now bound, the QQ account logs straight in: the screen finishes with RESULT_OK and no
        // bind screen comes in between.
        waitFor { again.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(again).resultCode)
        assertEquals(userId, sp(Constants.USER_ID))
    }

    @Test
    fun bindScreenChecksItsInputAndTheServerRefusesAWrongCode() {
        val bd = open(LoginBdActivity::class.java, Intent().putExtra("type", "3").putExtra("openid", "sina_x")
            .putExtra("unionid", "sina_x").putExtra("nickname", "微博用户").putExtra("head_pic", ""))
        bd.checks(bd.v(R.id.get), listOf(R.id.mobile), listOf("") to "手机号码不能为空!")
        bd.checks(bd.v(R.id.submit), listOf(R.id.mobile, R.id.yzm),
            listOf("1350013500", "123456") to "请输入正确的手机号码",
            listOf("13500135000", "") to "请输入验证码",
            listOf("13500135000", "12345") to "请输入正确的验证码")
        // A 6-digit code passes the screen check, but no code was requested in this test, so the
        // server refuses it.
        bd.type(R.id.yzm, "123456")
        bd.tap(R.id.submit)
        waitFor { toast() == "验证码错误" }
        assertFalse(bd.isFinishing)
    }
}
