/*
 * Shows a bottom dialog for picking a province, city and area from three linked lists, with the
 * data read from the bundled province.json asset. The constructor parses the asset into
 * provinceData once. show() builds the dialog and gives each of the three RecyclerViews an adapter
 * that holds a shared mutable list. Click handlers refill the lower lists in place, so the city
 * and area columns follow the choice above them. The province, city and area fields track the
 * current choice, and the select button passes province and city to the callback set through
 * setOnSelectClickListener.
 */
package com.jallerex.mitan.window

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder
import com.talvetra.basemodel.apublic.bean.AreaBean
import com.talvetra.basemodel.apublic.util.DialogViews
import com.talvetra.basemodel.apublic.util.JsonUtil
import com.google.gson.reflect.TypeToken
import com.jallerex.mitan.R

import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.reflect.Type

class SelectCityWindow(val activity: Activity) {
    var province: String = ""
    var city: String = ""
    var area: String = ""
    var provinceData = ArrayList<AreaBean>()

    /**
     * Reads the whole asset line by line into one string, dropping line breaks, which JSON does
     * not need; a null parse result leaves provinceData empty.
     */
    init {
        val stringBuilder = StringBuilder()
        val assetManager = activity.assets
        val bf = BufferedReader(
            InputStreamReader(
                assetManager.open("province.json")
            )
        )
        var line: String?
        while (bf.readLine().also { line = it } != null) {
            stringBuilder.append(line)
        }
        bf.close()
        val json = stringBuilder.toString()
        // The anonymous TypeToken keeps the generic List<AreaBean> type at runtime so the parser
        // can build AreaBean elements.
        val type: Type = object : TypeToken<List<AreaBean>?>() {}.type
        val list = JsonUtil.parseJsonToList<AreaBean>(json, type)
        if (list != null) {
            provinceData.addAll(list)
        }
    }

    private var onSelectClick: ((province: String, city: String) -> Unit)? = null

    fun show() {
        val dialog =
            DialogViews.showDialog(activity, layoutResID = R.layout.dialog_bottom_select_city)


        val listProvince = dialog.findViewById<RecyclerView>(R.id.listProvince)!!
        listProvince.layoutManager = LinearLayoutManager(activity)

        val listCity = dialog.findViewById<RecyclerView>(R.id.listCity)!!
        listCity.layoutManager = LinearLayoutManager(activity)

        val listArea = dialog.findViewById<RecyclerView>(R.id.listArea)!!
        listArea.layoutManager = LinearLayoutManager(activity)


        // The starting columns come from the first province and its first city, and remove() drops
        // only the first matching literal entry from each list.
        val cityList = ArrayList<String>()
        cityList.addAll(provinceData[0].city.map { it.name })
        cityList.remove("其他")

        var areaList = ArrayList<String>()
        areaList.addAll(provinceData[0].city[0].area)
        areaList.remove("其他")

        val provinceList = provinceData.map { it.name }

        province = provinceList[0]
        city = cityList[0]
        area = areaList[0]

        // These positions are captured by the click lambdas, so the city handler knows which
        // province's data it is indexing.
        var provincePosition = 0
        var cityPosition = 0

        val provinceAdapter = SelectCityAdapter(provinceList)
        // Clearing and refilling cityList and areaList changes what the existing adapters show,
        // because they hold these same list objects; both lower columns then reset to index 0. For
        // example, tapping position 3 loads the cities of provinceData[3] and the areas of its
        // first city.
        provinceAdapter.setOnItemClickListener { itemView, holder, pos ->
            provinceAdapter.mSelectPosition = pos

            provincePosition = pos

            cityList.clear()
            cityList.addAll(provinceData[pos].city.map { it.name })
            cityList.remove("其他")

            cityPosition = 0

            areaList.clear()
            areaList.addAll(provinceData[pos].city[0].area)
            areaList.remove("其他")

            province = provinceList[pos]
            city = cityList[0]
            area = areaList[0]

            provinceAdapter.notifyDataSetChanged()

            // listCity.adapter is read when the click happens; it is assigned further down, before
            // the dialog can take input.
            val cityAdapter = listCity.adapter as SelectCityAdapter
            cityAdapter.mSelectPosition = 0
            dialog.findViewById<RecyclerView>(R.id.listCity)!!.smoothScrollToPosition(0)
            cityAdapter.notifyDataSetChanged()

            val areaAdapter = listArea.adapter as SelectCityAdapter
            areaAdapter.mSelectPosition = 0
            dialog.findViewById<RecyclerView>(R.id.listArea)!!.smoothScrollToPosition(0)
            areaAdapter.notifyDataSetChanged()
        }
        listProvince.adapter = provinceAdapter


        val cityAdapter = SelectCityAdapter(cityList)
        cityAdapter.setOnItemClickListener { itemView, holder, pos ->
            cityAdapter.mSelectPosition = pos

            cityPosition = pos

            city = cityList[pos]

            areaList.clear()
            // Uses the province position saved from the last province click together with the city
            // position just set.
            areaList.addAll(provinceData[provincePosition].city[cityPosition].area)
            areaList.remove("其他")

            val areaAdapter = listArea.adapter as SelectCityAdapter
            areaAdapter.mSelectPosition = 0
            dialog.findViewById<RecyclerView>(R.id.listArea)!!.smoothScrollToPosition(0)
            areaAdapter.notifyDataSetChanged()

            cityAdapter.notifyDataSetChanged()
        }
        listCity.adapter = cityAdapter


        // Area clicks only record the area and move the highlight; they change no other list.
        val areaAdapter = SelectCityAdapter(areaList)
        areaAdapter.setOnItemClickListener { itemView, holder, pos ->
            areaAdapter.mSelectPosition = pos
            area = areaList[pos]
            areaAdapter.notifyDataSetChanged()
        }
        listArea.adapter = areaAdapter


        dialog.findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<TextView>(R.id.tvSelect)!!.setOnClickListener {
            // Only province and city reach the callback; if no callback was set, the dialog just
            // closes.
            onSelectClick?.let { it(province, city) }
            dialog.dismiss()
        }
    }


    /**
     * Inner class so convert() can reach the outer activity's resources for colours.
     */
    inner class SelectCityAdapter(list: List<String>) :
        BaseRecyclerAdapter<String>(activity, list, R.layout.item_list_select_city) {

        /**
         * Index drawn in the highlight colour; after changing it, callers must call
         * notifyDataSetChanged for the rows to redraw.
         */
        var mSelectPosition = 0


        override fun convert(holder: RecyclerViewHolder, t: String, position: Int) {
            val tvCity = holder.getView<TextView>(R.id.tvCity)
            tvCity?.text = t


            tvCity
                ?.setTextColor(
                    activity.resources.getColor(
                        if (mSelectPosition == position) R.color.appcolor else R.color.gray333
                    )
                )
        }
    }


    /**
     * Returns this so calls can chain, as in SelectCityWindow(a).setOnSelectClickListener { p, c
     * -> }.show().
     */
    fun setOnSelectClickListener(onSelectClick: (province: String, city: String) -> Unit): SelectCityWindow {
        this.onSelectClick = onSelectClick
        return this
    }
}
