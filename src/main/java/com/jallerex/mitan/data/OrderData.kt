/*
 * Response of getOrderList, holding an OrderListBean payload in data.
 */
package com.jallerex.mitan.data

import com.talvetra.basemodel.apublic.base.BaseBean

data class OrderData(val data: OrderListBean):BaseBean()
