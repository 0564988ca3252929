/*
 * Shows AMap PoiItem search results, with each title in tvLocationName and each snippet in
 * tvDetail. Where the title contains the stored keyword, that part is coloured with appcolor.
 */
package com.jallerex.mitan.adapter

import android.content.Context
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder
import com.talvetra.basemodel.apublic.util.SpannableUtil
import com.amap.api.services.core.PoiItem
import com.jallerex.mitan.R

class SearchLocationAdapter(context: Context, list: List<PoiItem>) : BaseRecyclerAdapter<PoiItem>(context, list, R.layout.item_list_location_search) {

    private var keyWord = ""
    override fun convert(holder: RecyclerViewHolder, poiItem: PoiItem, position: Int) {
        // With an empty keyword, highlighting is skipped and the title is shown as is.
        if (keyWord.isNotEmpty()) {
            if (poiItem.title.contains(keyWord)) {
                val changePartTex = SpannableUtil.changePartText(
                    mContext,
                    1,
                    R.color.appcolor,
                    poiItem.title,
                    arrayOf(keyWord)
                )
                holder.setText(R.id.tvLocationName, changePartTex)

            } else {
                holder.setText(R.id.tvLocationName, poiItem.title)
            }
        } else {
            holder.setText(R.id.tvLocationName, poiItem.title)
        }
        // The POI snippet always fills tvDetail, whatever the keyword.
        holder.setText(R.id.tvDetail, poiItem.snippet)

    }


    /**
     * Only stores the keyword for later binds and triggers no redraw, so the caller refreshes the
     * list afterwards.
     */
    fun setSearchKeyWord(keyWord: String) {
        this.keyWord = keyWord
    }
}
