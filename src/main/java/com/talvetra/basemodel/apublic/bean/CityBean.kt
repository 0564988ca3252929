package com.talvetra.basemodel.apublic.bean

/**
 * One province of assets/city.json: its cities, each with its areas.
 */
class CityBean {
    var name: String? = null
    var cities: List<CitiesBean>? = null

    class CitiesBean {
        var name: String? = null
        var cities: List<DistrictBean>? = null

        class DistrictBean {
            var name: String? = null
        }
    }
}
