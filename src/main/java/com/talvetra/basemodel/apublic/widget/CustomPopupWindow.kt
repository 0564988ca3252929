/*
 * Wraps a full-width PopupWindow around a layout resource. The setters only store fields: layout,
 * animation and height are read by create(), while gravity, alpha and anchor are read by show().
 * So the first group changes only after create() runs again. Dismissing restores the host window's
 * full opacity.
 */
package com.talvetra.basemodel.apublic.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes

/**
 * A popup set up by the setters, then create(); show() drops it below the anchor when one is set,
 * else shows it at the gravity (bottom by default). A background alpha under 1 dims the host
 * window while it shows.
 */
open class CustomPopupWindow(private val activity: Activity) : android.widget.PopupWindow(activity) {
    val context: Context = activity
    private var layoutId = 0
    private var animStyleId = 0
    private var gravity = Gravity.BOTTOM
    private var popHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    private var backgroundAlpha = 1f
    private var anchor: View? = null

    fun setPopLayoutId(@LayoutRes id: Int) {
        layoutId = id
    }

    fun setPopAnimStyleId(@StyleRes id: Int) {
        animStyleId = id
    }

    fun setPopGravity(gravity: Int) {
        this.gravity = gravity
    }

    fun setPopHeight(height: Int) {
        popHeight = height
    }

    fun setPopBackgroundAlpha(alpha: Float) {
        backgroundAlpha = alpha
    }

    fun setPopAnchor(anchor: View) {
        this.anchor = anchor
    }

    fun create() {
        // Needs setPopLayoutId first. With a null root, the layout's outer LayoutParams are
        // dropped, and the width and height below decide the size.
        contentView = LayoutInflater.from(activity).inflate(layoutId, null, false)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = popHeight
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (animStyleId != 0) animationStyle = animStyleId
    }

    fun show() {
        setHostAlpha(backgroundAlpha)
        val a = anchor
        if (a != null) showAsDropDown(a) else showAtLocation(activity.window.decorView, gravity, 0, 0)
    }

    override fun dismiss() {
        super.dismiss()
        // Undoes the dim from show() by setting alpha to 1, not back to the window's earlier
        // value.
        setHostAlpha(1f)
    }

    private fun setHostAlpha(alpha: Float) {
        val params = activity.window.attributes
        params.alpha = alpha
        // Assigning the attributes back is what makes the window apply the new alpha, which dims
        // the whole activity (for example, 0.5 behind the popup).
        activity.window.attributes = params
    }
}
