/*
 * Two-column grid of image strings for the merchant photo screen, with pull-to-refresh, load-more
 * and network loading all turned off. The host activity fills the grid through setImageList with a
 * comma-separated string and switches delete mode with setAdapterState. It reads the chosen images
 * with getSelectImgs. Each selection tap asks the activity to refresh its selected count.
 */
package com.jallerex.mitan.fragment

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvetra.basemodel.apublic.base.BaseListFragment
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.jallerex.mitan.activity.merchant.MerchantPhotoManagerActivity
import com.jallerex.mitan.adapter.UpdateImageAdapter

class MerchantPhotoManagerFragment : BaseListFragment<MerchantPhotoManagerFragment, BasePresenter<MerchantPhotoManagerFragment>, MerchantPhotoManagerActivity, String>() {
    override fun getAdapter(): BaseRecyclerAdapter<String> {
        return UpdateImageAdapter(activity!!,mdatas).apply {
            setOnImgSelectClickListener {
                mActivity?.refreshSelectNum()
            }
        }
    }



    /**
     * Left empty because data only arrives through setImageList.
     */
    override fun onRefreshOrLoadMoreData() {

    }

    override fun initPresenter(): BasePresenter<MerchantPhotoManagerFragment> {
        return BasePresenter()
    }

    override fun initView(view: View) {
        super.initView(view)
        setRecyclerViewMargin(15f,0f,5f,0f)
        setPullEnable(false)
        setLoadEnable(false)
    }

    /**
     * Two columns per row.
     */
    override fun listLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(activity!!,2)
    }

    /**
     * Switches the adapter between delete and normal mode, then redraws every cell.
     */
    fun setAdapterState(delete:Boolean){
        (mAdapter as UpdateImageAdapter?)?.isDelete = delete
        mAdapter?.notifyDataSetChanged()
    }

    fun getSelectImgs():ArrayList<String>{
        val list = ArrayList<String>()
        // selects is walked by index, so it must line up with mdatas. When mdatas is empty, an
        // empty list is returned.
        val adapter = mAdapter as UpdateImageAdapter
        if (mdatas.size>0){
            adapter.selects.forEachIndexed { index, selected ->
                if (selected){
                    list.add(mdatas[index])
                }
            }
        }
        return list
    }

    fun setImageList(imgs:String){
        mdatas.clear()
        if (!TextUtils.isEmpty(imgs)) {
            // For example, "x,y" gives two entries. An empty string gives none, whereas split
            // alone would give one empty entry.
            mdatas.addAll(imgs.split(","))
        }
        (mAdapter as UpdateImageAdapter?)?.notifyRefreshData()
    }

}
