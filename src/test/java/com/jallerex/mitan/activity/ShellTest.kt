/*
 * Robolectric tests of the app shell: the splash delay, the privacy dialog on MainActivity,
 * permission-driven location updates, the version-update dialog, bottom-tab switching, the
 * broadcasts with cn.jpush actions, and the logout after a login on another device. Each test
 * starts from Backend.fresh() and the same device location. Most tests build MainActivity through
 * main(), which stores the accepted-rules flag and grants storage permissions first. The two
 * privacy tests leave the flag unset so that the dialog appears. Asynchronous results are awaited
 * with waitFor or settle rather than asserted right after the tap.
 */
package com.jallerex.mitan.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import com.jallerex.mitan.Backend
import com.jallerex.mitan.R
import com.jallerex.mitan.fragment.MeFragment
import com.jallerex.mitan.fragment.NearbyFragment
import com.jallerex.mitan.loginAs
import com.jallerex.mitan.serverLogin
import com.jallerex.mitan.setDeviceLocation
import com.jallerex.mitan.settle
import com.jallerex.mitan.waitFor
import com.talvetra.basemodel.apublic.base.WebViewActivity
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.util.FileUtil
import com.talvetra.basemodel.apublic.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    /**
     * The Robolectric application: SPUtils reads and writes through it, and the permission and
     * broadcast shadows act on it.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Backend.fresh()
        // The city "北京市" and the place "天安门" given here are what the location test later expects
        // in the home title, the "city" preference and the nearby tab.
        setDeviceLocation(39.9087, 116.3975, "北京市", "东城区", "东长安街", "天安门")
    }

    /** MainActivity with the privacy rules accepted earlier and the permissions granted. */
    private fun main(intent: Intent = Intent()): MainActivity {
        // This must happen before setup(), because setup() runs the lifecycle that reads the flag;
        // the tab test relies on the same ordering.
        SPUtils.put(app, Constants.RULE, "1")
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // setup() drives the activity through create, start and resume, so the returned activity
        // is already showing.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    @Test
    fun splashOpensMainAfterItsDelayAndLeaves() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // After 1400 ms nothing has been started yet, and after 1600 ms MainActivity has been
        // started, so the splash delay falls in that 200 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun privacyDialogLinksOpenTheAgreementsAndConfirmGoesOn() {
        // No accepted-rules flag is stored, so onCreate shows the privacy dialog; Robolectric
        // gives each test fresh preferences.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        val text = dialog.findViewById<TextView>(R.id.dialog_tv).text as Spanned
        // Every clickable span is tapped in turn and paired with the url extra of the
        // WebViewActivity it starts, keyed by the span's own text.
        val opened = text.getSpans(0, text.length, ClickableSpan::class.java).associate { link ->
            link.onClick(dialog.findViewById(R.id.dialog_tv))
            val page = shadowOf(main).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, page.component!!.className)
            text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString() to page.getStringExtra("url")
        }
        // Exact map equality means the text holds exactly these two links, each opening its own
        // agreement constant.
        assertEquals(mapOf("《隐私政策》" to Constants.PLATFORM_AGREEMENT, "《用户协议》" to Constants.USER_AGREEMENT), opened)

        // Confirming must store "1" and go on to a permission request, with the activity left
        // running.
        dialog.findViewById<View>(R.id.dialog_sure).performClick()
        assertEquals("1", SPUtils.get(app, Constants.RULE, "0"))
        assertTrue(shadowOf(main).lastRequestedPermission.requestedPermissions.isNotEmpty())
        assertFalse(main.isFinishing)
    }

    @Test
    fun privacyDialogCancelLeavesTheApp() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_cancel).performClick()
        assertTrue(main.isFinishing)
        // SPUtils.get falls back to "0", so this checks that cancelling stored no acceptance.
        assertEquals("0", SPUtils.get(app, Constants.RULE, "0"))
    }

    @Test
    fun grantedPermissionsStartLocationAndEachFixReachesHomeAndNearby() {
        SPUtils.put(app, Constants.RULE, "1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val request = shadowOf(main).lastRequestedPermission
        // Robolectric records permission requests without answering them, so the test grants the
        // requested permissions and then delivers the result callback itself.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // The location fix arrives asynchronously, so the test polls until the activity's city is
        // set.
        waitFor { main.city == "北京市" }
        assertEquals("北京市", main.findViewById<TextView>(R.id.tvLocation).text.toString())
        assertEquals("北京市", SPUtils.get(app, "city", ""))
        val nearby = main.fragmentList[1] as NearbyFragment
        assertEquals("天安门", nearby.requireView().findViewById<TextView>(R.id.tvAddress).text.toString())

        // continuous location: a later fix reaches both tabs again
        val manager = app.getSystemService(LocationManager::class.java)
        // simulateLocation delivers a new GPS fix to the listeners that are still registered, so
        // this checks that location updates keep running after the first fix.
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.95; longitude = 116.35 })
        waitFor { main.lat == 39.95 }
        assertEquals(39.95, nearby.lat, 0.0)
    }

    @Test
    fun newerVersionIsOfferedDownloadedAndInstalled() {
        // Version code 3 is published with release notes, and the dialog must show those notes.
        Backend.server.publishVersion("1.0.2", 3, "修复了一些问题")
        val main = main()
        // The version check is asynchronous; the update dialog is recognised by its download
        // button.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnDownload) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("修复了一些问题", dialog.findViewById<TextView>(R.id.tvUpdateInfo).text.toString())
        dialog.findViewById<Button>(R.id.btnDownload).performClick()
        waitFor { dialog.findViewById<Button>(R.id.btnInstall).visibility == View.VISIBLE }
        // The download must leave a non-empty APK at this path before the install button appears.
        assertTrue(File(FileUtil.getRootFilePath() + "/download/apk/jinlipin.apk").length() > 0)

        dialog.findViewById<Button>(R.id.btnInstall).performClick()
        val install = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The install intent must open the APK MIME type through a content URI of the app's
        // FileProvider authority, not through a file path.
        assertEquals("com.jallerex.mitan.fileprovider", install.data!!.authority)
    }

    @Test
    fun sameVersionOffersNoUpdate() {
        main()
        // Gives any version check 1500 ms. The safe call covers the case where no dialog exists at
        // all.
        settle(1500)
        assertNull(ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnDownload))
    }

    @Test
    fun bottomTabsSwitchAndTheIndexExtraChoosesOne() {
        // buildActivity does not run the lifecycle yet, so storing the flag on the next line still
        // takes effect when setup() runs.
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent())
        SPUtils.put(app, Constants.RULE, "1")
        val main = controller.setup().get()
        main.findViewById<RadioButton>(R.id.rbNearby).performClick()
        settle(100)
        assertEquals(1, main.mFragmentIndex)
        // Switching tabs hides the previous fragment and shows the chosen one rather than
        // replacing it.
        assertFalse(main.fragmentList[1].isHidden)
        assertTrue(main.fragmentList[0].isHidden)

        // newIntent reaches the running activity through onNewIntent, and index 3 must select the
        // Me tab and its radio button.
        controller.newIntent(Intent().putExtra("index", 3))
        settle(100)
        assertEquals(3, main.mFragmentIndex)
        assertTrue(main.findViewById<RadioButton>(R.id.rbMe).isChecked)
        assertFalse((main.fragmentList[3] as MeFragment).isHidden)
    }

    @Test
    fun jpushBroadcastsAreHandled() {
        // Clears earlier logs so that only this test's receiver output is searched.
        ShadowLog.clear()
        // The package and the package-name category are set so the broadcast reaches the app's
        // receiver, which logs each event under the tag read below.
        app.sendBroadcast(Intent("cn.jpush.android.intent.REGISTRATION").setPackage(app.packageName)
            .addCategory(app.packageName).putExtra("cn.jpush.android.REGISTRATION_ID", "reg-1"))
        app.sendBroadcast(Intent("cn.jpush.android.intent.CONNECTION").setPackage(app.packageName)
            .addCategory(app.packageName).putExtra("cn.jpush.android.CONNECTION_CHANGE", true))
        settle(50)
        val logs = ShadowLog.getLogsForTag("JIGUANG-Example").map { it.msg }
        assertTrue(logs.any { it.endsWith("接收Registration Id : reg-1") })
        assertTrue(logs.any { it.endsWith("connected state change to true") })
    }

    @Test
    fun loginElsewhereLogsThisDeviceOut() {
        loginAs("13800138000", "123456")
        // Logging in to the same account again on the server side is what triggers the forced
        // logout when main() starts.
        serverLogin("13800138000", "123456")
        main()
        waitFor { SPUtils.get(app, Constants.USER_ID, "") == "" }
        assertEquals("账号再其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast())
        // After the logout the user id is empty while the token entry still reads "sampleco".
        assertEquals("sampleco", SPUtils.get(app, Constants.token, ""))
    }
}
