/*
 * Adapter for a bottom selection list. The shared base adapter inflates item_bottom_select for
 * each string, and convert writes that string into the row's tvInfo text.
 */
package com.talvetra.basemodel.apublic.adapter

import android.content.Context
import android.widget.TextView
import com.talvetra.basemodel.apublic.R
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder

/**
 * 底部选择框 Adaper
 */
class Bottom_Select_Adapter(mContext: Context, list: MutableList<String>) :
    BaseRecyclerAdapter<String>(mContext, list, R.layout.item_bottom_select) {
    override fun convert(holder: RecyclerViewHolder, t: String, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvInfo).text = t
    }
}
