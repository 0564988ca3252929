/*
 * Shows one merchant order passed in through the intent and lets the merchant type a 12-digit code
 * on a bottom keypad dialog to submit for that order. initView reads the order, shop name, logo
 * and id from the extras, binds the check button, then renders the order with setOrderStatus. The
 * dialog field holds the keypad dialog that is open now; its key listeners and hexiaoSuccess all
 * read it. When hexiaoSuccess is called, it closes the dialog, sets the order status to 2 and
 * renders again, so the page switches to its status-2 display.
 */
package com.jallerex.mitan.activity.merchant

import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.util.DialogViews
import com.talvetra.basemodel.apublic.util.loadImage
import com.jallerex.mitan.R
import com.jallerex.mitan.data.MerchantOrderBean
import com.jallerex.mitan.presenter.MerchantOrderDetailPresenter
import com.jallerex.mitan.view.KeyboardView
import kotlinx.android.synthetic.main.activity_merchant_order_detail.*

class MerchantOrderDetailActivity: BaseActivity<MerchantOrderDetailActivity, MerchantOrderDetailPresenter>(){

    // Null when the "data" extra is missing, and then setOrderStatus leaves every order field at
    // its layout default.
    var data: MerchantOrderBean.Data.OrderList? = null
    var shopName:String = ""
    var shopLogo:String = ""
    // Stays 0 when no "shopId" extra is given, and that 0 is sent with the code.
    var shopId:Int = 0
    // Replaced by a new dialog on each tap of tvCheck, so the listeners always act on the newest
    // one.
    var dialog: AlertDialog? = null

    override fun getLayout(): Int {
        return R.layout.activity_merchant_order_detail
    }

    override fun initPresenter(): MerchantOrderDetailPresenter? {
        return MerchantOrderDetailPresenter()
    }

    override fun initView() {
        super.initView()
        headLayout.setTitle("订单详情")
        // Binding the listener before data is read is fine, because data is only read when the
        // code is submitted.
        setKeyBoard()
        // The nullable cast gives null rather than throwing when the extra is absent.
        data = intent.getSerializableExtra("data") as MerchantOrderBean.Data.OrderList?
        shopName = intent.getStringExtra("shopName")?:""
        shopLogo = intent.getStringExtra("shopLogo")?:""
        shopId = intent.getIntExtra("shopId", 0)
        ivImg.loadImage(shopLogo)
        tvStoreName.text = shopName
        setOrderStatus()
    }

    private fun setOrderStatus() {
        if (data != null){
            // Only statuses 1 and 2 change the code line; any other value still fills in the order
            // number, time and mobile below.
            when(data!!.order_status){
                1 -> {
                    tvQuan.text = "· **** **** ****"
                }
                2 -> {
                    tvQuan.text = "· ${data!!.code}"
                    tvOrderState.text = "已核销"
                    tvOrderTips.text = "抵扣券已核销 可以把用户建立成你的流量哦"
                    tvState.text = "已核销"
                    tvCheck.visibility = View.GONE
                    // Assigning flags replaces all existing paint flags, keeping only
                    // strike-through and anti-aliasing.
                    tvQuan.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                    tvQuan.setTextColor(resources.getColor(R.color.gray999))
                    tvState.setTextColor(resources.getColor(R.color.gray999))
                }
            }
            tvOrderNo.text = data!!.order_sn
            tvTime.text = data!!.create_time
            tvAccount.text = data!!.mobile
        }

    }

    private fun setKeyBoard() {
        tvCheck.setOnClickListener {
            // Each tap builds a new dialog and binds its close, keypad and submit handlers again.
            dialog = DialogViews.showDialog(
                this@MerchantOrderDetailActivity,
                Gravity.BOTTOM,
                R.style.styleBottom, R.layout.dialog_center_input_num
            )
            //关闭键盘弹窗
            dialog!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                dialog!!.dismiss()
            }
            dialog!!.findViewById<KeyboardView>(R.id.keyboard).setOnKeyBoardClickListener(object :
                KeyboardView.OnKeyBoardClickListener {
                override fun getText(num: String) {
                    val str1 = dialog!!.findViewById<TextView>(R.id.tvNum1).text.toString()
                    val str2 = dialog!!.findViewById<TextView>(R.id.tvNum2).text.toString()
                    val str3 = dialog!!.findViewById<TextView>(R.id.tvNum3).text.toString()
                    // The three rows fill in order, four digits each; after 9 keys the rows hold
                    // "1234", "5678", "9", and once the third row has 4 digits, further keys are
                    // ignored.
                    if (str3.length == 4) {
                        return
                    }
                    when {
                        str1.length < 4 -> dialog!!.findViewById<TextView>(R.id.tvNum1).text =
                            "$str1$num"
                        str2.length < 4 -> dialog!!.findViewById<TextView>(R.id.tvNum2).text =
                            "$str2$num"
                        str3.length < 4 -> {
                            dialog!!.findViewById<TextView>(R.id.tvNum3).text = "$str3$num"
                        }
                    }
                }

                override fun delete() {
                    val str1 = dialog!!.findViewById<TextView>(R.id.tvNum1).text.toString()
                    val str2 = dialog!!.findViewById<TextView>(R.id.tvNum2).text.toString()
                    val str3 = dialog!!.findViewById<TextView>(R.id.tvNum3).text.toString()
                    // Since rows fill in order, an empty first row means all three are empty.
                    if (str1.isEmpty()) {
                        return
                    }
                    when {
                        // Removes the last digit of the last non-empty row; with rows "1234",
                        // "56", "" the second row becomes "5".
                        str3.isNotEmpty() ->                          //第3行删除
                            dialog!!.findViewById<TextView>(R.id.tvNum3).text =
                                str3.substring(0, str3.length - 1)
                        str2.isNotEmpty() ->                          //第2行删除
                            dialog!!.findViewById<TextView>(R.id.tvNum2).text =
                                str2.substring(0, str2.length - 1)
                        else ->                             //第1行删除
                            dialog!!.findViewById<TextView>(R.id.tvNum1).text =
                                str1.substring(0, str1.length - 1)
                    }
                }
            })
            dialog!!.findViewById<TextView>(R.id.tvHexiao)
                .setOnClickListener {
                    val str1 = dialog!!.findViewById<TextView>(R.id.tvNum1).text.toString()
                    val str2 = dialog!!.findViewById<TextView>(R.id.tvNum2).text.toString()
                    val str3 = dialog!!.findViewById<TextView>(R.id.tvNum3).text.toString()
                    val length = str1.length + str2.length + str3.length
                    // With fewer than 12 digits, tapping submit does nothing.
                    if (length == 12) {
                        val code = str1+str2+str3
                        // The order id falls back to 0 when no order was passed in.
                        mPresenter?.hexiao(shopId, data?.order_id?:0, code)
                    }

                }
        }
    }

    /**
     * 核销成功
     */
    fun hexiaoSuccess(){
        // Runs the same rendering as initView, now in the status-2 branch, so the code shows
        // struck through and the check button is hidden.
        dialog?.dismiss()
        data?.order_status = 2
        setOrderStatus()
    }

    override fun hideHead(): Boolean {
        return false
    }

}
