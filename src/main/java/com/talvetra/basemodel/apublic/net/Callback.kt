package com.talvetra.basemodel.apublic.net

import com.talvetra.basemodel.apublic.base.BaseBean

/**
 * Defaults to hiding the loading indicator; the one-argument constructor sets it, and nothing else
 * reassigns it.
 */
abstract class Callback<M : BaseBean> : RequestCallback<M> {
    private var ishideLoding = true

    constructor()
    constructor(ishide: Boolean) {
        ishideLoding = ishide
    }

    private fun setLoading(hide: Boolean) {
        ishideLoding = hide
    }

    override fun onError() {

    }

    override val hideLoding: Boolean
        get() = ishideLoding
}
