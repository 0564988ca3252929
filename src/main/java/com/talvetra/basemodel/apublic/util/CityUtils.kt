/*
 * Loads province, city and district data and area codes from JSON files in assets. getJson reads a
 * whole asset into one string. getProvinceData and getAreaCode parse that string as a JSON array
 * and map each object to a bean with Gson. getCityData and getAreaData reshape a province list
 * into nested lists indexed by province, then by city.
 */
package com.talvetra.basemodel.apublic.util

import android.content.Context
import com.talvetra.basemodel.apublic.bean.AreaCodeBean
import com.talvetra.basemodel.apublic.bean.CityBean
import com.google.gson.Gson
import org.json.JSONArray
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object CityUtils {
    /**
     * 读取assets文件夹下的json
     */
    fun getJson(context: Context, fileName: String?): String {
        val stringBuilder = StringBuilder()
        try {
            val assetManager = context.assets
            // fileName!! throws NullPointerException for a null name; that is outside the
            // IOException catch, so it reaches the caller.
            val bf = BufferedReader(InputStreamReader(
                    assetManager.open(fileName!!)))
            var line: String?
            while (bf.readLine().also { line = it } != null) {
                // readLine strips line breaks, so the lines are joined with nothing between them.
                stringBuilder.append(line)
            }
            bf.close()
        } catch (e: IOException) {
            // On a read error, the text read so far, which may be empty, is returned.
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }

    fun getProvinceData(context: Context): ArrayList<CityBean> {
        var cityList = ArrayList<CityBean>()
        try {
            val data = getJson(context, "city.json")
            // An empty or malformed string makes JSONArray throw; the catch then returns the list
            // as it stands, empty or partial.
            val jsonArray = JSONArray(data)
            for (i in 0 until jsonArray.length()) {
                // optJSONObject gives null for an entry that is not an object, and the exception
                // that follows ends the loop early.
                cityList.add(Gson().fromJson(jsonArray.optJSONObject(i).toString(), CityBean::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cityList
    }

    fun getCityData(provinceList: ArrayList<CityBean>): ArrayList<ArrayList<CityBean.CitiesBean>> {
        var cityData = ArrayList<ArrayList<CityBean.CitiesBean>>()
        for(i in provinceList.indices){
            // The cast throws if a province's cities is null or not an ArrayList. The inner lists
            // are the beans' own lists, not copies.
            cityData.add(provinceList[i].cities as ArrayList<CityBean.CitiesBean>)
        }
        return cityData
    }

    fun getAreaData(provinceList: ArrayList<CityBean>): ArrayList<ArrayList<ArrayList<CityBean.CitiesBean.DistrictBean>>> {
        var areaData = ArrayList<ArrayList<ArrayList<CityBean.CitiesBean.DistrictBean>>>()
        for(i in provinceList.indices){
            var temp = ArrayList<ArrayList<CityBean.CitiesBean.DistrictBean>>()
            val cities = provinceList[i].cities!!
            for(j in cities.indices){
                // areaData[i][j] holds the districts of city j in province i; for example,
                // areaData[2][0] holds the first city's districts in the third province.
                temp.add(cities[j].cities as ArrayList<CityBean.CitiesBean.DistrictBean>)
            }
            areaData.add(temp)
        }
        return areaData
    }

    fun getAreaCode(context: Context): ArrayList<AreaCodeBean> {
        var areaList = ArrayList<AreaCodeBean>()
        try {
            val data = getJson(context, "areacode.json")
            val jsonArray = JSONArray(data)
            for (i in 0 until jsonArray.length()) {
                areaList.add(Gson().fromJson(jsonArray.optJSONObject(i).toString(), AreaCodeBean::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return areaList
    }
}
