/*
 * Lists search suggestion strings and colours the current key inside each one with SpannableUtil.
 */
package com.jallerex.mitan.adapter

import android.content.Context
import android.widget.TextView
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder
import com.talvetra.basemodel.apublic.util.SpannableUtil
import com.jallerex.mitan.R

class SearchListAdapter (context: Context, list: MutableList<String>) : BaseRecyclerAdapter<String>(context, list, R.layout.item_search_list_text) {

    /**
     * Assigning key does not redraw rows, so the list has to be refreshed for new highlighting to
     * show.
     */
    var key:String=""
    override fun convert(holder: RecyclerViewHolder, data: String, position: Int) {
        val textV=holder.getView(R.id.tvTitle) as TextView?
        if (data.contains(key)) {
            textV?.text= SpannableUtil.changePartText(mContext,1,R.color.appcolor,data, arrayOf(key))
        } else {
            textV?.text =data
        }
    }
}
