package com.talvetra.basemodel.apublic.base

/**
 * The server's answer envelope {status, msg, data}; each typed answer adds its own data.
 */
open class BaseBean {
    var status: Int = 0
    var msg: String? = null
}
