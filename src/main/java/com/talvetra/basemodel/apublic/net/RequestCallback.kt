package com.talvetra.basemodel.apublic.net

import com.talvetra.basemodel.apublic.base.BaseBean

/**
 * Result hooks for one request; hideLoding tells the caller whether to skip the loading indicator.
 */
interface RequestCallback<M : BaseBean> {
    fun onSuceess(data: M)
    fun onError()
    val hideLoding:Boolean
}
