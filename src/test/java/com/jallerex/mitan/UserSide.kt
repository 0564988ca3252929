package com.jallerex.mitan

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jallerex.mitan.activity.search.SearchLocationActivity
import com.jallerex.mitan.api.ApiModel
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Steps shared by the tests of the user's and the merchant's own screens. */
object UserSide {

    /** The screen the app started last (starts not looked at before are passed over). */
    fun started(): Intent {
        var last: Intent? = null
        while (true) last = (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return last!!)
    }

    fun startedName(): String = started().component!!.className

    /** Opens the screen the app started last, with the intent it built. */
    inline fun <reified T : Activity> follow(): T {
        val intent = started()
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** Row i of a list as shown, scrolled to when off the screen. */
    fun RecyclerView.row(i: Int): View {
        if (findViewHolderForAdapterPosition(i) == null) {
            scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun RecyclerView.count() = adapter?.itemCount ?: 0

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun toast(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getTextOfLatestToast()
    }

    /** A w x h PNG on disk, as the camera or the gallery leaves one. */
    fun png(w: Int, h: Int): String =
        File.createTempFile("pick", ".png").also { ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", it) }.path

    /** The user picks these files in the PictureSelector that the app just opened. */
    fun pick(vararg paths: String) {
        assertEquals(PictureSelectorActivity::class.java.name, startedName())
        PictureSelectionConfig.listener.onResult(paths.map { LocalMedia().apply { path = it; compressPath = it; isCompressed = true } }.toMutableList())
        // PictureSelector refuses to open again within 800 ms (of real time)
        settle(900)
    }

    /** In the location picker that `from` opened, the user searches a place and takes the first hit. */
    fun pickLocation(from: Activity, keyword: String) {
        val intent = started()
        val picker = Robolectric.buildActivity(SearchLocationActivity::class.java, intent).setup().get()
        picker.findViewById<EditText>(R.id.edSearch).setText(keyword)
        val list = picker.findViewById<RecyclerView>(R.id.listLocation)
        waitFor { list.count() > 0 }
        settle(100)
        list.row(0).performClick()
        shadowOf(from).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        settle()
    }

    /** The logged-in user claims a store's coupon (the app's own request, as the store page sends it). */
    fun claim(cardId: Int, shopId: Int) = assertEquals(200, ApiModel.getInstance().getCoupons(cardId, shopId).toBlocking().first().status)

    /** The logged-in user's shop or application as the server now holds it (the app's own answer). */
    fun myShop() = ApiModel.getInstance().searchShopState().toBlocking().first().data.shop_info
}
