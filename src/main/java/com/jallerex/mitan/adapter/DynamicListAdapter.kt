/*
 * Binds CommentBean reviews into item_list_dynamic rows showing a shop header, reviewer, star
 * rating, text, counts and photos. The comma-separated photos string decides whether one large
 * image or a 3-column grid of Img_Adapter thumbnails is shown. Tapping the shop header opens
 * StoreDetailActivity with shop_id, and tapping the row opens DynamicDetailActivity with the whole
 * bean and isMe. Before each start, the target's class name is passed to
 * ActivityController.removeActivity.
 */
package com.jallerex.mitan.adapter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvetra.basemodel.apublic.adapter.Img_Adapter
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder
import com.talvetra.basemodel.apublic.controller.ActivityController
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.comment.DynamicDetailActivity
import com.jallerex.mitan.activity.store.StoreDetailActivity
import com.jallerex.mitan.data.CommentBean


/**
 * isMe is only forwarded to DynamicDetailActivity under "isMe", and it defaults to false.
 */
class DynamicListAdapter (
    context: Context,
    list: List<CommentBean>,
    val isMe: Boolean = false
) :
    BaseRecyclerAdapter<CommentBean>(context, list, R.layout.item_list_dynamic) {

    override fun convert(holder: RecyclerViewHolder, data: CommentBean, position: Int) {
        val photo = holder.getView<RecyclerView>(R.id.itemList)
        // A new 3-column layout manager and Img_Adapter are installed on every bind, so a recycled
        // row never keeps the previous review's photos.
        photo?.layoutManager = GridLayoutManager(mContext, 3)
        val list= ArrayList<String>()
        // TextUtils.isEmpty keeps an empty photos string out of the list, so it stays empty.
        // "a.jpg,b.jpg" gives two entries.
        if (!TextUtils.isEmpty(data.photos)){
            list.addAll(data.photos.split(","))
        }
        photo?.adapter = Img_Adapter(mContext,list)

        holder.setOnClickListener(R.id.itemStore) {
            val bundle = Bundle()
            bundle.putInt("shopId", data.shop_id)
            ActivityController.removeActivity(arrayOf(StoreDetailActivity::class.java.name))
            (mContext as BaseActivity<*, *>).toActivity(StoreDetailActivity::class.java, bundle)
        }
        holder.setOnClickListener(R.id.items) {
            val bundle = Bundle()
            bundle.putBoolean("isMe", isMe)
            // The whole bean goes into the Bundle, which compiles only because CommentBean is
            // Serializable.
            bundle.putSerializable("data", data)
            ActivityController.removeActivity(arrayOf(DynamicDetailActivity::class.java.name))
            (mContext as BaseActivity<*, *>).toActivity(
                DynamicDetailActivity::class.java,bundle)
        }
        holder.setImageResource(R.id.ivShopLogo, data.shop_logo)
        holder.setText(R.id.tvShopName, data.shop_name)
        holder.setText(R.id.tvAddress, data.addr)
        holder.setCircleImageResource(R.id.ivUser, data.face)
        holder.setText(R.id.tvName, data.nickname)
        holder.setText(R.id.tvRank, "${data.xing}")
        holder.setText(R.id.tvContent, "${data.content}")
        holder.setText(R.id.tvTime, "${data.create_time}")
        holder.setText(R.id.tvLike, "${data.zan}")
        holder.setText(R.id.tvComments, "${data.pl_count}")
        val ratingBar = holder.getView<RatingBar>(R.id.ratingBar)
        // xing feeds both tvRank and the RatingBar. For example, xing 4 shows "4" and a rating of
        // 4.0.
        ratingBar?.rating = data.xing.toFloat()
        val views = holder.getView<TextView>(R.id.tvLike)
        // is_zan 0 picks the unselected like icon, and any other value picks the selected one.
        views?.let { setDrawLeftState(it, if (data.is_zan==0) R.mipmap.icon_dianzan_umselect else R.mipmap.icon_dianzan_select)  }
        // For example, views 12 renders as "浏览12次".
        holder.setText(R.id.tvNum,"浏览${data.views}次")
        // Exactly one photo shows ivPhoto, and two or more show the grid instead. Zero hides both,
        // and ivSingle is given an empty path.
        holder.setVisibleOrGone(R.id.ivPhoto,list.size == 1)
        holder.setVisibleOrGone(R.id.itemList,list.size > 1)
        holder.setImageResource(R.id.ivSingle,if(list.size == 1){list[0]}else{""})
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are first set to its
     * minimum size. Without that the icon would have zero size.
     */
    private fun setDrawLeftState(view: TextView, res: Int) {
        val drawable = mContext.resources.getDrawable(res)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        view.setCompoundDrawables(drawable, null, null, null)
    }
}
