package com.jallerex.xinyuexin.account.bean

import com.talvetra.basemodel.apublic.base.BaseBean

import java.io.Serializable

/**
 * A login's answer: the account and its token. user_id is a String because it is stored and read
 * back as one.
 */
class LoginBean : BaseBean(), Serializable {
    var data: DataBean? = null

    class DataBean : Serializable {
        var user_id: String? = null
        var nickname: String? = null
        var face: String? = null
        var mobile: String? = null
        var token: String? = null
        var areacode: String? = null
        var is_login: String? = null
    }
}
