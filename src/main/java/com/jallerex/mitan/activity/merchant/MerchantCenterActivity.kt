/*
 * Shows a merchant's shop summary, refetching it through MerchantCenterPresenter on every onResume
 * so that returning from the photo, info or order screens shows fresh values.
 * getMerchantCenterData binds the data to views and also attaches the info and more click
 * handlers. Those two views therefore act only after data has been bound, and each refresh
 * replaces their handlers with ones using the latest shop.
 */
package com.jallerex.mitan.activity.merchant

import android.os.Bundle
import android.text.TextUtils

import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.util.loadImage
import com.jallerex.mitan.R
import com.jallerex.mitan.data.MerchantsInfoBean
import com.jallerex.mitan.presenter.MerchantCenterPresenter
import kotlinx.android.synthetic.main.activity_merchant_center.*

class MerchantCenterActivity : BaseActivity<MerchantCenterActivity, MerchantCenterPresenter>() {

    override fun initPresenter() = MerchantCenterPresenter()

    override fun getLayout() = R.layout.activity_merchant_center

    override fun isLoadData() = true

    override fun initView() {
        super.initView()
        fullScreen(this)
        setStatusColor(false)

        tvPhoto.setOnClickListener {
            toActivity(MerchantPhotoManagerActivity::class.java, null)
        }
    }

    override fun onResume() {
        super.onResume()

        mPresenter?.getMerchantCenterData()
    }

    fun getMerchantCenterData(data: MerchantsInfoBean.Data) {
        tvName.text = data.shop_info.shop_name
        // The same fen score is shown as text and as the star rating.
        tvEvaluation.text = data.shop_info.fen.toString()
        star.rating = data.shop_info.fen.toFloat()
        tvCommentNum.text = "${data.shop_info.pl_count}人评价"
        tvType.text = "经营类型：${data.shop_info.cate_name}"
        tvTime.text = "营业时间: ${if (TextUtils.isEmpty(data.shop_info.yy_time)) "未设置" else data.shop_info.yy_time}"
        // A null addrs leaves an empty second address line rather than the text "null".
        tvAddress.text = "${data.shop_info.addr}\n${data.shop_info.addrs?:""}"
        tvAuditNum.text = data.shop_info.count1.toString()
        tvNum.text = data.shop_info.count2.toString()
        ivImg.loadImage(data.shop_info.shop_logo?:"")

        tvInfo.setOnClickListener {
            toActivity(MerchantInfoManagerActivity::class.java, null)
        }
        tvMore.setOnClickListener {
            val bundle = Bundle()
            // These keys match the extras read in MerchantOrderActivity.initView.
            bundle.putInt("shopId", data.shop_info.shop_id)
            bundle.putString("shopName", data.shop_info.shop_name)
            bundle.putString("shopLogo", data.shop_info.shop_logo?:"")
            toActivity(MerchantOrderActivity::class.java,bundle)
        }
    }
}
