/*
 * Shows a read-only list of image paths. The shared base adapter inflates item_img for each path,
 * and convert loads the path through GlideUtils into the photo view. It hides the delete icon,
 * sets the photo's width ratio, and routes taps to the callback registered with
 * setOnImageClickListener.
 */
package com.talvetra.basemodel.apublic.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.talvetra.basemodel.apublic.R
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder
import com.talvetra.basemodel.apublic.util.GlideUtils
import com.talvetra.basemodel.apublic.widget.XImageView

/**
 *  设置类型 Adapter
 */
class Img_Adapter(
    mContext: Context,
    list: MutableList<String>,
    val widthRatio: Float = 1F,
    //  图片宽/图片高 的比例，默认为1：1

) : BaseRecyclerAdapter<String>(mContext, list, R.layout.item_img) {
    private var onImageClick: ((position: Int) -> Unit)? = null
    override fun convert(holder: RecyclerViewHolder, t: String, position: Int) {
        GlideUtils.setValue(mContext, t, holder.itemView.findViewById(R.id.photo))
        holder.itemView.findViewById<ImageView>(R.id.delete).visibility = View.GONE
        // With the default ratio of 1, the ratio depends on the list size. A single image gets 2f,
        // and a list of 3 gets 1f for each photo. Any other constructor ratio is applied
        // unchanged.
        if (widthRatio == 1f) {
            holder.itemView.findViewById<XImageView>(R.id.photo)
                .setWidthRatio(if (mDatas!!.size == 1) 2f else 1f)
        } else {
            holder.itemView.findViewById<XImageView>(R.id.photo).setWidthRatio(widthRatio)
        }
        // The position is captured when the row is bound. Without a registered callback, a tap
        // does nothing.
        holder.itemView.findViewById<XImageView>(R.id.photo).setOnClickListener {
            onImageClick?.invoke(position)
        }
    }

    fun setOnImageClickListener(onImageClick: (position: Int) -> Unit) {
        this.onImageClick = onImageClick
    }
}
