/*
 * Response of checkUpdate, holding an UpdateBean payload in data.
 */
package com.jallerex.mitan.data

import com.talvetra.basemodel.apublic.base.BaseBean

data class CheckUpdate(val data: UpdateBean):BaseBean()
