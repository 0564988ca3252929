/*
 * Builds the request parameters for the account screens and passes them to AccountService, with
 * one method per server call. A single shared instance is reached through getInstance. Each method
 * copies its arguments into a HashMap under the key names the server expects and returns the
 * service's Observable unchanged, so threading and error handling are left to the subscriber. Two
 * methods here, updateUserInfo and feedback, also read the stored user id from SPUtils instead of
 * taking it as an argument.
 */
package com.jallerex.xinyuexin.account.api

import android.text.TextUtils
import com.talvetra.basemodel.apublic.base.BaseApplication
import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BaseModel
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.util.SPUtils
import com.jallerex.xinyuexin.account.bean.AboutBean
import com.jallerex.xinyuexin.account.bean.LoginBean
import com.jallerex.xinyuexin.account.bean.ThridBean
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.Observable

class AccountModel  : BaseModel<AccountService>() {


    companion object {
        /**
         * Created once when the companion is first used, and shared by all callers through
         * getInstance.
         */
        private val instance: AccountModel = AccountModel()

        fun getInstance(): AccountModel = instance
    }

    /**
     * Names AccountService as the interface behind mService, which every request method below
     * calls.
     */
    override fun getServiceClass(): Class<AccountService> {
        return AccountService::class.java
    }

    /**
     * types goes into the map as an Int; the map's Any values let numbers and strings share one
     * map.
     */
    fun sendCode(types: Int, areacode: String, mobile: String): Observable<BaseBean> {
        var map = HashMap<String, Any>()
        map.put("types", types)
        map.put("areacode", areacode)
        map.put("mobile", mobile)
        return mService.sendCode(map)
    }

    fun loginYzm(areacode: String, mobile: String, yzm: String): Observable<LoginBean> {
        var map = HashMap<String, Any>()
        map.put("areacode", areacode)
        map.put("mobile", mobile)
        map.put("yzm", yzm)
        return mService.loginYzm(map)
    }

    fun loginPass(mobile: String, password: String): Observable<LoginBean> {
        var map = HashMap<String, Any>()
        map.put("mobile", mobile)
        map.put("password", password)
        return mService.loginPass(map)
    }

    fun xgPass(areacode: String, mobile: String, yzm: String, password: String): Observable<BaseBean> {
        var map = HashMap<String, Any>()
        map.put("areacode", areacode)
        map.put("mobile", mobile)
        map.put("yzm", yzm)
        map.put("password", password)
        return mService.xgPass(map)
    }


    fun loginThrid(
        type: String,
        openid: String
    ): Observable<LoginBean> {
        var map = HashMap<String, Any>()
        map.put("type", type)
        map.put("openid", openid)
        return mService.loginThrid(map)
    }

    /**
     * Sends the third-party profile together with the phone number and its code in one request,
     * and returns a LoginBean like the other login calls.
     */
    fun bdMobile(type: String, openid: String, nickname: String, head_pic: String, unionid: String, mobile: String, yzm: String) : Observable<LoginBean>{
        var map = HashMap<String,Any>()
        map.put("type",type)
        map.put("openid",openid)
        map.put("nickname",nickname)
        map.put("head_pic",head_pic)
        map.put("unionid",unionid)
        map.put("mobile",mobile)
        map.put("yzm",yzm)
        return mService.bdMobile(map)
    }

    fun bdShow() : Observable<ThridBean>{
        return mService.bdShow()
    }

    fun unBd(type: String) : Observable<BaseBean>{
        var map = HashMap<String,Any>()
        map.put("type",type)
        return mService.unBd(map)
    }

    fun bd(type: String, openid: String, unionid: String) : Observable<BaseBean>{
        var map = HashMap<String,Any>()
        map.put("type",type)
        map.put("openid",openid)
        map.put("unionid",unionid)
        return mService.bd(map)
    }

    fun oldMobile(mobile: String, yzm: String) : Observable<BaseBean>{
        var map = HashMap<String,Any>()
        map.put("mobile",mobile)
        map.put("yzm",yzm)
        return mService.oldMobile(map)
    }

    fun newMobile(areacode: String, mobile: String, yzm: String) : Observable<BaseBean>{
        var map = HashMap<String,Any>()
        map.put("areacode",areacode)
        map.put("mobile",mobile)
        map.put("yzm",yzm)
        return mService.newMobile(map)
    }

    /**
     * Text fields travel in the map and images travel in the multipart body built below. nickname
     * is always sent, even when empty, while desc is added only when jianjie is non-empty.
     */
    fun updateUserInfo(
        nickName: String,
        jianjie: String,
        headPic: String,
        backgroundImg : String) : Observable<BaseBean>{
        val map = HashMap<String, Any>()
        map.put("nickname", nickName)
        // user_id comes from stored preferences and falls back to an empty string when none is
        // saved.
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        if (!TextUtils.isEmpty(jianjie)) {
            map.put("desc", jianjie)
        }
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
        // Each image is attached only when its path is non-empty, and it is labelled image/png
        // whatever the file's real format. For example, an empty headPic with backgroundImg set
        // gives one back_img part plus the blank part added below.
        if (!TextUtils.isEmpty(headPic)) {
            val file = File(headPic)
            builder.addFormDataPart("face", file.name, RequestBody.create("image/png".toMediaTypeOrNull(), file))
        }
        if (!TextUtils.isEmpty(backgroundImg)) {
            val file = File(backgroundImg)
            builder.addFormDataPart("back_img", file.name, RequestBody.create("image/png".toMediaTypeOrNull(), file))
        }
        // keeps the multipart body non-empty when no image is attached
        builder.addFormDataPart("", "")
        return mService.updateUserInfo(map, builder.build())
    }

    fun feedback(
        content : String,
        mobile : String
    ) : Observable<BaseBean>{
        var map = HashMap<String,Any>()
        map.put("content",content)
        map.put("mobile",mobile)
        // As in updateUserInfo, the user id is read from preferences instead of being passed in.
        map.put("user_id", SPUtils.get(BaseApplication.context,Constants.USER_ID,""))
        return mService.feedback(map)
    }

    /**
     * Calls the service without an argument, so the user id default declared on
     * AccountService.getAbout is used.
     */
    fun getAbout() : Observable<AboutBean>{
        return mService.getAbout()
    }

}
