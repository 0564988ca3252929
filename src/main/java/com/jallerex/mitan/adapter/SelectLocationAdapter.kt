/*
 * Single-choice list of location names in which the selected row's title is red and the rest are
 * dark gray. mSelectList holds one flag per item, and the constructor fills it through
 * addSelectData with the initial index. Tapping a title reports its position to the registered
 * listener, moves the single true flag there and redraws every row.
 */
package com.jallerex.mitan.adapter

import android.content.Context
import android.widget.TextView
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder
import com.jallerex.mitan.R

class SelectLocationAdapter(context: Context, val list: List<String>, index: Int) : BaseRecyclerAdapter<String>(context, list, R.layout.item_list_search_location) {

    /**
     * Indexed by layout position. It must be as long as list, or the lookup in convert fails.
     */
    val mSelectList = ArrayList<Boolean>()

    private var onItemSelectClick: ((Int) -> Unit)? = null


    init {
        addSelectData(index)
    }

    /**
     * Rebuilds the flags from list's current size, so list of size 3 with selectPosition 1 gives
     * false, true, false. An out-of-range position leaves every flag false.
     */
    fun addSelectData(selectPosition: Int) {
        mSelectList.clear()
        for (index in 0 until list.size) {
            mSelectList.add(index == selectPosition)
        }
    }


    override fun convert(holder: RecyclerViewHolder, t: String, position: Int) {
        holder.setText(R.id.tvTitle, t)
        val layoutPosition = holder.layoutPosition
        val tvTitle = holder.getView(R.id.tvTitle) as TextView?
        if (mSelectList[layoutPosition]) {
            tvTitle?.setTextColor(mContext.resources.getColor(R.color.red_color))
        } else {
            tvTitle?.setTextColor(mContext.resources.getColor(R.color.gray333))
        }

        tvTitle?.setOnClickListener {
            // The listener runs before the flags change and receives the position captured when
            // the row was bound.
            onItemSelectClick?.invoke(layoutPosition)
            for (index in 0 until mSelectList.size) {
                mSelectList[index] = index == layoutPosition
            }
            notifyDataSetChanged()

        }

    }

    fun setOnItemSelectClickListener(onItemSelectClick: (Int) -> Unit) {
        this.onItemSelectClick = onItemSelectClick
    }

}
