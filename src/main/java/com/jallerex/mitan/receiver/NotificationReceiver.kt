/*
 * Handles broadcasts by action: logout blanks the stored user fields in shared preferences, writes
 * a fixed token value, sets the login flag to "0", then posts the action string on the default
 * EventBus. Login is accepted but does nothing.
 */
package com.jallerex.mitan.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.util.LgUtil
import com.talvetra.basemodel.apublic.util.SPUtils

import org.greenrobot.eventbus.EventBus

class NotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) return
        LgUtil.e(intent.action)
        when (intent.action) {
            Constants.ACTION_LOGOUT -> {
                SPUtils.put(context, Constants.USER_ID, "")
                SPUtils.put(context, Constants.NICKNAME, "")
                SPUtils.put(context, Constants.HEAD_PIC, "")
                SPUtils.put(context, Constants.MOBILE, "")
                SPUtils.put(context, Constants.token, "sampleco")
                SPUtils.put(context, Constants.AREACODE, "")
                SPUtils.put(context, Constants.ISLOGIN, "0")
                // The event payload is the action string itself, so subscribers have to match on
                // that string.
                EventBus.getDefault()
                    .post(intent.action)
            }
            Constants.ACTION_LOGIN -> {

            }
        }
    }
}
