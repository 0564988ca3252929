/*
 * Builds the app's custom dialogs and one popup on top of a single helper, showDialog, which
 * creates an AlertDialog, shows it, swaps in a given layout and stretches it to full width. Each
 * caller then looks up views by id in that dialog's window, hides any title, text or button whose
 * string is empty, and wires the buttons. Most buttons run the caller's callback and then dismiss
 * the dialog. Every method needs an Activity and must run on the UI thread, since it creates and
 * shows windows.
 */
package com.talvetra.basemodel.apublic.util

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvetra.basemodel.apublic.R
import com.talvetra.basemodel.apublic.adapter.Bottom_Select_Adapter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.listener.OnItemClickListener
import com.talvetra.basemodel.apublic.manager.SHARE_PLATFORM

object DialogViews {

    /**
     * Calls show() before setContentView because AlertDialog installs its own content on first
     * show, which would replace a layout set earlier. The returned dialog is already visible, so
     * callers only look up and configure its views. Gravity and the animation style default to a
     * bottom sheet.
     */
    fun showDialog(activity: Activity, gravity: Int = Gravity.BOTTOM, resId: Int = R.style.styleBottom, layoutResID: Int): AlertDialog {
        val alertDialog = AlertDialog.Builder(activity).create()
        alertDialog.window!!.setBackgroundDrawableResource(R.color.trans)
        alertDialog.window!!.setGravity(gravity) //设置位置
        alertDialog.window!!.setWindowAnimations(resId) //设置样式
        alertDialog.show()
        alertDialog.window!!.setContentView(layoutResID)
        // Full-width and as tall as the layout. This has to come after setContentView.
        alertDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return alertDialog
    }

    fun showDialogRule(activity: Activity, content: String, sureClick: () -> Unit = {}) {
        // Centered, and closable only through its two buttons, because back presses and outside
        // touches are turned off.
        val alertDialog = showDialog(activity, gravity = Gravity.CENTER, resId = R.style.styleCenter, layoutResID = R.layout.dialog_rule)
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        val tv = alertDialog.window!!.findViewById<TextView>(R.id.dialog_tv)
        val hint = alertDialog.window!!.findViewById<TextView>(R.id.dialog_hint)
        // Swaps the fixed literal inside the layout's own text for the app_name string, so one
        // layout can serve any build's app name.
        tv.text = tv.text.toString().replace("公铁运贸", activity.getString(R.string.app_name))
        // An empty content keeps the hint text that the layout already defines.
        if (!TextUtils.isEmpty(content)) hint.text = content


        IntoUtils.intoRule(activity, tv)

        alertDialog.window!!.findViewById<View>(R.id.dialog_sure).setOnClickListener {
            // The RULE key is set to "1" before the callback runs, so that callback already sees
            // the recorded acceptance.
            SPUtils.put(activity, Constants.RULE, "1")
            alertDialog.dismiss()
            sureClick()
        }

        alertDialog.window!!.findViewById<View>(R.id.dialog_cancel).setOnClickListener {
            alertDialog.dismiss()
            // Declining ends the calling activity, so the user cannot go on without accepting.
            activity.finish()
        }
    }

    fun showDialogHint1(
            view: View,
            activity: Activity, titleInfo: String, tvInfo: String,
            cancelInfo: String, sureInfo: String, mItemClickListener: OnItemClickListener
    ) {
        // A PopupWindow sized MATCH_PARENT both ways, with a white background. Gravity.FILL at
        // offset 0,0 on the anchor view's window makes it cover the whole screen.
        val popupWindow = PopupWindow(activity)
        //设置布局文件
        popupWindow.contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_hint, null, false)
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity,R.color.white))
//设置父布局
        popupWindow.showAtLocation(view, Gravity.FILL, 0, 0)
    }

    fun showDialogHint(
            activity: Activity, titleInfo: String, tvInfo: String,
            cancelInfo: String, sureInfo: String, mItemClickListener: OnItemClickListener
    ) {
        // For each of the four views, an empty string hides the view with GONE. For example,
        // titleInfo "" leaves only the text and buttons. The listener gets the tag "cancel" or
        // "sure" with position 0, before the dialog is dismissed.
        val alertDialog = showDialog(activity, gravity = Gravity.CENTER, resId = R.style.styleCenter, layoutResID = R.layout.dialog_hint)
        val title = alertDialog.window!!.findViewById<TextView>(R.id.dialog_title)
        title.visibility = if (TextUtils.isEmpty(titleInfo)) View.GONE else View.VISIBLE
        title.text = titleInfo
        val tv = alertDialog.window!!.findViewById<TextView>(R.id.dialog_tv)
        tv.visibility = if (TextUtils.isEmpty(tvInfo)) View.GONE else View.VISIBLE
        tv.text = tvInfo
        val cancel = alertDialog.window!!.findViewById<TextView>(R.id.dialog_cancel)
        cancel.visibility = if (TextUtils.isEmpty(cancelInfo)) View.GONE else View.VISIBLE
        cancel.text = cancelInfo
        cancel.setOnClickListener {
            mItemClickListener.onItemClick("cancel", 0)
            alertDialog.dismiss()
        }
        val sure = alertDialog.window!!.findViewById<TextView>(R.id.dialog_sure)
        sure.visibility = if (TextUtils.isEmpty(sureInfo)) View.GONE else View.VISIBLE
        sure.text = sureInfo
        sure.setOnClickListener {
            mItemClickListener.onItemClick("sure", 0)
            alertDialog.dismiss()
        }

    }

    /**
     * Returns the dialog so that callers can dismiss it or change it later. isRoundButton only
     * picks which layout is used, and both layouts must have the same four ids.
     */
    fun showNormalDialog(
            activity: Activity, titleInfo: String = "提示", tvInfo: String,
            cancelInfo: String = "取消", sureInfo: String = "确定", cancelable: Boolean = true, isRoundButton: Boolean = false, mCancelClickListener: () -> Unit = {}, mItemClickListener: () -> Unit = {}
    ): AlertDialog {
        val alertDialog = showDialog(activity, gravity = Gravity.CENTER, resId = R.style.styleCenter, layoutResID = if (!isRoundButton) R.layout.dialog_nomal else R.layout.dialog_noma1)
        // Only the back key depends on cancelable here. Touches outside keep the dialog's default
        // setting.
        alertDialog.setCancelable(cancelable)
        val title = alertDialog.window!!.findViewById<TextView>(R.id.dialog_title)
        title.visibility = if (TextUtils.isEmpty(titleInfo)) View.GONE else View.VISIBLE
        title.text = titleInfo
        val tv = alertDialog.window!!.findViewById<TextView>(R.id.dialog_tv)
        tv.visibility = if (TextUtils.isEmpty(tvInfo)) View.GONE else View.VISIBLE
        tv.text = tvInfo
        val cancel = alertDialog.window!!.findViewById<TextView>(R.id.dialog_cancel)
        cancel.visibility = if (TextUtils.isEmpty(cancelInfo)) View.GONE else View.VISIBLE
        cancel.text = cancelInfo
        cancel.setOnClickListener {
            mCancelClickListener()
            alertDialog.dismiss()
        }
        val sure = alertDialog.window!!.findViewById<TextView>(R.id.dialog_sure)
        sure.visibility = if (TextUtils.isEmpty(sureInfo)) View.GONE else View.VISIBLE
        sure.text = sureInfo
        sure.setOnClickListener {
            mItemClickListener()
            alertDialog.dismiss()
        }
        return alertDialog
    }

    fun showDialogBottom(activity: Activity, titleInfo: String, list: MutableList<String>, mItemClickListener: OnItemClickListener) {
        // Uses showDialog's defaults, so it slides in from the bottom with the styleBottom
        // animation.
        val alertDialog = showDialog(activity, layoutResID = R.layout.dialog_bottom_select)
        val title = alertDialog.window!!.findViewById<TextView>(R.id.dialog_title)
        title.visibility = if (TextUtils.isEmpty(titleInfo)) View.GONE else View.VISIBLE
        title.text = titleInfo
        val dialog_recycler = alertDialog.window!!.findViewById<RecyclerView>(R.id.dialog_recycler)
        dialog_recycler.layoutManager = LinearLayoutManager(activity)
        val adapter = Bottom_Select_Adapter(activity, list)
        dialog_recycler.adapter = adapter
        // The adapter and this listener share the same list, so position maps straight to
        // list[position]. Tapping row 2 of ["A","B","C"] sends ("C", 2).
        adapter.setOnItemClickListener { view, holder, position ->
            mItemClickListener.onItemClick(list[position], position)
            alertDialog.dismiss()
        }

        val cancel = alertDialog.window!!.findViewById<TextView>(R.id.dialog_cancel)
        // Cancel only dismisses, and the listener is not called.
        cancel.setOnClickListener { alertDialog.dismiss() }

    }

    fun showShareWindow(activity: Activity, sharePlatform: Array<SHARE_PLATFORM> = arrayOf(SHARE_PLATFORM.ALL), onShareClickListener: (SHARE_PLATFORM) -> Unit) {
        val alertDialog = showDialog(activity, layoutResID = R.layout.dialog_bottom_share)
        val tvWechat = alertDialog.window!!.findViewById<View>(R.id.tvWechat)
        val tvWechatCircle = alertDialog.window!!.findViewById<View>(R.id.tvWechatCircle)
        val tvSina = alertDialog.window!!.findViewById<View>(R.id.tvSina)
        val tvQQ = alertDialog.window!!.findViewById<View>(R.id.tvQQ)
        // A button shows if its platform or ALL is in the array. With the default [ALL], all four
        // show. With [WECHAT, QQ], the Sina and WeChat-moments buttons are GONE.
        tvWechat.visibility = if (sharePlatform.contains(SHARE_PLATFORM.WECHAT) || sharePlatform.contains(SHARE_PLATFORM.ALL)) View.VISIBLE else View.GONE
        tvWechatCircle.visibility = if (sharePlatform.contains(SHARE_PLATFORM.WECATE_CIRCLE) || sharePlatform.contains(SHARE_PLATFORM.ALL)) View.VISIBLE else View.GONE
        tvSina.visibility = if (sharePlatform.contains(SHARE_PLATFORM.SINA) || sharePlatform.contains(SHARE_PLATFORM.ALL)) View.VISIBLE else View.GONE
        tvQQ.visibility = if (sharePlatform.contains(SHARE_PLATFORM.QQ) || sharePlatform.contains(SHARE_PLATFORM.ALL)) View.VISIBLE else View.GONE
        val cancel = alertDialog.window!!.findViewById<View>(R.id.dialog_cancel)
        cancel.setOnClickListener { alertDialog.dismiss() }


        // The two arrays are parallel: index i of the views matches index i of the platforms.
        // Reordering only one of them sends the wrong platform to the listener.
        var textViewArray = arrayOf(tvWechat, tvQQ, tvSina, tvWechatCircle)
        var platformArray = arrayOf(SHARE_PLATFORM.WECHAT, SHARE_PLATFORM.QQ, SHARE_PLATFORM.SINA, SHARE_PLATFORM.WECATE_CIRCLE)
        textViewArray.forEachIndexed { index, textView ->
            textView.setOnClickListener {
                // Hidden buttons are wired too, but a GONE view cannot be tapped, so only visible
                // platforms ever reach the callback.
                onShareClickListener(platformArray[index])
                alertDialog.dismiss()
            }
        }
        alertDialog.show()
    }


}
