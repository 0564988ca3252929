/*
 * Binds recommended shops from the main data to a compact row with logo, name, stars and score. As
 * in the store list, tapping the row opens StoreDetailActivity with the shop's id under "shopId",
 * so both lists lead to the same detail screen.
 */
package com.jallerex.mitan.adapter

import android.content.Context
import android.os.Bundle
import android.widget.RatingBar
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.store.StoreDetailActivity
import com.jallerex.mitan.data.MainDataBean
import com.jallerex.mitan.util.toEmptyFloat

class TuijianStoreAdapter(context: Context, list: List<MainDataBean.ZxShop>) : BaseRecyclerAdapter<MainDataBean.ZxShop>(context, list, R.layout.item_list_tuijian_store) {

    override fun convert(holder: RecyclerViewHolder, data: MainDataBean.ZxShop, position: Int) {
        // mContext must be a BaseActivity for this navigation cast to succeed.
        holder.convertView.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("shopId", data.shop_id)
            (mContext as BaseActivity<*, *>).toActivity(StoreDetailActivity::class.java,bundle)
        }
        holder.setImageResource(R.id.ivImg, data.shop_logo)
        holder.setText(R.id.tvName, data.shop_name)
        // The stars take fen converted through toEmptyFloat, while tvStar shows fen as given.
        holder.getView<RatingBar>(R.id.rbStar)?.rating=data.fen.toEmptyFloat()
        holder.setText(R.id.tvStar, data.fen)
    }

}
