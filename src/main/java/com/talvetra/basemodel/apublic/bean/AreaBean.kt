package com.talvetra.basemodel.apublic.bean

/**
 * One province of assets/province.json: its cities, each with its area names.
 */
class AreaBean {
    var name: String = ""
    var city: List<City> = ArrayList()

    class City {
        var name: String = ""
        var area: List<String> = ArrayList()
    }
}
