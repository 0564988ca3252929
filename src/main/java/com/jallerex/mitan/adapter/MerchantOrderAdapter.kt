/*
 * Lists a shop's orders as item_list_merchant_order rows, repeating the shop name and logo given
 * to the adapter on every row. One openDetail lambda is shared by the code-detail button, the
 * detail button and the whole row. It opens MerchantOrderDetailActivity with the shop info, the
 * host activity's shopId and the order. order_status 1 and 2 map to state labels.
 */
package com.jallerex.mitan.adapter

import android.content.Context
import android.os.Bundle

import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.merchant.MerchantOrderActivity
import com.jallerex.mitan.activity.merchant.MerchantOrderDetailActivity
import com.jallerex.mitan.data.MerchantOrderBean


class MerchantOrderAdapter (context: Context, list: List<MerchantOrderBean.Data.OrderList>,val shopName:String,
                            val shopLogo:String)
    : BaseRecyclerAdapter<MerchantOrderBean.Data.OrderList>(context, list, R.layout.item_list_merchant_order) {

    override fun convert(holder: RecyclerViewHolder, data: MerchantOrderBean.Data.OrderList, position: Int) {
        // The lambda is built per bind, so it captures this row's order. It casts mContext, so the
        // host must be MerchantOrderActivity, and its shopId is read at tap time.
        val openDetail = {
            val activity = this.mContext as MerchantOrderActivity
            val bundle = Bundle()
            bundle.putString("shopName",shopName)
            bundle.putString("shopLogo",shopLogo)
            bundle.putInt("shopId",activity.shopId)
            bundle.putSerializable("data", data)
            activity.toActivity(
                MerchantOrderDetailActivity::class.java,
                bundle
            )
        }
        holder.setOnClickListener(R.id.tvCodeDetail){openDetail()}
        holder.setOnClickListener(R.id.tvDetail){openDetail()}
        holder.convertView.setOnClickListener{openDetail()}
        holder.setText(R.id.tvOrderId,"订单编号：${data.order_sn}")
        holder.setImageResource(R.id.ivShopLogo,shopLogo)
        holder.setText(R.id.tvShopName,shopName)
        // A status other than 1 or 2 leaves tvState's text as it was.
        when(data.order_status){
            1 -> holder.setText(R.id.tvState,"待核销")
            2 -> holder.setText(R.id.tvState,"已核销")
        }
        // Only status 1 makes tvCodeDetail visible. For example, status 2 hides it.
        holder.setVisibility(R.id.tvCodeDetail,data.order_status == 1)
    }
}
