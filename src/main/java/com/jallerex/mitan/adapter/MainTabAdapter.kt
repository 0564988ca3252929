/*
 * Banner adapter whose pages are category grids. Each page's List<CateBean.Cate> is rendered by a
 * MainTabListAdapter inside a 5-column RecyclerView, so a 12-item page lays out as rows of 5, 5
 * and 2.
 */
package com.jallerex.mitan.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.youth.banner.adapter.BannerAdapter
import com.jallerex.mitan.data.CateBean

class MainTabAdapter(mDatas: List<List<CateBean.Cate>>, val mContext: Context) :
    BannerAdapter<List<CateBean.Cate>, MainTabAdapter.BannerViewHolder>(mDatas) {
    /**
     * city is read when a page binds and copied into that page's MainTabListAdapter. Pages bound
     * earlier keep the old value until they are bound again.
     */
    var city:String = ""
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val recycler = RecyclerView(mContext)
        recycler.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return BannerViewHolder(recycler)
    }
    override fun onBindView(holder: BannerViewHolder, data: List<CateBean.Cate>, position: Int, size: Int) {

        // The layout manager and adapter are replaced on every bind, so a reused page shows only
        // its new data.
        holder.recycler.layoutManager = GridLayoutManager(mContext,5)

        holder.recycler.adapter = MainTabListAdapter(mContext,data,city)
    }



    class BannerViewHolder(var recycler: RecyclerView) : RecyclerView.ViewHolder(recycler)
}
