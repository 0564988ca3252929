/*
 * A Robolectric run of a full app start. It starts the shared backend and fakes a location fix. It
 * builds the splash activity and advances the main looper 1.5 s, then builds MainActivity from the
 * intent the splash started. It accepts the first-run dialog, grants what the activity requested,
 * and waits until the home list has items. Finally it prints the visible texts and saves a
 * screenshot.
 */
package com.jallerex.mitan

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jallerex.mitan.activity.MainActivity
import com.jallerex.mitan.activity.SplashActivity
import com.talvetra.basemodel.apublic.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Starts the app the way a phone does, with Robolectric as the host (`mvn test -Pstart`, see the
 * README): the replacement server on a free loopback port, a location fix, the launcher activity
 * under the application class, then the home screen, whose texts are printed and whose picture is
 * written to target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class AppStart {

    @Test
    fun start() {
        // Reading Backend.server starts it on first use and points the app's API roots at it, so
        // this must happen before any activity builds requests.
        val server = Backend.server
        println("replacement server at ${server.baseUrl}")
        setDeviceLocation(39.9087, 116.3975, "北京市", "东城区", "东长安街", "天安门")

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Robolectric's clock doesn't move by itself. Idling 1500 ms of looper time runs any start
        // the splash posted with a delay inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val next = shadowOf(splash).nextStartedActivity
        println("splash -> ${next.component?.className}, splash finishing: ${splash.isFinishing}")
        // Building from the recorded intent gives MainActivity the extras the splash put in.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()

        // Assumes that the latest dialog is the rules dialog, holding dialog_tv and dialog_sure.
        val rule = ShadowDialog.getLatestDialog()
        println("first-run dialog: " + rule.findViewById<TextView>(R.id.dialog_tv).text)
        rule.findViewById<View>(R.id.dialog_sure).performClick()
        grantRequestedPermissions(main)

        // Allows up to 20 s of real time, because home data arrives on network threads and is then
        // posted to the main looper.
        waitFor(20000) { (main.findViewById<RecyclerView>(com.jallerex.mitan.R.id.listTuijian).adapter?.itemCount ?: 0) > 0 }
        settle(1000)
        println("home screen:")
        texts(main.window.decorView).forEach { println("  $it") }
        screenshot(main, File("target/screenshots/home.png"))
    }

    private fun grantRequestedPermissions(activity: Activity) {
        // Only the latest permission request is answered; if no request was made, nothing is
        // granted.
        val request = shadowOf(activity).lastRequestedPermission ?: return
        // Granting in the shadow application first makes permission checks agree with the result
        // callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views, and everything under them, are left out.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        // Needs a laid-out window, because a width or height of 0 makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // The NATIVE graphics mode on the class is what makes this draw render real pixels.
        root.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath} (${root.width}x${root.height})")
    }
}
