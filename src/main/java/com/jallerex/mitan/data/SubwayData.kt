/*
 * Response wrapper extending BaseBean with a single SubwayDataBean payload in data.
 */
package com.jallerex.mitan.data

import com.talvetra.basemodel.apublic.base.BaseBean

data class SubwayData(val data:SubwayDataBean) : BaseBean()
