package com.jallerex.mitan

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.amap.api.location.AMapLocationClient
import com.amap.api.services.core.ServiceSettings
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talvetra.basemodel.apublic.base.ApiDefine
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.util.SPUtils
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.RuntimeEnvironment
import java.util.Locale
import server.BackendServer
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until done() holds: requests answer on OkHttp/Rx threads and post their
 * results to the main thread.
 */
fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(10)
    }
}

/**
 * The replacement backend (stubs/server), started once for the whole test run; the app's API root
 * and AMap's web services point at it before any request is built.
 */
object Backend {
    val server: BackendServer by lazy {
        BackendServer.start(0).also {
            ApiDefine.BaseUrl = it.baseUrl + "api/"
            Constants.AMAP_HOST = it.baseUrl
            ServiceSettings.apiHost = it.baseUrl
        }
    }

    /** The server with its seed data back, for a test that starts from a known state. */
    fun fresh(): BackendServer = server.also { it.reset() }
}

/** Runs the main looper for ms of real time, so answers on their way arrive and are handled. */
fun settle(ms: Long = 300) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Logs in on the replacement server, as from another device; answers the login's data. */
fun serverLogin(mobile: String, password: String): JsonObject {
    val body = FormBody.Builder().add("mobile", mobile).add("password", password).build()
    val request = Request.Builder().url(Backend.server.baseUrl + "api/Login/login").post(body).build()
    val answer = OkHttpClient().newCall(request).execute().body!!.string()
    return JsonParser.parseString(answer).asJsonObject["data"].asJsonObject
}

/** Logs in on the replacement server and stores the account where the app's login screens do. */
fun loginAs(mobile: String, password: String) {
    val data = serverLogin(mobile, password)
    val context = RuntimeEnvironment.getApplication()
    SPUtils.put(context, Constants.USER_ID, data["user_id"].asString)
    SPUtils.put(context, Constants.NICKNAME, data["nickname"].asString)
    SPUtils.put(context, Constants.HEAD_PIC, data["face"].asString)
    SPUtils.put(context, Constants.MOBILE, data["mobile"].asString)
    SPUtils.put(context, Constants.token, data["token"].asString)
    SPUtils.put(context, Constants.AREACODE, data["areacode"].asString)
    SPUtils.put(context, Constants.ISLOGIN, "1")
}

/**
 * The device's location fix (what LocationManager reports) and the address Android's Geocoder
 * gives for it; location permission granted.
 */
fun setDeviceLocation(lat: Double, lon: Double, city: String, district: String, street: String, poi: String) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    shadowOf(manager).setLocationEnabled(true)
    shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lon
        time = System.currentTimeMillis()
    })
    shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(listOf(Address(Locale.CHINA).apply {
        adminArea = city
        locality = city
        subLocality = district
        thoroughfare = street
        featureName = poi
        setAddressLine(0, city + district + street)
    }))
}
