package com.jallerex.mitan.data

import com.talvetra.basemodel.apublic.base.BaseBean

/**
 * Response for searchMerchants, with the search results under data as MerchantsBean.
 */
data class MerchantsData(val data: MerchantsBean) : BaseBean()
