/*
 * Response of getCate and getErjiCate, holding a CateBean payload in data.
 */
package com.jallerex.mitan.data

import com.talvetra.basemodel.apublic.base.BaseBean

data class CateData(val data: CateBean) : BaseBean()
