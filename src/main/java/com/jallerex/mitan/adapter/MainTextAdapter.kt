/*
 * Banner adapter that pages through strings. Each page is a single-line, 11sp, vertically centred
 * TextView filling the banner, and onBindView only swaps in the page's text.
 */
package com.jallerex.mitan.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.youth.banner.adapter.BannerAdapter

class MainTextAdapter(mDatas: List<String>, val mContext: Context) :
    BannerAdapter<String, MainTextAdapter.BannerViewHolder>(mDatas) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val tx = TextView(mContext)
        tx.gravity = Gravity.CENTER_VERTICAL
        // The value is in sp, TextView's default unit, so it follows the user's font-size setting.
        tx.textSize = 11f
        tx.isSingleLine = true
        tx.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return BannerViewHolder(tx)
    }

    override fun onBindView(holder: BannerViewHolder, data: String, position: Int, size: Int) {
        holder.tx.text = data


    }

    class BannerViewHolder(var tx: TextView) : RecyclerView.ViewHolder(tx)
}
