/*
 * Abstract base for request callbacks: onError does nothing, and hideLoading reports a flag that
 * is set at construction and defaults to true.
 */
package com.talvetra.basemodel.apublic.net

import com.talvetra.basemodel.apublic.base.BaseBean

abstract class Callback<M : BaseBean> : RequestCallback<M> {
    private var isHideLoading = true

    constructor()
    constructor(ishide: Boolean) {
        isHideLoading = ishide
    }

    private fun setLoading(hide: Boolean) {
        isHideLoading = hide
    }

    override fun onError() {

    }

    override val hideLoading: Boolean
        get() = isHideLoading
}
