/*
 * Binds one area-code entry to a list row: convert writes the entry's chinese_name into the area
 * TextView and its phone_code into the code TextView of the item_areacode layout.
 */
package com.jallerex.xinyuexin.account.adapter

import android.content.Context
import android.widget.TextView
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder
import com.talvetra.basemodel.apublic.bean.AreaCodeBean
import com.jallerex.xinyuexin.account.R

class AreaCode_Adapter(context: Context, list: List<AreaCodeBean>) : BaseRecyclerAdapter<AreaCodeBean>(context, list, R.layout.item_areacode) {

    override fun convert(holder: RecyclerViewHolder, t: AreaCodeBean, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.area).text = (t.chinese_name)
        holder.itemView.findViewById<TextView>(R.id.code).text = (t.phone_code)
    }

}
