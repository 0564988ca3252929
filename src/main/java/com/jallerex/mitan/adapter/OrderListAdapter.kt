/*
 * Binds each order to a row showing its order number, shop logo, shop name, card title and a
 * status label. Tapping the detail button passes the whole order to OrderDetailActivity.
 */
package com.jallerex.mitan.adapter

import android.content.Context
import android.os.Bundle
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.order.OrderDetailActivity
import com.jallerex.mitan.data.OrderListBean

class OrderListAdapter(context: Context, list: List<OrderListBean.Order>) : BaseRecyclerAdapter<OrderListBean.Order>(context, list, R.layout.item_list_order) {

    override fun convert(holder: RecyclerViewHolder, data: OrderListBean.Order, position: Int) {
        // The whole order goes to the detail screen under "orderInfo".
        holder.setOnClickListener(R.id.tvDetail) {
            val bundle = Bundle()
            // putSerializable needs OrderListBean.Order to implement Serializable.
            bundle.putSerializable("orderInfo",data)
            (mContext as BaseActivity<*,*>).toActivity(OrderDetailActivity::class.java,bundle)
        }

        // The number is prefixed with a fixed label meaning "order number".
        holder.setText(R.id.tvNum, "订单编号：${data.order_sn}")
        holder.setImageResource(R.id.ivImg, data.shop_logo)
        holder.setText(R.id.tvMerchantsName, data.shop_name)
        holder.setText(R.id.tvName, data.card_title)

        // Status 1 shows as awaiting use, 2 as awaiting review and 3 as completed. Other values
        // set no status text here.
        when(data.order_status){
            1-> holder.setText(R.id.tvStatus,"待使用")
            2-> holder.setText(R.id.tvStatus,"待点评")
            3-> holder.setText(R.id.tvStatus,"已完成")
        }
        // The review entry tvDianPin is visible only for status 2, which matches the
        // awaiting-review label.
        holder.setVisibility(R.id.tvDianPin,data.order_status == 2)
    }


}
