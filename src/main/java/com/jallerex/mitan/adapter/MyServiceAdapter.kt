/*
 * Fills one row per service with its title, its numeric count and its logo image.
 */
package com.jallerex.mitan.adapter

import android.content.Context
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder
import com.jallerex.mitan.R
import com.jallerex.mitan.data.MyService

class MyServiceAdapter(context: Context, list: MutableList<MyService>) : BaseRecyclerAdapter<MyService>(context, list, R.layout.item_list_my_service) {

    override fun convert(holder: RecyclerViewHolder, data: MyService, position: Int) {
        holder.setText(R.id.tvTitle, data.title)

        holder.setText(R.id.tvCount, data.num.toString())
        holder.setImageResource(R.id.ivIcon, data.logo)
        // The count text is written for every row, but it is visible only when num is above zero,
        // so zero or negative counts stay hidden.
        holder.setVisibility(R.id.tvCount, data.num > 0)
    }

}
