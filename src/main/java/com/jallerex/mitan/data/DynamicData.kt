/*
 * Response of getCommentList, holding a DynamicList payload in data.
 */
package com.jallerex.mitan.data

import com.talvetra.basemodel.apublic.base.BaseBean

data class DynamicData(val data: DynamicList) : BaseBean()
