/*
 * Serializable response bean whose optional data object holds three nullable Int fields, weixin,
 * qq and weibo, each null until set.
 */
package com.jallerex.xinyuexin.account.bean

import com.talvetra.basemodel.apublic.base.BaseBean

import java.io.Serializable

class ThridBean: BaseBean(), Serializable {
    public var data:DataBean? = null

    class DataBean:Serializable {
        var weixin: Int? = null
        var qq: Int? = null
        var weibo: Int? = null

    }
}
