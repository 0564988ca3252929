/*
 * Shows one order in two stages. initData fills the store and coupon fields and the status layout
 * from the OrderListBean.Order passed as "orderInfo", then asks the presenter for the full detail.
 * The presenter hands the result to getOrderDetail, which fills the code, number and time fields,
 * stores shop_tel in kefuTel and only then wires the comment and call buttons. showCallWindow
 * reads kefuTel, so it shows the number from the latest detail response. loadDataRefresh repeats
 * the request with the same orderId.
 */
package com.jallerex.mitan.activity.order

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.util.DialogViews
import com.talvetra.basemodel.apublic.util.loadImage
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.user.ReleaseCommentActivity
import com.jallerex.mitan.data.OrderDetailBean
import com.jallerex.mitan.data.OrderListBean
import com.jallerex.mitan.data.StoreInfoBean
import com.jallerex.mitan.presenter.OrderDetailPresenter
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : BaseActivity<OrderDetailActivity, OrderDetailPresenter>() {
    // Stays 0 until initData copies order_id from the passed order.
    var orderId = 0
    var orderInfo: OrderListBean.Order? = null
    // Empty until getOrderDetail runs, which is also when the call button first gets its click
    // listener.
    var kefuTel = ""

    override fun initPresenter(): OrderDetailPresenter {
        return OrderDetailPresenter()
    }

    override fun initView() {
        super.initView()
        headLayout.setTitle("订单详情")
    }

    override fun initData() {
        super.initData()
        // The extra must be present, because a null result fails this cast to a non-null type.
        orderInfo = intent.getSerializableExtra("orderInfo") as OrderListBean.Order
        var status = orderInfo?.order_status
        orderInfo?.let {
            orderId = it.order_id
            ivImg.loadImage(it.shop_logo)
            tvStoreName.text = it.shop_name
            tvCouponsName.text = it.card_title
        }
        // Only 1, 2 and 3 change the layout, and any other status keeps the layout's defaults.
        // Status 2 is the only branch that keeps the comment button visible, because 1 and 3 both
        // call setBottomState.
        when (status) {
            1 -> {//待使用
                tvOrderState.text = "待使用"
                itemUseTime.visibility = View.GONE
                setBottomState()
            }
            2 -> {//待点评
                tvOrderState.text = "待点评"
                tvState.text = "已使用"
                ivOrderState.setImageResource(R.mipmap.icon_daidianpin)
                tvState.setTextColor(resources.getColor(R.color.gray999))
                // Assigning flags replaces every existing paint flag, so only strike-through and
                // anti-aliasing remain.
                tvState.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                tvOrderTips.text = "您的商家抵扣券已使用，期待下次使用。"
            }
            3 -> {//已完成
                ivOrderState.setImageResource(R.mipmap.icon_yiwancheng)
                tvOrderState.text = "已完成"
                tvState.text = "已使用"
                tvState.setTextColor(resources.getColor(R.color.gray999))
                tvState.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                setBottomState()
                tvOrderTips.text = "感谢您对商家的点评，以及支持。"
            }
        }
        mPresenter?.getOrderDetail(orderId)
    }

    override fun loadDataRefresh() {
        super.loadDataRefresh()
        mPresenter?.getOrderDetail(orderId)
    }

    override fun isLoadData() = true

    fun getOrderDetail(order: OrderDetailBean.Data.OrderInfo) {
        tvQuan.text = order.code
        tvOrderNo.text = order.order_sn
        tvTime.text = order.create_time
        tvUseTime.text = order.use_time.toString()
        kefuTel = order.shop_tel
        //去点评
        tvComment.setOnClickListener {
            // The ShopInfo is built from the list item, except shop_id, which comes from the
            // detail response.
            orderInfo?.let {
                val bundle = Bundle()
                val shop = StoreInfoBean.ShopInfo()
                // The addr field carries the coupon title, not an address.
                shop.addr = it.card_title
                shop.shop_logo = it.shop_logo
                shop.shop_name = it.shop_name
                shop.shop_id = order.shop_id
                bundle.putSerializable("data", shop)
                toActivity(ReleaseCommentActivity::class.java, bundle)
            }
        }
        //拨打电话
        tvCall.setOnClickListener {
            showCallWindow()
        }
    }

    private fun setBottomState() {
        // The cast requires tvCall to sit directly in a RelativeLayout. Centring it fills the
        // space left by the hidden comment button.
        var params = tvCall.layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        tvCall.layoutParams = params
        tvComment.visibility = View.GONE
    }

    override fun getLayout(): Int {
        return R.layout.activity_order_detail
    }

    override fun hideHead(): Boolean {
        return false
    }

    fun showCallWindow() {
        // The dialog is built from user_dialog_bottom_tel, so the three view IDs below must exist
        // in that layout.
        val dialog: AlertDialog = DialogViews.showDialog(this, layoutResID = R.layout.user_dialog_bottom_tel)
        dialog.findViewById<TextView>(R.id.tvTelCancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.tvKefuTel).text = "呼叫 " + kefuTel
        dialog.findViewById<FrameLayout>(R.id.itemTel).setOnClickListener {
            callMobile(kefuTel)
            dialog.dismiss()
        }
    }

}
