/*
 * Tests the merchant application form and the audit status screen under Robolectric. Every test
 * resets the backend and fixes the device in Beijing. The form tests log in, fill fields, choose a
 * business type and a location through dialogs and the picker, and read back what the server
 * stored with myShop. Checks on submit run in a fixed order, so each missing piece gives its own
 * toast before anything is sent. The audit test rejects an application directly on the test server
 * and then follows the Me tab to the rejected state.
 */
package com.jallerex.mitan.activity.user

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.jallerex.mitan.Backend
import com.jallerex.mitan.R
import com.jallerex.mitan.UserSide.count
import com.jallerex.mitan.UserSide.follow
import com.jallerex.mitan.UserSide.myShop
import com.jallerex.mitan.UserSide.pick
import com.jallerex.mitan.UserSide.pickLocation
import com.jallerex.mitan.UserSide.png
import com.jallerex.mitan.UserSide.row
import com.jallerex.mitan.UserSide.started
import com.jallerex.mitan.UserSide.startedName
import com.jallerex.mitan.UserSide.text
import com.jallerex.mitan.UserSide.toast
import com.jallerex.mitan.activity.MainActivity
import com.jallerex.mitan.loginAs
import com.jallerex.mitan.setDeviceLocation
import com.jallerex.mitan.settle
import com.jallerex.mitan.waitFor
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
import org.robolectric.shadows.ShadowDialog

/** Applying to become a merchant, and the audit status of the application. */
@RunWith(RobolectricTestRunner::class)
class MerchantJoinTest {

    @Before
    fun setUp() {
        Backend.fresh()
        setDeviceLocation(39.9087, 116.3975, "北京市", "东城区", "东长安街", "天安门")
    }

    /**
     * Lists inside a dialog are looked up on the dialog, not on the activity.
     */
    private fun Dialog.list(id: Int) = findViewById<RecyclerView>(id)

    @Test
    fun appliesWithFormLicenceAndLocation() {
        loginAs("13912345678", "654321")
        val join = Robolectric.buildActivity(MerchantJoinActivity::class.java).setup().get()
        join.findViewById<View>(R.id.tvJoin).performClick()
        // With the form empty, submit stops at the first check, the merchant name.
        assertEquals("请填写商户名称", toast())
        join.findViewById<EditText>(R.id.edMerchantName).setText("漫步咖啡馆")
        join.findViewById<EditText>(R.id.edName).setText("周漫")
        join.findViewById<EditText>(R.id.edPhone).setText("13912345678")
        // business type: 美食 > 咖啡甜点
        join.findViewById<View>(R.id.tvSelectType).performClick()
        // Waits until the second-level list holds more than one row; the settle after it binds
        // those rows before row 2 is tapped.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.listData2)?.count() ?: 0 > 1 }
        settle()
        val types = ShadowDialog.getLatestDialog()
        // Row 2 of the second-level list is 咖啡甜点, which the server stores as cate_id 13.
        types.list(R.id.listData2).row(2).findViewById<View>(R.id.tvTitle).performClick()
        types.findViewById<View>(R.id.tvSelect).performClick()
        assertEquals("咖啡甜点", join.text(R.id.tvSelectType))
        join.findViewById<View>(R.id.tvSelectCity).performClick()
        // pickLocation answers the location picker with the named place. The label then joins
        // province, city and district, which gives 北京市北京市东城区.
        pickLocation(join, "故宫")
        assertEquals("北京市北京市东城区", join.text(R.id.tvSelectCity))
        // The subway row is not shown until after the location is set, so the test waits for it.
        waitFor { join.findViewById<View>(R.id.itemSubWay).isShown }
        join.findViewById<View>(R.id.tvJoin).performClick()
        // With the name, type and location filled in, submit now stops at the missing licence.
        assertEquals("请上传商家营业执照", toast())
        // Row 0 of the licence list opens the image chooser, which pick answers with a generated
        // 200 by 280 image.
        join.findViewById<RecyclerView>(R.id.listZhengshu).row(0).performClick()
        pick(png(200, 280))
        assertEquals(1, join.findViewById<RecyclerView>(R.id.listZhengshu).count())
        join.findViewById<EditText>(R.id.edContent).setText("手冲咖啡与自制甜点")
        join.findViewById<EditText>(R.id.edQQ).setText("20240618")
        join.findViewById<EditText>(R.id.edWeixin).setText("manbu_cafe")
        join.findViewById<View>(R.id.tvJoin).performClick()
        // A successful submit finishes the form and starts the audit status screen.
        waitFor { join.isFinishing }
        assertEquals("提交成功，请等待平台审核", toast())
        assertEquals(AuditStateActivity::class.java.name, startedName())
        val shop = myShop()
        assertEquals(listOf("漫步咖啡馆", "周漫", "13912345678", "东城区"), listOf(shop.shop_name, shop.name, shop.shop_tel, shop.area))
        assertEquals(13, shop.cate_id)
        // jd is compared with 116.397026 and wd with 39.918058: the picked place's coordinates,
        // not the device fix 39.9087, 116.3975.
        assertEquals(listOf(116.397026, 39.918058), listOf(shop.jd.toDouble(), shop.wd.toDouble()))
        // The licence was uploaded, so its stored path points into the server's upload directory.
        assertTrue(shop.yyzz.contains("/upload/"))
    }

    @Test
    fun aNewCityDropsTheStationOfTheOldOne() {
        loginAs("13912345678", "654321")
        val join = Robolectric.buildActivity(MerchantJoinActivity::class.java).setup().get()
        join.findViewById<View>(R.id.tvSelectCity).performClick()
        pickLocation(join, "故宫")
        waitFor { join.findViewById<View>(R.id.itemSubWay).isShown }
        join.findViewById<View>(R.id.tvSelectSubway).performClick()
        val stations = ShadowDialog.getLatestDialog()
        waitFor { stations.list(R.id.listData2).count() > 0 }
        // Confirming without tapping a row takes the first line and station in the list, shown as
        // 1号线 西单.
        stations.findViewById<View>(R.id.tvSelect).performClick()
        assertEquals("1号线 西单", join.text(R.id.tvSelectSubway))
        // the picker answers a place in Shanghai, a city with lines of its own
        join.findViewById<View>(R.id.tvSelectCity).performClick()
        // receiveResult hands the form a picker result directly, with request code 100. The new
        // city has lines of its own, so the chosen station is cleared.
        shadowOf(join).receiveResult(started(), 100, Intent().putExtra("prov", "上海市")
            .putExtra("city", "上海市").putExtra("district", "黄浦区").putExtra("address", "中山东一路"))
        settle()
        assertEquals("", join.text(R.id.tvSelectSubway))
    }

    @Test
    fun auditStatusShowsPendingThenTheRejectionReason() {
        // State 3 shows the pending title and no confirm button.
        val pending = Robolectric.buildActivity(AuditStateActivity::class.java, Intent().putExtra("state", 3)).setup().get()
        assertEquals("入驻审核中", pending.text(R.id.tvTitle))
        assertFalse(pending.findViewById<View>(R.id.tvConfirm).isShown)
        // the admin rejects 老张's pending application; his Me tab then opens the audit screen
        assertTrue(Backend.server.reviewShop(12, false, "门店照片缺失，请补充后重新提交"))
        loginAs("13600136000", "123456")
        val app = RuntimeEnvironment.getApplication()
        // MainActivity is built only after this flag and the storage permissions below are in
        // place.
        SPUtils.put(app, "rule", "1")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Child 3 of the bottom radio group is the Me tab; the nickname appearing shows that the
        // profile has loaded.
        main.findViewById<RadioGroup>(R.id.radiogroup).getChildAt(3).performClick()
        waitFor { main.text(R.id.tvNickName) == "老张" }
        settle()
        // Service row 5 leads this user to the state of the application.
        main.findViewById<RecyclerView>(R.id.listService).row(5).performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // follow builds the started AuditStateActivity, which shows the server's rejection and its
        // reason.
        val rejected = follow<AuditStateActivity>()
        assertEquals("入驻审核失败", rejected.text(R.id.tvTitle))
        assertEquals("门店照片缺失，请补充后重新提交", rejected.text(R.id.tvTips))
        // Confirm starts the application form again and finishes the status screen.
        rejected.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals(MerchantJoinActivity::class.java.name, startedName())
        assertTrue(rejected.isFinishing)
    }
}
