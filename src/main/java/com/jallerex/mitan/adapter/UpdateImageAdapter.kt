/*
 * Binds image paths to rows that offer a checkbox mode for choosing images to delete. The selects
 * list runs parallel to the adapter's data and starts all false; in delete mode a checkbox tap
 * flips one entry and notifies the listener, otherwise a row tap opens a preview.
 */
package com.jallerex.mitan.adapter

import android.app.Activity
import android.content.Context
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder
import com.talvetra.basemodel.apublic.util.PictureSelectorUtil
import com.jallerex.mitan.R

class UpdateImageAdapter(mContext: Context, list: MutableList<String>) :
        BaseRecyclerAdapter<String>(mContext, list, R.layout.layout_item_update_img) {

    /**
     * While true, each row shows its checkbox and row taps open no preview.
     */
    var isDelete = false
    // Checked state of each image, shown on the delete checkbox while in delete mode
    var selects: ArrayList<Boolean> = ArrayList()
    private var onImgSelectClick: (() -> Unit)? = null

    init {
        list.forEach { _ ->
            selects.add(false)
        }
    }

    override fun convert(holder: RecyclerViewHolder, t: String, position: Int) {
        holder.setVisibility(R.id.delete, isDelete)
        // The position indexes selects, so selects must hold one entry per data item;
        // notifyRefreshData keeps them aligned.
        val selected = selects[position]
        holder.setImageResource(R.id.delete, if (selected) R.mipmap.icon_cb_select else R.mipmap.icon_cb_unselect)
        holder.setOnClickListener(R.id.delete) {
            selects[position] = !selects[position]
            onImgSelectClick?.invoke()
            // Redraws every row so the toggled checkbox shows its new icon.
            notifyDataSetChanged()
        }
        holder.setImageResource(R.id.photo, t)
        holder.convertView.setOnClickListener {
            if (!isDelete) {
                PictureSelectorUtil.showPicturePreview(mDatas!!, mContext as Activity, position)
            }
        }
    }

    fun setOnImgSelectClickListener(onImgSelectClick: () -> Unit) {
        this.onImgSelectClick = onImgSelectClick
    }
    fun notifyRefreshData(){
        // Every selection resets to false; with three items left, selects becomes three false
        // entries.
        selects.clear();
        mDatas!!.forEach { _ ->
            selects.add(false)
        }
        notifyDataSetChanged()
    }
}
