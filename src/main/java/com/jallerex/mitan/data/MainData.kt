/*
 * Response of getMainData, holding a MainDataBean payload in data.
 */
package com.jallerex.mitan.data

import com.talvetra.basemodel.apublic.base.BaseBean

data class MainData(val data: MainDataBean) : BaseBean()
