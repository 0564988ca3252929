package com.talvetra.basemodel.apublic.base

import android.content.Context

/**
 * Callbacks that BasePresenter.requestData calls on the registered view.
 */
interface BaseView {
    val context: Context?
    fun loadDataSuccess() //请求成功回调
    fun onError()
    fun showLoading()
    fun onCompleted()
}
