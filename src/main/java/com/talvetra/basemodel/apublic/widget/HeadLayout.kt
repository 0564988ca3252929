/*
 * A reusable header bar that draws its back icon, title, right-hand text, right-hand image and
 * bottom line from a layout resource. The constructor reads the HeadLayout styled attributes into
 * fields, then `initview` inflates the layout, wires the click handlers and pushes those fields
 * through the public setters. Callers can later use the same setters and listener registrations to
 * change the bar at runtime. Back clicks go first to an `OnBackClickListener`, then to the
 * `backListener` lambda, and otherwise finish the hosting Activity.
 */
package com.talvetra.basemodel.apublic.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.talvetra.basemodel.apublic.R
import com.talvetra.basemodel.apublic.util.LgUtil
import com.bumptech.glide.Glide

/**
 * 通用头部
 */
class HeadLayout @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {

    /**
     * Set through the interface overload of `setOnBackListener`; when present it takes priority
     * over `backListener`.
     */
    private var mOnBackListener: OnBackClickListener? = null
    /**
     * Public so it can be assigned directly, and also set by the lambda overload of
     * `setOnBackListener`.
     */
    var backListener: (() -> Unit)? = null
    private var mOnRightImgClickListener: OnRightImgClickListener? = null
    private var mOnRightTitleClickListener: OnRightTitleClickListener? = null

    //定义view
    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvRight: TextView? = null
    private var ivRight: ImageView? = null
    private var ivBottom: View? = null

    //变量
    private var mLeftImg: Drawable? = null //左侧图片
    private var mRightImg: Drawable? = null //右侧图片
    private var mTitle: String? = null //标题
    private var mRightText: String? = null //右侧文字
    /**
     * For these colour fields, 0 means "not set", so `initview` leaves the layout's own colours in
     * place when the value is 0.
     */
    private var mBgColor: Int = 0
    private var mLeftImgColor: Int = 0
    private var mTitleColor: Int = 0
    private var mRightTextColor: Int = 0
    /**
     * By default the bottom line is hidden and the back icon is shown.
     */
    private var mHideBottom: Boolean = true
    private var mHideBack: Boolean = false

    init {
        // The attribute values are copied into fields here because the child views do not exist
        // until `initview` runs.
        val array = mContext.obtainStyledAttributes(attrs, R.styleable.HeadLayout)
        try {
            mLeftImg = array.getDrawable(R.styleable.HeadLayout_head_left_img)
            mRightImg = array.getDrawable(R.styleable.HeadLayout_head_right_img)
            mTitle = array.getString(R.styleable.HeadLayout_head_title)
            mRightText = array.getString(R.styleable.HeadLayout_head_right_text)
            mBgColor = array.getInt(R.styleable.HeadLayout_head_bg_color, 0)
            mLeftImgColor = array.getColor(R.styleable.HeadLayout_head_leftimg_color, 0)
            mTitleColor = array.getInt(R.styleable.HeadLayout_head_title_color, 0)
            mRightTextColor = array.getInt(R.styleable.HeadLayout_head_right_text_color, 0)
            mHideBottom = array.getBoolean(R.styleable.HeadLayout_head_hide_bottom, true)
            mHideBack = array.getBoolean(R.styleable.HeadLayout_head_hide_left, false)
        } finally {
            // Recycling in `finally` returns the TypedArray even if reading an attribute throws.
            array.recycle()
        }
        initview()
    }

    private fun initview() {
        // The layout is inflated without a parent and attached to this frame by `addView` below.
        val rootView = View.inflate(mContext, R.layout.layout_head, null)
        ivBack = rootView.findViewById(R.id.ivBack)
        tvTitle = rootView.findViewById(R.id.tvHeadTitle)
        tvRight = rootView.findViewById(R.id.tvRightTitle)
        ivRight = rootView.findViewById(R.id.ivRightImg)
        ivBottom = rootView.findViewById(R.id.ivBottom)
        // `!!` requires the layout to contain `ivBottom`; if it is missing, construction throws.
        ivBottom!!.visibility = if (mHideBottom) View.GONE else View.VISIBLE
        ivBack?.visibility = if (mHideBack) View.GONE else View.VISIBLE

        addView(rootView)

        ivBack!!.setOnClickListener {
            // The first matching branch wins: with both listeners set, only `onBack` runs. With
            // neither set and a non-Activity context, the click does nothing.
            when {
                mOnBackListener != null -> mOnBackListener!!.onBack()
                backListener != null -> backListener?.invoke()
                mContext is Activity -> (mContext as Activity).finish() //默认关闭页面
            }
        }
        tvRight!!.setOnClickListener { mOnRightTitleClickListener?.onRightTitleClick() }
        ivRight!!.setOnClickListener { mOnRightImgClickListener?.onRightImgClick() }

        // `headframe` is found through this view's hierarchy, so the lookup works only after
        // `addView` above.
        if (mBgColor != 0) findViewById<FrameLayout>(R.id.headframe).setBackgroundColor(mBgColor)
        if (mTitleColor != 0) tvTitle!!.setTextColor(mTitleColor)
        if (mRightTextColor != 0) tvRight!!.setTextColor(mRightTextColor)

        // Each setter ignores null or empty values, so views whose attributes are absent keep the
        // visibility they have in the layout.
        setTitle(mTitle)
        // A non-null `head_left_img` makes the back icon visible, overriding `head_hide_left`
        // applied above.
        setLeftImg(mLeftImg)
        setRightTitle(mRightText)
        setRightImg(mRightImg)
    }

    /**
     * Null or empty text leaves the current text and visibility unchanged; this method never hides
     * the view.
     */
    fun setRightTitle(rightText: String?) {
        if (!TextUtils.isEmpty(rightText)) {
            tvRight!!.text = rightText
            tvRight!!.visibility = View.VISIBLE
        }
    }

    /**
     * If the resource lookup throws, the error is logged and the raw id is shown as decimal text.
     * For example, id 0 is displayed as "0". The view is made visible either way.
     */
    fun setRightTitle(@StringRes res: Int) {
        try {
            tvRight!!.setText(res)
        } catch (e: Exception) {
            LgUtil.e(e.message ?: "")
            tvRight!!.text = res.toString() + ""
        }

        tvRight!!.visibility = View.VISIBLE
    }

    fun setTitle(title: String?) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle!!.text = title
            tvTitle!!.visibility = View.VISIBLE
        }
    }

    fun setTitleColor(@ColorRes res: Int) {
        if (tvTitle != null) {
            tvTitle!!.setTextColor(resources.getColor(res))
        }
    }

    fun setRightTextColor(@ColorRes res: Int) {
        if (tvRight != null) {
            tvRight!!.setTextColor(resources.getColor(res))
        }
    }

    fun setLeftImg(icon: Drawable?) {
        if (icon != null) {
            ivBack!!.setImageDrawable(icon)
            ivBack!!.visibility = View.VISIBLE
        }
    }

    /**
     * Glide loads the image asynchronously, tied to `mContext`, so the icon becomes visible before
     * the image arrives.
     */
    fun setLeftImg(url: String) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(mContext).load(url).into(ivBack!!)
            ivBack!!.visibility = View.VISIBLE
        }
    }

    /**
     * If `setImageResource` throws, the visibility line is skipped and the icon keeps its previous
     * state.
     */
    fun setLeftImg(@DrawableRes res: Int) {
        try {
            ivBack!!.setImageResource(res)
            ivBack!!.visibility = View.VISIBLE
        } catch (e: Exception) {
            LgUtil.e(e.message ?: "")
        }
    }

    /**
     * Despite its name, this sets visibility: true hides the back icon and false shows it.
     */
    fun isHideLeftImg(mHideBack: Boolean) {
        ivBack?.visibility = if (mHideBack) View.GONE else View.VISIBLE
    }

    fun setRightImg(rightImg: Drawable?) {
        if (rightImg != null) {
            ivRight!!.setImageDrawable(rightImg)
            ivRight!!.visibility = View.VISIBLE
        }
    }

    fun setRightImg(url: String) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(mContext).load(url).into(ivRight!!)
            ivRight!!.visibility = View.VISIBLE
        }
    }

    fun setRightImg(@DrawableRes res: Int) {
        try {
            ivRight!!.setImageResource(res)
            ivRight!!.visibility = View.VISIBLE
        } catch (e: Exception) {
            LgUtil.e(e.message ?: "")
        }
    }

    /**
     * `mutate` keeps the tint from altering drawables that share the same resource state. A color
     * of 0 is replaced with `R.color.black`.
     */
    @Synchronized
    fun setLeftImgColor(color: Int) {
        if (mLeftImg != null) {
            DrawableCompat.setTint(mLeftImg!!.mutate(), if (color == 0) resources.getColor(R.color.black) else color)
            ivBack?.setImageDrawable(mLeftImg)
        } else {
            // Used when no `head_left_img` was given; `!!` throws if `R.mipmap.back` cannot be
            // loaded.
            val mBackDrawable = ContextCompat.getDrawable(context, R.mipmap.back)!!
            val resultdrawable = DrawableCompat.wrap(mBackDrawable.mutate())
            DrawableCompat.setTint(resultdrawable, if (color == 0) resources.getColor(R.color.black) else color)
            ivBack?.setImageDrawable(resultdrawable)
        }
    }

    /**
     * Only switches between VISIBLE and GONE; a line that is currently INVISIBLE is left as it is.
     */
    fun setHideBottom(mHideBottom: Boolean) {
        if (ivBottom != null && ivBottom!!.visibility == View.VISIBLE && mHideBottom) ivBottom!!.visibility = View.GONE
        if (ivBottom != null && ivBottom!!.visibility == View.GONE && !mHideBottom) ivBottom!!.visibility = View.VISIBLE
    }

    fun setOnBackListener(mOnBackListener: OnBackClickListener) {
        this.mOnBackListener = mOnBackListener
    }

    fun setOnBackListener(mOnBackListener:()->Unit) {
        this.backListener = mOnBackListener
    }

    fun setOnRightTitleClickListener(mOnRightTitleClickListener: OnRightTitleClickListener) {
        this.mOnRightTitleClickListener = mOnRightTitleClickListener
    }

    fun setOnRightImgClickListener(mOnRightImgClickListener: OnRightImgClickListener) {
        this.mOnRightImgClickListener = mOnRightImgClickListener
    }

    /**
     * Replaces the click listener installed in `initview`, so any `OnRightTitleClickListener` is
     * no longer called for this view, whether it was set before or after.
     */
    fun setOnRightTitleClickListener(mRightTextClick:()->Unit) {
        tvRight?.setOnClickListener { mRightTextClick.invoke() }
    }

    /**
     * The back-click callback, chosen over `backListener` when both are set.
     */
    interface OnBackClickListener {
        fun onBack()
    }

    interface OnRightTitleClickListener {
        fun onRightTitleClick()
    }

    interface OnRightImgClickListener {
        fun onRightImgClick()
    }

}
