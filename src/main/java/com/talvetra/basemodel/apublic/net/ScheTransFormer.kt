/*
 * Applies threading and status handling to a response stream. Subscription and unsubscription run
 * on the IO scheduler, and the map step runs on the main thread so it can show toasts. A status
 * other than success or logout toasts the server message, and each bean passes through unchanged.
 */
package com.talvetra.basemodel.apublic.net

import android.content.ComponentName
import android.content.Intent
import com.talvetra.basemodel.apublic.base.BaseApplication
import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.util.ToastUtil
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ScheTransFormer<T : BaseBean> : Observable.Transformer<T, T> {
    override fun call(tObservable: Observable<T>): Observable<T> {

        return tObservable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { bean ->
                    if (bean.status != Constants.SUCCESS && bean.status != Constants.LOGOUT) {
                        ToastUtil.showToast(bean.msg)
                    }
                    // A logout status shows a fixed notice and broadcasts the logout action to one
                    // named receiver class; context!! throws if BaseApplication.context is null.
                    if (bean.status == Constants.LOGOUT) {
                        ToastUtil.showToast("账号再其他设备登录，请重新登录")
                        val intent = Intent(Constants.ACTION_LOGOUT)
                        intent.component = ComponentName(BaseApplication.context!!.packageName, "com.jallerex.mitan.receiver.NotificationReceiver")
                        BaseApplication.context?.sendBroadcast(intent)
                    }
                    bean
                }
    }
}
