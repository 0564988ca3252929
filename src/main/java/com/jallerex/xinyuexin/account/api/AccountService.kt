/*
 * Declares the account endpoints as Retrofit methods that return RxJava Observables, each taking
 * the parameter map built in AccountModel. How the map reaches the server depends on its
 * annotation: a QueryMap puts the entries in the URL query even on POST, while a FieldMap under
 * FormUrlEncoded sends them as a form body.
 */
package com.jallerex.xinyuexin.account.api

import com.talvetra.basemodel.apublic.base.BaseApplication
import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.util.SPUtils
import com.jallerex.xinyuexin.account.bean.AboutBean
import com.jallerex.xinyuexin.account.bean.LoginBean
import com.jallerex.xinyuexin.account.bean.ThridBean
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import rx.Observable

interface AccountService {


    /**
     * 获取验证码
     */
    @GET("Login/yzm")
    fun sendCode(@QueryMap map: HashMap<String, Any>): Observable<BaseBean>

    @POST("Login/yzmlogin")
    fun loginYzm(@QueryMap map: HashMap<String, Any>): Observable<LoginBean>

    /**
     * loginPass and xgPass are the only calls whose map is sent as a form-encoded body, so the
     * password is not part of the URL.
     */
    @FormUrlEncoded
    @POST("Login/login")
    fun loginPass(@FieldMap map: HashMap<String, Any>): Observable<LoginBean>

    @FormUrlEncoded
    @POST("Login/editpassword")
    fun xgPass(@FieldMap map: HashMap<String, Any>): Observable<BaseBean>

    @POST("Login/qtlogin")
    fun loginThrid(@QueryMap map: HashMap<String, Any>): Observable<LoginBean>

    @POST("Login/bdaccount")
    fun bdMobile(@QueryMap map: HashMap<String, Any>) : Observable<LoginBean>

    @GET("Login/bdshow")
    fun bdShow() : Observable<ThridBean>

    @POST("Login/unbind")
    fun unBd(@QueryMap map: HashMap<String, Any>) : Observable<BaseBean>

    @POST("Login/bind")
    fun bd(@QueryMap map: HashMap<String, Any>) : Observable<BaseBean>

    @GET("Login/editmobile1")
    fun oldMobile(@QueryMap map: HashMap<String, Any>) : Observable<BaseBean>

    @POST("Login/editmobile2")
    fun newMobile(@QueryMap map: HashMap<String, Any>) : Observable<BaseBean>

    @POST("User/update_user")
    fun updateUserInfo(@QueryMap map: HashMap<String, Any>, @Body build: MultipartBody): Observable<BaseBean>

    @GET("User/FeedbackQuestions")
    fun feedback(@QueryMap map: HashMap<String, Any>) : Observable<BaseBean>

    /**
     * The default is evaluated on each call that omits userId, so it reads the stored id at that
     * moment and uses an empty string if none is saved.
     */
    @GET("User/about")
    fun getAbout(@Query("user_id") userId: String = SPUtils.get(BaseApplication.context, Constants.USER_ID, "") ) : Observable<AboutBean>
}
