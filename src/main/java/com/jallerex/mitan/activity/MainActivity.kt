/*
 * Hosts the four tab fragments behind a RadioGroup and runs device location for them. initView
 * fills fragmentList and binds it through tabFragmentManager, whose select callback keeps
 * mFragmentIndex and the status bar style in step with the visible tab. initData calls
 * checkPermission either directly or from the rule dialog's callback. checkPermissionSuccess then
 * starts location with type 3 and asks the first fragment to check for updates. Each location fix
 * is stored in lat, lon, city and the "city" preference, then pushed to the first two fragments.
 */
package com.jallerex.mitan.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.RadioGroup

import androidx.fragment.app.Fragment

import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.route.ClassPath
import com.talvetra.basemodel.apublic.util.DialogViews
import com.talvetra.basemodel.apublic.util.SPUtils
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.jallerex.map_libs.GDLocationUtil
import com.jallerex.mitan.FragmentManager
import com.jallerex.mitan.R
import com.jallerex.mitan.fragment.CommentFragment
import com.jallerex.mitan.fragment.MainFragment
import com.jallerex.mitan.fragment.MeFragment
import com.jallerex.mitan.fragment.NearbyFragment

@ClassPath(path = "app://main")
class MainActivity : BaseActivity<MainActivity, BasePresenter<MainActivity>>() {

    var mFragmentIndex = 0
    var mLocationUtil: GDLocationUtil? = null
    var mHandle = Handler()
    var city = ""
    var lat = 0.0
    var lon = 0.0
    val tabFragmentManager: FragmentManager by lazy { FragmentManager() }
    var fragmentList: ArrayList<Fragment> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullScreen(this@MainActivity)
        setStatusColor(true)
    }

    override fun initPresenter() = BasePresenter<MainActivity>()

    override fun getLayout(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        super.initView()

        // Order matters. Index 0 is cast to MainFragment and index 1 to NearbyFragment in
        // checkPermissionSuccess and startLocation.
        fragmentList.clear()
        fragmentList.add(MainFragment())
        fragmentList.add(NearbyFragment())
        fragmentList.add(CommentFragment())
        fragmentList.add(MeFragment())
        // mFragmentIndex must follow the selected tab because onActivityResult forwards results to
        // that fragment. The status color flag is false only for the last tab, e.g. index 3 gives
        // 3 != 3, which is false.
        tabFragmentManager.setOnFragmentSelectListener {
            mFragmentIndex = it
            setStatusColor(it != fragmentList.size - 1)
        }.bindFragmentWithRadio(this, fragmentList, findViewById<RadioGroup>(R.id.radiogroup))
    }

    override fun initData() {
        super.initData()
        // A stored "1" under Constants.RULE skips the rule dialog. A missing value defaults to
        // "0", so the dialog is shown and checkPermission runs from its callback.
        if (SPUtils.get(this, Constants.RULE, "0") == "1") {
            checkPermission()
        } else {
            DialogViews.showDialogRule(this, "") {
                checkPermission()
            }
        }
    }

    override fun checkPermissionSuccess() {
        super.checkPermissionSuccess()

        startLocation(3)

        (fragmentList[0] as MainFragment).checkUpdate()
    }

    fun startLocation(type: Int) {
        showLoading()
        // The listener is built only on the first call, so it keeps the type passed then; later
        // calls reuse it and only restart location.
        if (mLocationUtil == null) {
            mLocationUtil = GDLocationUtil(this)
            mLocationUtil?.setLocationOptions(0, true, true)
            mLocationUtil?.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(aMapLocation: AMapLocation) {
                    lat = aMapLocation.latitude
                    lon = aMapLocation.longitude
                    city = aMapLocation.city
                    SPUtils.put(this@MainActivity, "city", aMapLocation.city)
                    // Type 1 updates only MainFragment, type 3 updates MainFragment and
                    // NearbyFragment, and any other type only stores the fix.
                    if (type == 1 || type == 3)
                        (fragmentList[0] as MainFragment).setAddress(aMapLocation)
                    if (type == 3)
                        (fragmentList[1] as NearbyFragment).setAddress(aMapLocation)
                }
            })
        }
        mLocationUtil?.startLocation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragmentList[mFragmentIndex].onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent or a missing "index" extra falls back to 0, the first tab.
        val index = intent?.getIntExtra("index", 0) ?: 0
        tabFragmentManager.showFragment(index)
    }
}
