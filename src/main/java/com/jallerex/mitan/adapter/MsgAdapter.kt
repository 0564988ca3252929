/*
 * Binds each notice message to a row showing its time, title and description, and opens the
 * message's url in WebViewActivity, titled as message details, when the detail button is tapped.
 */
package com.jallerex.mitan.adapter

import android.content.Context
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder
import com.talvetra.basemodel.apublic.base.WebViewActivity
import com.jallerex.mitan.R
import com.jallerex.mitan.data.MsgBean

class MsgAdapter(context: Context, list: List<MsgBean.Msg>) : BaseRecyclerAdapter<MsgBean.Msg>(context, list, R.layout.item_list_notice_msg) {

    override fun convert(holder: RecyclerViewHolder, data: MsgBean.Msg, position: Int) {
        holder.setText(R.id.tvTime, data.create_time)
        holder.setText(R.id.tvTitle, data.title)
        holder.setText(R.id.tvContent, data.desc)
        // The tvCount marker shows only while is_look is 0; any other value hides it.
        holder.setVisibility(R.id.tvCount, data.is_look == 0)
        holder.setOnClickListener(R.id.tvDetail) {
            // The adapter's context has to be a BaseActivity, because the cast happens on each
            // tap.
            WebViewActivity.start(mContext as BaseActivity<*,*>, "消息详情", data.url)
        }
    }

}
