/*
 * Response of getMsgList, holding a MsgBean payload in data.
 */
package com.jallerex.mitan.data

import com.talvetra.basemodel.apublic.base.BaseBean

data class MsgData(val data: MsgBean) : BaseBean()
