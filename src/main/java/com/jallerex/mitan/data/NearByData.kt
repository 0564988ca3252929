/*
 * Response shared by getNearByData and getSearch, holding NearByDataBean in data.
 */
package com.jallerex.mitan.data

import com.talvetra.basemodel.apublic.base.BaseBean

data class NearByData(val data: NearByDataBean):BaseBean()
