/*
 * Tests the account screens for password, third-party accounts and phone number against the server
 * from Backend.fresh(), logged in as 13600136000. Each flow gets an SMS code from the server
 * through the activity, reads it back with Backend.server.smsCode and submits it. Success is
 * judged by the toast, by the activity finishing and by what the server then accepts. The checks
 * helper runs a list of bad inputs, each given with the toast it must raise. The presenter is
 * called directly where the form's own checks would stop a request before it reached the server.
 */
package com.jallerex.xinyuexin.account.ui

import android.app.Activity
import android.view.View
import com.jallerex.mitan.Backend
import com.jallerex.mitan.loginAs
import com.jallerex.mitan.waitFor
import com.jallerex.xinyuexin.account.R
import com.talvetra.basemodel.apublic.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountSecurityTest {
    @Before
    fun setUp() {
        Backend.fresh()
        loginAs("13600136000", "123456")
    }

    @Test
    fun passwordIsChangedBySmsCode() {
        val xgmm = open(XgmmActivity::class.java)
        // The number is shown after "+86" and two spaces, masked in the middle.
        assertEquals("+86  136****6000", xgmm.text(R.id.mobile))
        xgmm.tap(R.id.get)
        waitFor { toast() == "验证码已发送" }
        // Reads back the code the server sent to this number; the second argument is "1" here and
        // "2" for the new number further down.
        xgmm.type(R.id.yzm, Backend.server.smsCode("13600136000", "1")!!)
        xgmm.type(R.id.pass, "new654321")
        xgmm.tap(R.id.submit)
        waitFor { xgmm.isFinishing }
        assertEquals("密码设置成功", toast())
        // Logging in with the new password proves the server stored it; the login screen finishes
        // only on success.
        val pass = open(LoginPassActivity::class.java)
        pass.type(R.id.mobile, "13600136000")
        pass.type(R.id.pass, "new654321")
        pass.tap(R.id.login)
        waitFor { pass.isFinishing }
    }

    @Test
    fun passwordChangeChecksItsInputAndTheServerRefusesAWrongCode() {
        val xgmm = open(XgmmActivity::class.java)
        // Each pair gives the values typed into yzm and pass, in that order, and the toast
        // expected after submit; "new12" is rejected for its length.
        xgmm.checks(xgmm.v(R.id.submit), listOf(R.id.yzm, R.id.pass),
            listOf("", "new654321") to "请输入验证码", listOf("123456", "") to "请输入密码",
            listOf("123456", "new12") to "请输入正确的密码")
        xgmm.type(R.id.pass, "new654321")
        xgmm.tap(R.id.submit)
        // A well-formed but wrong code passes the form's checks, and the server refuses it, so the
        // screen stays open.
        waitFor { toast() == "验证码错误" }
        assertFalse(xgmm.isFinishing)
        // another area code's number is not held to 11 digits: the server answers it
        ShadowToast.reset()
        // Called on the presenter with area code "852" and an 8-digit number, skipping the form,
        // so the answer comes from the server.
        xgmm.mPresenter!!.xgPass("852", "91234567", "123456", "new654321")
        waitFor { toast() == "该手机号未注册" }
    }

    @Test
    fun thirdPartyAccountsAreShownBoundAndUnbound() {
        loginAs("13912345678", "654321")
        val thrid = open(ThridActivity::class.java)
        val (wechat, qq) = listOf(thrid.v(R.id.wechat), thrid.v(R.id.qq))
        // backgV is gone once the binding status has loaded, so the labels read next are the
        // loaded ones.
        waitFor { thrid.v(R.id.backgV).visibility == View.GONE }
        // This account starts with WeChat bound and QQ unbound, shown by the two string resources.
        assertEquals(listOf(thrid.getString(R.string.loginStr34), thrid.getString(R.string.loginStr33)),
            listOf(thrid.text(R.id.wechat), thrid.text(R.id.qq)))
        wechat.performClick()
        waitFor { wechat.isSelected }
        assertEquals("绑定成功", toast())
        qq.performClick()
        // Unbinding asks for confirmation first; binding does not.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_sure).performClick()
        waitFor { !qq.isSelected }
        assertEquals("解绑成功", toast())

        // A new screen loads the status from the server, so it shows whether both changes were
        // saved.
        val again = open(ThridActivity::class.java)
        waitFor { again.v(R.id.backgV).visibility == View.GONE }
        assertTrue(again.v(R.id.wechat).isSelected)
        assertFalse(again.v(R.id.qq).isSelected)
    }

    @Test
    fun phoneNumberChangesAfterTheOldOneIsVerified() {
        val old = open(MobileOldActivity::class.java)
        old.tap(R.id.get)
        waitFor { toast() == "验证码已发送" }
        old.type(R.id.yzm, Backend.server.smsCode("13600136000", "1")!!)
        old.tap(R.id.submit)
        waitFor { toast() == "验证成功" }
        // The verified old screen starts the next step; its intent is reused so the new screen
        // opens as that request.
        val ask = started()
        val new = open(MobileNewActivity::class.java, ask)
        new.type(R.id.mobile, "13511112222")
        new.tap(R.id.get)
        waitFor { toast() == "验证码已发送" }
        new.type(R.id.yzm, Backend.server.smsCode("13511112222", "2")!!)
        new.tap(R.id.submit)
        waitFor { new.isFinishing }
        // The new-number screen finishes with result code 888.
        assertEquals(888, shadowOf(new).resultCode)
        // The stored mobile number is updated at once.
        assertEquals("13511112222", sp(Constants.MOBILE))
        // Given 888, the old screen passes RESULT_OK on to its own caller.
        shadowOf(old).receiveResult(ask, 888, null)
        assertEquals(Activity.RESULT_OK, shadowOf(old).resultCode)
        loginAs("13511112222", "123456")
        // The new number with the old password logs into the same account, user id "4".
        assertEquals("4", sp(Constants.USER_ID))
    }

    @Test
    fun phoneChangeChecksItsInputAndTheServerRefusesATakenNumber() {
        val old = open(MobileOldActivity::class.java)
        // A 5-digit code is refused on the screen before any request.
        old.checks(old.v(R.id.submit), listOf(R.id.yzm), listOf("") to "请输入验证码", listOf("12345") to "请输入正确的验证码")
        old.type(R.id.yzm, "123456")
        old.tap(R.id.submit)
        waitFor { toast() == "验证码错误" }

        val new = open(MobileNewActivity::class.java)
        new.checks(new.v(R.id.submit), listOf(R.id.mobile, R.id.yzm),
            listOf("", "123456") to "请输入手机号", listOf("1351111222", "123456") to "请输入正确的手机号码",
            listOf("13511112222", "") to "请输入验证码", listOf("13511112222", "12345") to "请输入正确的验证码")
        new.type(R.id.mobile, "13800138000")
        new.tap(R.id.get)
        // 13800138000 belongs to another account, so the server refuses to send a code.
        waitFor { toast() == "该手机号已被其他账号使用" }
    }
}
