/*
 * Response wrapper extending BaseBean whose data holds a list of ShopList entries.
 */
package com.jallerex.mitan.data

import com.talvetra.basemodel.apublic.base.BaseBean

data class ShopListData(val data:ShopListBean) : BaseBean() {

    data class ShopListBean(val list : List<ShopList>)
}
