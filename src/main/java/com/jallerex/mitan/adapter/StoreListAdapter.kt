/*
 * Binds each shop to a store row with its logo, name, rating stars and score, review count,
 * address, a distance label, an optional card line and a featured tag. Tapping anywhere on the row
 * opens StoreDetailActivity with only the shop's id under "shopId".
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
import com.jallerex.mitan.data.ShopList
import com.jallerex.mitan.util.toEmptyDouble
import com.jallerex.mitan.util.toEmptyFloat

class StoreListAdapter (context: Context, list: List<ShopList>) : BaseRecyclerAdapter<ShopList>(context, list, R.layout.item_list_store) {

    override fun convert(holder: RecyclerViewHolder, data: ShopList, position: Int) {
        holder.convertView.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("shopId", data.shop_id)
            (mContext as BaseActivity<*, *>).toActivity(StoreDetailActivity::class.java,bundle)

        }
        holder.setImageResource(R.id.ivImg, data.shop_logo)
        holder.setText(R.id.tvName,data.shop_name)

        // fen is text. The RatingBar gets it through toEmptyFloat, while tvStar shows the raw
        // string.
        holder.getView<RatingBar>(R.id.rbStar)?.rating=data.fen.toEmptyFloat()
        holder.setText(R.id.tvStar,data.fen)
        // The review count is followed by a fixed suffix meaning "people reviewed".
        holder.setText(R.id.tvCount,data.pl_count.toString()+"人评价")
        holder.setText(R.id.tvAddress,data.addr)
        // Distances under 1 km show in whole metres. For example, 0.5 gives "500m" and 1.2 gives
        // "1.2km".
        if (data.km.toEmptyDouble() < 1) {
            // Math.round yields a whole number, so 0.1234 km becomes 123.4 and shows as "123m".
            holder.setText(R.id.tvInterval, Math.round(data.km.toEmptyDouble() * 1000).toString() + "m")
        } else {
            // At 1 km or more the Double's own toString is used, so 2.0 shows as "2.0km".
            holder.setText(R.id.tvInterval, data.km.toEmptyDouble().toString() + "km")
        }
        // The card icon appears only when card_id is non-zero, but card_title is set either way.
        holder.setVisibleOrGone(R.id.tvQuanImg, data.card_id != 0)
        holder.setText(R.id.tvQuanName, data.card_title)
        // The tag shows only when is_zx equals 1, and its text is a fixed label meaning
        // "preferred".
        holder.setVisibleOrGone(R.id.tvTag, data.is_zx == 1)
        holder.setText(R.id.tvTag, "优选")
    }

}
