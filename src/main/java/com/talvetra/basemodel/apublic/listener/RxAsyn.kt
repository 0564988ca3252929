/*
 * Runs dothing on the io scheduler and hands its result to callback on the Android main thread.
 */
package com.talvetra.basemodel.apublic.listener

import rx.Observable
import rx.Observer
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

fun <T> asyn(dothing: () -> T, callback: (T) -> Unit) {
    Observable.create(object : Observable.OnSubscribe<T> {
        override fun call(subscriber: Subscriber<in T>?) {
            // Only onNext is emitted. If dothing throws, RxJava routes the error to onError below,
            // which does nothing, so callback is skipped.
            subscriber?.onNext(dothing())
        }
    })
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<T> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
            }

            override fun onNext(t: T) {
                callback(t)
            }
        })
}
