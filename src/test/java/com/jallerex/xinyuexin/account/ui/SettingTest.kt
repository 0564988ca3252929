/*
 * Checks the settings, profile, about and feedback screens under Robolectric, each test starting
 * from a fresh Backend with the test account logged in through loginAs. It reuses the package's
 * helpers from LoginTest. dialogTap clicks a view in the most recently shown dialog, which is how
 * the logout, cache and avatar choices are confirmed. Where a change should reach the server, the
 * test logs in again and reads the value that login stored.
 */
package com.jallerex.xinyuexin.account.ui

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.jallerex.mitan.Backend
import com.jallerex.mitan.loginAs
import com.jallerex.mitan.waitFor
import com.jallerex.xinyuexin.account.R
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.talvetra.basemodel.apublic.base.WebViewActivity
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.util.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingTest {
    @Before
    fun setUp() {
        Backend.fresh()
        loginAs("13912345678", "654321")
    }

    /**
     * getLatestDialog is the last dialog shown, so call this right after the tap that opens one.
     */
    private fun dialogTap(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    @Test
    fun settingsShowTheStoredNameAndTheMaskedNumber() {
        val setting = open(SettingActivity::class.java)
        assertEquals("北京漫步者", setting.text(R.id.tvNickName))
        assertEquals("139****5678", setting.text(R.id.tvUpdatePhone))
    }

    @Test
    fun logoutForgetsTheLoginAndOpensTheHomeTab() {
        val setting = open(SettingActivity::class.java)
        // later() first, so the start that follows logout is not dropped by the one-second start
        // throttle.
        later()
        setting.tap(R.id.tvLogout)
        // dialog_cancel is the button that confirms logout here, as the asserts after it show.
        dialogTap(R.id.dialog_cancel)
        assertEquals(listOf("", "", "0"), listOf(Constants.USER_ID, Constants.MOBILE, Constants.ISLOGIN).map(::sp))
        val main = started()
        assertEquals("com.jallerex.mitan.activity.MainActivity", main.component!!.className)
        assertEquals(0, main.getIntExtra("index", -1))
        open(ThridActivity::class.java)
        waitFor { toast() == "请先登录" }
    }

    @Test
    fun clearingTheCacheEmptiesIt() {
        // A 2048-byte file in the cache's img folder makes the shown size differ from 0B.
        File(FileUtils.getCacheDir(), "img/a.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2048)) }
        val setting = open(SettingActivity::class.java)
        assertNotEquals("0B", setting.text(R.id.tvCache))
        setting.tap(R.id.tvCache)
        dialogTap(R.id.tvClean)
        waitFor { toast() == "清理缓存成功" && setting.text(R.id.tvCache) == "0B" }
        setting.tap(R.id.tvCache)
        dialogTap(R.id.tvClean)
        // Cleaning an already empty cache gives a different toast.
        waitFor { toast() == "暂无缓存" }
    }

    @Test
    fun nicknameEditedFromSettingsIsSaved() {
        val setting = open(SettingActivity::class.java)
        setting.tap(R.id.tvNickName)
        val ask = started()
        val nick = open(UpdateNickNameActivity::class.java, ask)
        // The save button is tvRightTitle, looked up inside head.
        val save = nick.v(R.id.head).findViewById<View>(R.id.tvRightTitle)
        nick.checks(save, listOf(R.id.edName), listOf("") to "请输入昵称")
        nick.type(R.id.edName, "胡同漫步")
        save.performClick()
        shadowOf(setting).receiveResult(ask, shadowOf(nick).resultCode, shadowOf(nick).resultIntent)
        waitFor { setting.text(R.id.tvNickName) == "胡同漫步" }
        // Logging in again overwrites NICKNAME with the server's copy, so the assert proves the
        // edit was saved there, not only locally.
        loginAs("13912345678", "654321")
        assertEquals("胡同漫步", sp(Constants.NICKNAME))
    }

    @Test
    fun profileSaveSendsNicknameSignatureAndThePickedAvatar() {
        val edit = open(UpdateUserInfoActivity::class.java)
        edit.tap(R.id.itemNickName)
        val ask = started()
        val nick = open(UpdateNickNameActivity::class.java, ask)
        assertEquals("北京漫步者", nick.text(R.id.edName))
        nick.type(R.id.edName, "胡同探店人")
        nick.v(R.id.head).findViewById<View>(R.id.tvRightTitle).performClick()
        shadowOf(edit).receiveResult(ask, shadowOf(nick).resultCode, shadowOf(nick).resultIntent)
        assertEquals("胡同探店人", edit.text(R.id.tvNickName))
        edit.type(R.id.edSign, "只吃不说")

        edit.tap(R.id.tvUpdateHead)
        dialogTap(R.id.tvTakePic)
        assertEquals(PictureSelectorCameraEmptyActivity::class.java.name, started().component!!.className)
        // Lets the throttle lapse so the second PictureSelector start is not ignored.
        later()
        edit.tap(R.id.tvUpdateHead)
        dialogTap(R.id.tvTakeFormPhoto)
        assertEquals(PictureSelectorActivity::class.java.name, started().component!!.className)
        val png = File(edit.cacheDir, "head.png").apply { writeBytes(ByteArray(256) { it.toByte() }) }
        // Calls the selector's result listener directly, as if a compressed 256-byte image had
        // been picked.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { isCompressed = true; compressPath = png.path }))

        edit.tap(R.id.tvRightTitle)
        waitFor { edit.isFinishing }
        assertEquals(100, shadowOf(edit).resultCode)
        // Locally the stored avatar is at first the picked file's path.
        assertEquals(listOf(png.path, "胡同探店人", "只吃不说"), listOf(Constants.HEAD_PIC, Constants.NICKNAME, Constants.JIANJIE).map(::sp))
        loginAs("13912345678", "654321")
        assertEquals("胡同探店人", sp(Constants.NICKNAME))
        // After logging in again the avatar lies under the server's baseUrl and does not end in
        // img/green.png, showing that the picked file reached the server.
        assertTrue(sp(Constants.HEAD_PIC).startsWith(Backend.server.baseUrl) && !sp(Constants.HEAD_PIC).endsWith("img/green.png"))
    }

    @Test
    fun agreementsOpenInTheWebView() {
        val setting = open(SettingActivity::class.java)
        setting.tap(R.id.itemAgreement)
        val web = open(WebViewActivity::class.java, started())
        assertEquals(Constants.PLATFORM_AGREEMENT, shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        val login = open(LoginMobileActivity::class.java)
        val rule = login.findViewById<TextView>(R.id.rule)
        // The click goes to the single ClickableSpan covering the start of the agreement text;
        // single() fails if there are none or several.
        val at = rule.text.indexOf("《用户协议》")
        (rule.text as Spanned).getSpans(at, at, ClickableSpan::class.java).single().onClick(rule)
        assertEquals(Constants.USER_AGREEMENT, started().getStringExtra("url"))
    }

    @Test
    fun aboutShowsTheServersContacts() {
        val about = open(AboutActivity::class.java)
        // The contacts arrive from the server, so the test waits until they are filled.
        waitFor { about.text(R.id.tvKefu).isNotEmpty() }
        assertEquals(listOf("400-820-6655", "bendi_shenghuo", "service@app.example", "北京市朝阳区建国路88号SOHO现代城A座1506"),
            listOf(R.id.tvKefu, R.id.tvWeixin, R.id.tvEmail, R.id.tvAbout).map(about::text))
    }

    @Test
    fun feedbackNeedsContentAndPhoneThenIsSent() {
        val feedback = open(FeedbackActivity::class.java)
        feedback.checks(feedback.v(R.id.tvCommit), listOf(R.id.edContent, R.id.edPhone),
            listOf("", "13912345678") to "请输入您的留言", listOf("收藏夹能分组就好了", "") to "请输入您的联系电话")
        // Only the phone is missing after the checks; the content is left from the last case.
        feedback.type(R.id.edPhone, "13912345678")
        feedback.tap(R.id.tvCommit)
        waitFor { feedback.isFinishing }
        assertEquals("提交成功，感谢您的反馈", toast())
    }
}
