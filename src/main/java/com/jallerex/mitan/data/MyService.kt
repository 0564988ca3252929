/*
 * Mutable item with an Int logo, a title and a num that defaults to 0.
 */
package com.jallerex.mitan.data

data class MyService(var logo: Int, var title: String, var num:Int = 0)
