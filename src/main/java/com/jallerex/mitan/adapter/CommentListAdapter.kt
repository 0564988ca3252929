/*
 * Binds each DynamicList.Dynamic into an item_list_comment row showing avatar, nickname, time and
 * content. Tapping the avatar opens UserPageActivity for that item's user.
 */
package com.jallerex.mitan.adapter

import android.content.Context
import android.os.Bundle

import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.user.UserPageActivity
import com.jallerex.mitan.data.DynamicList

class CommentListAdapter(context: Context, list: List<DynamicList.Dynamic>) :
    BaseRecyclerAdapter<DynamicList.Dynamic>(context, list, R.layout.item_list_comment) {

    override fun convert(holder: RecyclerViewHolder, data: DynamicList.Dynamic, position: Int) {
        // The click handler casts mContext to BaseActivity, so a host of any other Context type
        // throws ClassCastException on tap.
        holder.setOnClickListener(R.id.ivUser) {
            val bundle = Bundle()
            // user_id is turned into text by the template, so UserPageActivity receives it as a
            // String under "uid".
            bundle.putString("uid", "${data.user_id}")
            (mContext as BaseActivity<*, *>).toActivity(UserPageActivity::class.java,bundle)
        }
        holder.setCircleImageResource(R.id.ivUser, data.face)
        holder.setText(R.id.tvName, data.nickname)
        holder.setText(R.id.tvTime, data.create_time)
        holder.setText(R.id.tvContent, data.content)
    }


}
