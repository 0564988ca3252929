/*
 * Response of getMerchantPhotoList, holding a MerchantPhotoBean payload in data.
 */
package com.jallerex.mitan.data

import com.talvetra.basemodel.apublic.base.BaseBean

data class MerchantPhoto(val data: MerchantPhotoBean) : BaseBean()
