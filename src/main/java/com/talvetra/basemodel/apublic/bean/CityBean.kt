package com.talvetra.basemodel.apublic.bean

/**
 * One province of assets/city.json: its cities, each with its areas.
 */
class CityBean {
    var name: String? = null
    var cities: List<CitiesBean>? = null

    class CitiesBean {
        var name: String? = null
        var cities: List<CitiesBean_2>? = null

        class CitiesBean_2 {
            var name: String? = null
        }
    }
}
