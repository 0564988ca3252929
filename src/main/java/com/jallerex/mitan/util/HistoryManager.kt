/*
 * Keeps a newest-first list of shop search entries as one JSON string under the "searchList"
 * preference key. addHistory parses, reorders and rewrites that string, getSearchList parses it
 * back, and cleanSearchHistory blanks it. Nothing is cached in memory between calls.
 */
package com.jallerex.mitan.util

import android.text.TextUtils

import com.talvetra.basemodel.apublic.base.BaseApplication
import com.talvetra.basemodel.apublic.util.JsonUtil
import com.talvetra.basemodel.apublic.util.SPUtils
import com.google.gson.reflect.TypeToken
import com.jallerex.mitan.data.MerchantsBean

object HistoryManager {
    /**
     * 添加历史搜索
     * @param searchData 搜索item数据
     */
    fun addHistory(searchData: MerchantsBean.ShopList) {
        var searchJson = SPUtils.get(BaseApplication.context, "searchList", "")

        // An empty value means either no history yet or a cleared history, so a new one-entry list
        // is written.
        if (TextUtils.isEmpty(searchJson)) {
            val data = ArrayList<MerchantsBean.ShopList>()
            data.add(searchData)
            val json = JsonUtil.parseObjToJson(data)
            if (!TextUtils.isEmpty(json)) {
                SPUtils.put(BaseApplication.context, "searchList", json!!)
            }
        } else {
            val type = object : TypeToken<ArrayList<MerchantsBean.ShopList>>() {}.type //获取集合对应的type
            val searchDates =
                JsonUtil.parseJsonToList<MerchantsBean.ShopList>(searchJson, type) as ArrayList<MerchantsBean.ShopList>
            // Matching relies on ShopList's equals; an equal entry is removed so that re-adding
            // moves it to the front instead of duplicating it.
            if (searchDates.contains(searchData)) {
                searchDates.remove(searchData)
            }
            // Trimming happens only above 10 entries and before the insert. With 10 stored,
            // nothing is dropped and the list grows to 11; with 11, the last entry goes first, so
            // the list stays at 11.
            if (searchDates.size > 10) {
                searchDates.removeAt(searchDates.size - 1)
            }
            searchDates.add(0, searchData)
            val json = JsonUtil.parseObjToJson(searchDates)
            if (!TextUtils.isEmpty(json)) {
                SPUtils.put(BaseApplication.context, "searchList", json!!)
            }
        }
    }

    /**
     * 获取搜索历史
     */
    fun getSearchList(): ArrayList<MerchantsBean.ShopList> {
        val searchJson = SPUtils.get(BaseApplication.context, "searchList", "")
        // A cleared history is stored as "", which lands here as an empty list.
        if (TextUtils.isEmpty(searchJson)) {
            return ArrayList()
        }
        val type = object : TypeToken<List<MerchantsBean.ShopList>>() {}.type //获取集合对应的type
        val searchDates =
            JsonUtil.parseJsonToList<MerchantsBean.ShopList>(searchJson, type) as ArrayList<MerchantsBean.ShopList>
        return searchDates
    }

    /**
     * 清除搜索历史
     */
    fun cleanSearchHistory() {
        SPUtils.put(BaseApplication.context, "searchList", "")
    }
}
