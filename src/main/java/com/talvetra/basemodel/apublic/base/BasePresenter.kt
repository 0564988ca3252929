/*
 * A presenter that binds a view from register to unRegister and runs Rx requests for it.
 * requestData applies ScheTransFormer, then passes each item to callback.onSuccess and then
 * view.loadDataSuccess, and passes errors to callback.onError, view.onError and the log.
 * Completion reaches view.onCompleted only when callback.hideLoading is set. Subscriptions are
 * collected so that unRegister can cancel them together.
 */
package com.talvetra.basemodel.apublic.base

import android.text.TextUtils
import com.talvetra.basemodel.apublic.net.RequestCallback
import com.talvetra.basemodel.apublic.net.ScheTransFormer
import com.talvetra.basemodel.apublic.util.LgUtil
import rx.Observable
import rx.Observer
import rx.subscriptions.CompositeSubscription

open class BasePresenter<V : BaseView> {
    protected var mCompositeSubscription: CompositeSubscription? = null
    protected var mView: V? = null

    fun register(view: V) {
        mView = view
        // Each register creates a fresh collection; requestData does nothing before register or
        // after unRegister.
        mCompositeSubscription = CompositeSubscription()

    }

    fun unRegister() {
        if (mCompositeSubscription != null) {
            // Cancels pending deliveries, and the null that follows makes later requests no-ops.
            mCompositeSubscription!!.unsubscribe()
            mCompositeSubscription = null
        }
        mView = null
    }

    fun <N : BaseBean> requestData(observable: Observable<N>?, callback: RequestCallback<N>) {
        if (mCompositeSubscription != null) {
            // A null observable is ignored without any callback.
            val subscription = observable?.compose(ScheTransFormer<N>())
                ?.subscribe(object : Observer<N> {
                    override fun onCompleted() {
                        if (callback.hideLoading) {
                            if (mView != null) {
                                mView!!.onCompleted()
                            }
                        }
                    }

                    override fun onError(e: Throwable?) {
                        // An exception thrown by the callback or the view is logged here instead
                        // of leaving onError.
                        try {
                            callback.onError()
                            if (mView != null) {
                                mView!!.onError()
                            }
                            if (!TextUtils.isEmpty(e?.message)) {
                                LgUtil.e(e?.message)
                            }
                        } catch (e: Exception) {
                            if (!TextUtils.isEmpty(e.message)) {
                                LgUtil.e(e.message)
                            }
                        }

                    }

                    override fun onNext(t: N) {
                        callback.onSuccess(t)
                        if (mView != null) {
                            mView!!.loadDataSuccess()
                        }
                    }
                })
            // Added so that unRegister can cancel this request.
            subscription?.let { mCompositeSubscription?.add(it) }
        }
    }

}
