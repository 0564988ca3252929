/*
 * Writes debug and error logs prefixed with the calling file, line and method, and does nothing
 * unless BaseApplication.isDebug was true when this object was first loaded. A null or empty tag
 * falls back to the class's simple name.
 */
package com.talvetra.basemodel.apublic.util

import android.text.TextUtils
import android.util.Log

import com.talvetra.basemodel.apublic.base.BaseApplication

object LgUtil {
    private val isDebug = BaseApplication.isDebug
    private val TAG = LgUtil::class.java.simpleName

    private fun getTargetStackTraceElement(): StackTraceElement?{
        val thread = Thread.currentThread()
        val stackTraceElements = thread.stackTrace
        var isTargetClass = false
        // Walks the stack until it leaves the run of LgUtil frames; the first frame after that run
        // is the caller, e.g. getTargetStackTraceElement, d, d, then the method that logged.
        for ( i in stackTraceElements){
            val eqInstance = (i.className == LgUtil::class.java.name)
            if (isTargetClass && !eqInstance){
                return i
            }
            isTargetClass = eqInstance
        }

        return null
    }
    @JvmStatic
    fun d(msg: String?){
        d(null,msg)
    }
    @JvmStatic
    fun d(tag: String?, msg: String?){
        if (!isDebug) return

        // An empty message is reported through e instead; the fixed text keeps that call from
        // recursing.
        if (TextUtils.isEmpty(msg)){
            e("msg不能为空")
            return
        }

        val element = getTargetStackTraceElement()!!
        Log.d(
            if (TextUtils.isEmpty(tag)) TAG else tag,
            "(" + element.fileName + ":" + element.lineNumber + ")" + element.methodName + "::" + msg
        )
    }

    @JvmStatic
    fun e(msg: String?){
        e(null,msg)
    }
    @JvmStatic
    fun e(tag: String?,msg: String?){
        if (!isDebug) return

        if (TextUtils.isEmpty(msg)){
            e("msg不能为空")
            return
        }

        val element = getTargetStackTraceElement()!!
        Log.e(
            if (TextUtils.isEmpty(tag)) TAG else tag,
            "(" + element.fileName + ":" + element.lineNumber + ")" + element.methodName + "::" + msg
        )
    }
}
