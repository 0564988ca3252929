/*
 * Calls the Backend server through RetrofitManager with a small Retrofit interface, keeping each
 * answer's data as raw JSON. One test shows that a query value reaches the server. The other shows
 * that a token stored in SPUtils changes how the server answers a request that sends no user id.
 */
package com.talvetra.basemodel.apublic.manager

import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonElement
import com.jallerex.mitan.Backend
import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

@RunWith(RobolectricTestRunner::class)
class RetrofitManagerTest {
    /**
     * Keeps data as a JsonElement, so any answer shape parses.
     */
    class JsonBean(val data: JsonElement?) : BaseBean()

    interface Probe {
        @FormUrlEncoded
        @POST("Login/login")
        fun login(@Field("mobile") mobile: String, @Field("password") password: String): Observable<JsonBean>

        @GET("index/get_cate")
        fun categories(@Query("fid") fid: String): Observable<JsonBean>

        @GET("Login/bdshow")
        fun bindings(): Observable<JsonBean>
    }

    private lateinit var probe: Probe

    @Before
    fun setUp() {
        Backend.server
        probe = RetrofitManager.getInstance().create(Probe::class.java)!!
    }

    private fun names(bean: JsonBean) =
        bean.data!!.asJsonObject["list"].asJsonArray.map { it.asJsonObject["cate_name"].asString }

    @Test
    fun queryParametersTravelAsOneDataParameter() {
        // fid 0 and fid 1 give different category lists, so the value reaches the server.
        val top = probe.categories("0").toBlocking().single()
        val children = probe.categories("1").toBlocking().single()
        assertEquals(200, children.status)
        assertNotEquals(names(top), names(children))
        assertEquals(true, names(children).isNotEmpty())
    }

    @Test
    fun storedTokenIsSentAsTheTokenHeader() {
        // With no token stored, bindings answers status 400; after the login's returned token is
        // stored, the same call answers 200.
        assertEquals(400, probe.bindings().toBlocking().single().status)

        val login = probe.login("13800138000", "123456").toBlocking().single()
        assertEquals(200, login.status)
        val context = RuntimeEnvironment.getApplication()
        SPUtils.put(context, Constants.token, login.data!!.asJsonObject["token"].asString)

        assertEquals(200, probe.bindings().toBlocking().single().status)
    }
}
