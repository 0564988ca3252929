/*
 * Shows a list of plain strings, with convert putting each string into the tvTitle view of the
 * item_text_list layout.
 */
package com.jallerex.xinyuexin.account.adapter

import android.content.Context
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder
import com.jallerex.xinyuexin.account.R

class TextAdapter(context: Context, list: List<String>) : BaseRecyclerAdapter<String>(context, list, R.layout.item_text_list) {

    override fun convert(holder: RecyclerViewHolder, t: String, position: Int) {
        holder.setText(R.id.tvTitle, t)
    }

}
