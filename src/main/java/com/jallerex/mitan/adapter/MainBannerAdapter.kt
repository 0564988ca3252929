/*
 * Banner adapter for a list of image URLs. onCreateHolder builds each page as a full-size,
 * center-cropped ImageView, and onBindView loads that page's string into it with Glide.
 */
package com.jallerex.mitan.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

class MainBannerAdapter(mDatas: List<String>, val mContext: Context) :
    BannerAdapter<String, MainBannerAdapter.BannerViewHolder>(mDatas) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(mContext)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: String, position: Int, size: Int) {
        // Glide ties the request to mContext's lifecycle. Loading into a reused ImageView cancels
        // that view's earlier request.
        Glide.with(mContext).load(data).into(holder.imageView)
    }

    class BannerViewHolder(var imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
