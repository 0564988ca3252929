/*
 * Shared keys, numeric codes and URL strings kept in one object. Most values are fixed strings.
 * The @JvmField vars can be reassigned from Java or Kotlin. The agreement URLs are joined from
 * ApiDefine bases once, when the object first initializes. REQUEST_DISTRICT is a lambda, so it
 * reads AMAP_HOST at each call; with city X it yields AMAP_HOST plus the district path with
 * keywords=X and subdistrict=2.
 */
package com.talvetra.basemodel.apublic.constants

import com.talvetra.basemodel.apublic.base.ApiDefine

object Constants {
    @JvmField
    var RULE = "rule"
    val CHAT_INFO = "chatInfo"
    val ROM_TOKEN = "ROM_TOKEN" //厂商token
    val TX_APP_KEY = 0 //腾讯云key
    val RONGIM_APPKEY = "YOUR_RONGIM_APPKEY"
    @JvmField
    var WXAPP_ID = "YOUR_WX_APP_ID" //微信appid
    const val ISLOGIN = "islogin"
    @JvmField
    var token = "token"
    val USER_MONEY = "user_money" //我的钱包
    const val USER_ID = "user_id"
    @JvmField
    var SUCCESS = 200
    var NO_FOCUS = 210
    var LOGOUT = 401
    @JvmField
    var NICKNAME = "nickname"
    @JvmField
    var JIANJIE = "jianjie"
    @JvmField
    var SEX = "sex"
    @JvmField
    var BIRTHDAY = "birthday"
    @JvmField
    var MOBILE = "mobile"
    @JvmField
    var HEAD_PIC = "head_pic"
    @JvmField
    var AREACODE = "areacode"
    val SP_LAT = "lat"
    val SP_LON = "lon"
    val SP_ADDRESS = "address"
    val SP_POINAME = "poiname"
    val CITY = "city"
    val DISTRICT = "district"
    // 平台协议
    val PLATFORM_AGREEMENT = ApiDefine.IP+"mobile/index/agreement"
    // 用户协议
    val USER_AGREEMENT = ApiDefine.IP+"mobile/index/useragreement"


    /**
     * 推广协议
     */
    val ACCOUNTINVITE_AGREEMENT = ApiDefine.BaseUrl+ "the-text/accountInviteAgreement"


    /**
     * 邀请规则
     */
    val  INVITERULES= ApiDefine.BaseUrl + "the-text/inviteRules"
    // 高德Web服务地址，可指向其他主机
    @JvmField
    var AMAP_HOST = "https://restapi.amap.com/"
    // 行政区划
    val REQUEST_DISTRICT:(String)->String ={
        city->"${AMAP_HOST}v3/config/district?keywords=$city&subdistrict=2&key=YOUR_AMAP_KEY"
    }





    //账号登出
    val ACTION_LOGOUT = "action_logout"

    //账号冻结后登出

    val ACTION_FREEZE = "action_freeze"

    /**
     * 登陆成功消息
     */

    const val ACTION_LOGIN = "action_login"
}
