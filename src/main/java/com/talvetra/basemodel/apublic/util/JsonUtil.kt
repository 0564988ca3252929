/*
 * Converts between JSON strings and objects, maps and lists with Gson, and reads single fields
 * with org.json. The Gson instance is created on first use and shared by the serialise, bean and
 * map methods; most methods swallow parse failures and return null instead of throwing.
 */
package com.talvetra.basemodel.apublic.util

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import org.json.JSONException
import org.json.JSONObject

object JsonUtil {
    @Volatile
    internal var gson: Gson? = null

    /**
     * 将一个对象转换成json字符串
     *
     * @param map 要转的对象
     * @return json字符串
     */
    @JvmStatic
    fun parseMapToJson(map: Map<*,*>): String? {
        return try {
            if (gson == null) {
                gson = Gson()
            }
            gson!!.toJson(map)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun parseObjToJson(obj: Any): String? {
        return try {
            if (gson == null) {
                gson = Gson()
            }
            gson!!.toJson(obj)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun <T> parseJsonToBean(json: String, cls: Class<T>): T? {
        if (gson == null) {
            gson = Gson()
        }
        var t: T? = null
        try {
            t = gson!!.fromJson(json, cls)
        } catch (e: Exception) {

        }
        return t
    }

    /**
     * The reified overload lets Kotlin callers name the target type as a type argument instead of
     * passing a Class.
     */
    inline fun <reified Y> parseJsonToBean(json: String): Y? {
        return parseJsonToBean(json, Y::class.java)
    }

    @JvmStatic
    fun parseJsonToMap(json: String): HashMap<String, Any>? {
        if (gson == null) {
            gson = Gson()
        }
        val type = object : TypeToken<HashMap<String, Any>>() {}.type
        var bean: HashMap<String, Any>? = null
        try {
            bean = gson!!.fromJson(json, type)
        } catch (e: Exception) {
        }
        return bean
    }


    @JvmStatic
    fun <T> parseJsonToList(json: String, type: Type): List<T>? {
        // Builds its own Gson and catches nothing, so malformed JSON throws to the caller.
        val gson = Gson()
        return gson.fromJson<List<T>>(json, type)
    }

    /**
     * 出参数据解析
     */
    @JvmStatic
    fun getFieldValue(json: String, key: String): String? {
        var value: String? = null
        if (TextUtils.isEmpty(json)) {
            return null
        }
        // The contains check is a plain substring test. For {"a":1}, key "a" gives "1" and key "b"
        // gives ""; a key that appears only inside a value, or text that is not valid JSON,
        // reaches parsing and gives null.
        if (json.contains(key)) {
            try {
                val obj = JSONObject(json)
                value = obj.getString(key)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            value = ""
        }
        return value
    }


}
