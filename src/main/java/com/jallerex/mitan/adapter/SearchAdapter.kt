/*
 * Shows each shop from a search result as a single row holding only its shop name. No other shop
 * field is read and no click handling is attached here.
 */
package com.jallerex.mitan.adapter

import android.content.Context
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder
import com.jallerex.mitan.R
import com.jallerex.mitan.data.MerchantsBean

class SearchAdapter(context: Context, list: List<MerchantsBean.ShopList>) : BaseRecyclerAdapter<MerchantsBean.ShopList>(context, list, R.layout.item_list_search) {

    override fun convert(holder: RecyclerViewHolder, data: MerchantsBean.ShopList, position: Int) {
        holder.setText(R.id.tvTitle, data.shop_name)
    }

}
