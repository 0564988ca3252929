/*
 * Serializable holder for one area entry: English and Chinese names, country code and phone code.
 */
package com.talvetra.basemodel.apublic.bean

import java.io.Serializable

class AreaCodeBean : Serializable {
    var english_name: String? = null
    var chinese_name: String? = null
    var country_code: String? = null
    var phone_code: String? = null
}
