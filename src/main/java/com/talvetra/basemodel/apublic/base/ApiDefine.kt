/*
 * Holds the server root and the API base URL built from it.
 */
package com.talvetra.basemodel.apublic.base

object ApiDefine {

    val IP = "https://app.example/"

    @JvmStatic
    var BaseUrl: String = IP + "api/"


    val txguize = IP + "mobile/Agreement/agreement_detail?doc_id=16"
}
