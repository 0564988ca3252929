/*
 * A generic RecyclerView adapter that inflates every row from mLayoutId and leaves binding to the
 * subclass's convert, which receives the item and its position. The item count comes from mDatas
 * and is 0 when it is null. A click on a row's root view goes first to the lambda listener and
 * then to the interface listener, whichever of them are set.
 */
package com.talvetra.basemodel.apublic.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class   BaseRecyclerAdapter<T> (
    protected var mContext: Context,
    protected var mDatas: List<T>?,
    protected var mLayoutId: Int
) : RecyclerView.Adapter<RecyclerViewHolder>() {

    protected var mOnItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {

        val viewHolder = RecyclerViewHolder.get(mContext, parent, mLayoutId)
        viewHolder.convertView.setOnClickListener {
            // The position is read at click time, so it reflects later changes and can be
            // RecyclerView.NO_POSITION (-1).
            val position = viewHolder.adapterPosition
            onItemClick?.invoke(it,viewHolder,position)
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(it, viewHolder, position)
            }
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        // Not reached while mDatas is null, because getItemCount then returns 0.
        convert(holder, mDatas!![position],position)
    }

    override fun getItemCount(): Int {
        return if (mDatas == null) 0 else mDatas!!.size
    }

    abstract fun convert(holder: RecyclerViewHolder, t: T,position: Int)

    fun setData(datas: List<T>) {
        // Keeps a reference to the caller's list, so later changes to it show up once the adapter
        // is notified.
        this.mDatas = datas
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }
    var onItemClick:((view:View, holder:RecyclerViewHolder, position: Int)->Unit)? = null;
    fun setOnItemClickListener(onItemClick: ((view:View, holder: RecyclerViewHolder, position: Int)->Unit)) {
        this.onItemClick = onItemClick
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, holder: RecyclerViewHolder, position: Int)
    }
}
