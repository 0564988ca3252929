package com.talvetra.basemodel.apublic.net

import com.talvetra.basemodel.apublic.base.BaseBean

/**
 * Result hooks for one request; hideLoading tells the caller whether to skip the loading indicator.
 */
interface RequestCallback<M : BaseBean> {
    fun onSuccess(data: M)
    fun onError()
    val hideLoading:Boolean
}
