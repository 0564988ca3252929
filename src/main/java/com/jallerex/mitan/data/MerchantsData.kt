package com.jallerex.mitan.data

import com.talvetra.basemodel.apublic.base.BaseBean

/**
 * Response for searchMerchats, with the search results under data as MerchantsBean.
 */
data class MerchantsData(val data: MerchantsBean) : BaseBean()
