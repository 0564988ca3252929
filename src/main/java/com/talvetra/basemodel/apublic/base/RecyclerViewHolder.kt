/*
 * Wraps an inflated list item view as a RecyclerView holder and offers chainable setters that find
 * a child by id and change it. Each setter goes through getView, which searches the view tree with
 * findViewById the first time an id is asked for and then serves the result from a SparseArray
 * keyed by id, so repeated binds of a recycled row skip the search. Every setter does nothing when
 * no child has the given id, and returns the holder so calls can be chained. Instances are made
 * only through the two get factories, because the constructor is private.
 */
package com.talvetra.basemodel.apublic.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * The context is kept so that the Glide loads below can be bound to it.
 */
class RecyclerViewHolder private constructor(val context: Context, val convertView:View) : RecyclerView.ViewHolder(convertView) {
    /**
     * Maps a view id to the child found under convertView, and is filled lazily by getView.
     */
    private val mViews: SparseArray<View>

    companion object {
        @JvmStatic
        fun get(context: Context, itemView: View) = RecyclerViewHolder(context, itemView)

        @JvmStatic
        fun get(context: Context, parent: ViewGroup, layoutId: Int): RecyclerViewHolder {
            // attachToRoot is false, so the parent supplies layout params while RecyclerView stays
            // in charge of attaching the view.
            val itemView = LayoutInflater.from(context).inflate(layoutId, parent, false)
            return RecyclerViewHolder(context, itemView)
        }
    }

    init {
        this.mViews = SparseArray()
    }

    fun <T : View> getView(viewId: Int): T? {
        // For example, the first call with some id misses the cache, runs findViewById and stores
        // the result, and the second call returns the stored view. A null result is also stored,
        // but get returns null for it, so that id is searched again on every call.
        var view = mViews.get(viewId)
        if (view == null) {
            view = this.convertView.findViewById(viewId)
            mViews.put(viewId, view)
        }

        // T is not reified, so this cast does not check the subtype here; the type the caller
        // expects is checked where the result is used.
        return view as? T
    }

    /**
     * 是否显示
     */
    fun setVisibility(viewId: Int, isVisibility: Boolean): RecyclerViewHolder {
        val view = getView<View>(viewId)
        if (view != null) {
            // INVISIBLE keeps the view's space in the layout, unlike setVisibleOrGone below.
            view.visibility = if (isVisibility) View.VISIBLE else View.INVISIBLE
        }
        return this
    }

    /**
     * 是否隐藏
     */
    fun setVisibleOrGone(viewId: Int, isVisibility: Boolean): RecyclerViewHolder {
        val view = getView<View>(viewId)
        if (view != null) {
            // GONE removes the view from layout, so its neighbours close the gap.
            view.visibility = if (isVisibility) View.VISIBLE else View.GONE
        }
        return this
    }

    fun setEnabled(viewId: Int, enabled: Boolean): RecyclerViewHolder {
        val view = getView<View>(viewId)
        if (view != null) {
            view.isEnabled = enabled
        }
        return this
    }

    fun setText(viewId: Int, text: String?): RecyclerViewHolder {
        val view = getView<TextView>(viewId)
        if (view != null) {
            // A null text becomes empty, so a recycled row never keeps the previous item's text.
            view.text = text ?: ""
        }
        return this
    }

    fun setText(viewId: Int, builder: SpannableStringBuilder): RecyclerViewHolder {
        val view = getView<TextView>(viewId)
        if (view != null) {
            view.text = builder
        }
        return this
    }

    fun setImageResource(viewId: Int, resId: Int): RecyclerViewHolder {
        val view = getView<ImageView>(viewId)
        if (view != null) {
            view.setImageResource(resId)
        }
        return this
    }

    /**
     * 设置网络图片
     * */
    fun setImageResource(viewId: Int, url: String?): RecyclerViewHolder {
        val view = getView<ImageView>(viewId)
        // A null or empty url skips the load, so the ImageView keeps whatever it showed before,
        // possibly from a recycled row.
        if (view != null && !TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).into(view)
        }
        return this
    }

    /**
     * 设置圆图
     * */
    fun setCircleImageResource(viewId: Int, url: String?): RecyclerViewHolder {
        val view = getView<ImageView>(viewId)
        if (view != null) {
            // Unlike the url overload above, there is no empty check here, and a null or empty url
            // is passed to Glide as it is.
            Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(view)
        }
        return this
    }

    fun setImageBitmap(viewId: Int, bm: Bitmap): RecyclerViewHolder {
        val view = getView<ImageView>(viewId)
        if (view != null) {
            view.setImageBitmap(bm)
        }
        return this
    }

    fun setImageDrawable(viewId: Int, drawable: Drawable): RecyclerViewHolder {
        val view = getView<ImageView>(viewId)
        if (view != null) {
            view.setImageDrawable(drawable)
        }
        return this
    }

    fun setBackgroundColor(viewId: Int, color: Int): RecyclerViewHolder {
        val view = getView<View>(viewId)
        if (view != null) {
            view.setBackgroundColor(color)
        }
        return this
    }

    fun setBackgroundRes(viewId: Int, backgroundRes: Int): RecyclerViewHolder {
        val view = getView<View>(viewId)
        if (view != null) {
            view.setBackgroundResource(backgroundRes)
        }
        return this
    }

    fun setOnClickListener(viewId: Int, listener: View.OnClickListener): RecyclerViewHolder {
        val view = getView<View>(viewId)
        view?.setOnClickListener(listener)
        return this
    }

    fun setOnClickListener(viewId: Int, listener: () -> Unit): RecyclerViewHolder {
        val view = getView<View>(viewId)
        // The lambda is wrapped, so the clicked View is not passed on to it.
        view?.setOnClickListener {
            listener()
        }
        return this
    }

    fun setOnTouchListener(viewId: Int, listener: View.OnTouchListener): RecyclerViewHolder {
        val view = getView<View>(viewId)
        view?.setOnTouchListener(listener)
        return this
    }

    fun setOnLongClickListener(viewId: Int, listener: View.OnLongClickListener): RecyclerViewHolder {
        val view = getView<View>(viewId)
        view?.setOnLongClickListener(listener)
        return this
    }
}
