/*
 * A base for data models that builds the Retrofit service for getServiceClass during construction,
 * before any subclass fields are set.
 */
package com.talvetra.basemodel.apublic.base

import com.talvetra.basemodel.apublic.manager.RetrofitManager

abstract class BaseModel<T> {
    protected val mService: T = RetrofitManager.getInstance().create(getServiceClass())!!
    protected abstract fun getServiceClass(): Class<T>
}
