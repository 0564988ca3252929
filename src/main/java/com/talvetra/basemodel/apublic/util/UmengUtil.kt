/*
 * Wraps UMShareAPI.getPlatformInfo for third-party login. The callback's data map is reduced to
 * four strings for the app's UmAuthListener. Errors and cancellation only show a toast and never
 * reach the listener.
 */
package com.talvetra.basemodel.apublic.util

import android.app.Activity
import com.talvetra.basemodel.apublic.listener.UmAuthListener
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

object UmengUtil {
    /**
     * Authorizes with the platform and hands the account's openid, avatar, name and unionid on.
     */
    @JvmStatic
    fun auth(activity: Activity, platform: SHARE_MEDIA, listener: UmAuthListener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {}

            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
                // A key missing from the platform's map becomes an empty string, so the listener
                // is never passed null.
                listener.authSuccess(data["uid"] ?: "", data["iconurl"] ?: "", data["name"] ?: "", data["unionid"] ?: "")
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable?) {
                ToastUtil.showToast("授权失败")
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                ToastUtil.showToast("授权取消")
            }
        })
    }
}
