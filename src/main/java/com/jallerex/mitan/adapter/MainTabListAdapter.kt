/*
 * Renders category cells with a name and an optional icon. A tap opens ClassifyActivity with the
 * category id and name, a city, and the host MainActivity's lat and lon.
 */
package com.jallerex.mitan.adapter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.MainActivity
import com.jallerex.mitan.activity.search.ClassifyActivity
import com.jallerex.mitan.data.CateBean

/**
 * *** 分类 ***
 */
class MainTabListAdapter(
    context: Context,
    list: List<CateBean.Cate>,
    val city:String
) :
    BaseRecyclerAdapter<CateBean.Cate>(context, list, R.layout.item_list_tab) {

    override fun convert(holder: RecyclerViewHolder, data: CateBean.Cate, position: Int) {

        holder.setText(R.id.tvName, data.cate_name)
        // When photo is empty, setImageResource is skipped and ivIcon is left as it was.
        if (!TextUtils.isEmpty(data.photo)) {
            holder.setImageResource(R.id.ivIcon, data.photo)
        }
        holder.convertView.setOnClickListener {
            // The host Context must be MainActivity. Any other host throws ClassCastException when
            // a cell is tapped.
            val activity = mContext as MainActivity
            val bundle = Bundle()
            bundle.putInt("cateId", data.cate_id)
            bundle.putString("cateName", data.cate_name)
            // A non-empty adapter city wins. An empty one falls back to MainActivity's city at tap
            // time.
            bundle.putString("city",if (TextUtils.isEmpty(city))activity.city else city)
            bundle.putDouble("lat",activity.lat)
            bundle.putDouble("lon",activity.lon)
            activity.toActivity(
                ClassifyActivity::class.java, bundle
            )
        }
    }
}
