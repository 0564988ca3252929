/*
 * Builds the "me" tab: a header with the user's name, masked phone, avatar and unread count, a
 * three-tile order grid, a six-tile service grid, and a bottom dialog for calling customer
 * service. initView wires every click handler once, and most actions first pass a login check.
 * initData and onResume ask MePresenter for data; getUserData fills the header and grids from the
 * result, and searchSuccess opens the audit screen. The fields shopStatus and kefuTel link the
 * callbacks to the click handlers, so what a tile does depends on the last data stored there.
 */
package com.jallerex.mitan.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.basemodel.apublic.base.BaseFragment
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.manager.checkLogin
import com.talvetra.basemodel.apublic.manager.setOnCheckLoginListener
import com.talvetra.basemodel.apublic.util.DialogViews
import com.talvetra.basemodel.apublic.util.SPUtils
import com.talvetra.basemodel.apublic.util.loadCircularImage
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.MainActivity
import com.jallerex.mitan.activity.merchant.MerchantCenterActivity
import com.jallerex.mitan.activity.order.MyOrderListActivity
import com.jallerex.mitan.activity.user.AuditStateActivity
import com.jallerex.mitan.activity.user.MerchantJoinActivity
import com.jallerex.mitan.activity.user.MsgListActivity
import com.jallerex.mitan.activity.user.MyCollectionActivity
import com.jallerex.mitan.activity.user.MyHelpActivity
import com.jallerex.mitan.activity.user.UserPageActivity
import com.jallerex.mitan.adapter.MyServiceAdapter
import com.jallerex.mitan.data.MerchantsInfoBean
import com.jallerex.mitan.data.MyService
import com.jallerex.mitan.data.UserInfoBean
import com.jallerex.mitan.presenter.MePresenter
import com.jallerex.xinyuexin.account.ui.AboutActivity
import com.jallerex.xinyuexin.account.ui.SettingActivity

class MeFragment : BaseFragment<MeFragment, MePresenter, MainActivity>() {

    /**
     * Chooses the action of the merchant tile (position 5): 0, 1, 2 and 3 each have a branch, and
     * any other value does nothing. getUserData sets it, and onResume resets it to 0 when no user
     * id is stored.
     */
    var shopStatus: Int = 0
    /**
     * This fragment only reads this public var, both when it builds the call dialog text and when
     * it dials.
     */
    var kefuTel: String = ""

    /**
     * Order matters: a tile's position is sent as the "index" extra, and getUserData writes
     * count1..count3 into positions 0..2.
     */
    val orderService = arrayListOf(
            MyService(R.mipmap.icon_daishiyong, "待使用"),
            MyService(R.mipmap.icon_daipinjia, "待点评"),
            MyService(R.mipmap.icon_wancheng, "已完成"),
    )

    /**
     * The click handler switches on position, so reordering these entries changes which action
     * each tile runs. getUserData rewrites entry 5 in place.
     */
    val otherService = arrayListOf(
            MyService(R.mipmap.icon_collection, "我的收藏"),
            MyService(R.mipmap.icon_share, "分享好友"),
            MyService(R.mipmap.icon_help, "帮助反馈"),
            MyService(R.mipmap.icon_kefu, "联系客服"),
            MyService(R.mipmap.icon_about, "关于我们"),
            MyService(R.mipmap.icon_shangjia_ruzhu, "商家入驻"),
    )

    override fun initPresenter(): MePresenter {
        return MePresenter()
    }

    override fun initView(view: View) {
        super.initView(view)

        requireView().findViewById<RecyclerView>(R.id.listOrder)
                .apply {
                    this.layoutManager = GridLayoutManager(activity, 3)
                    // activity!! throws if the fragment is not attached when this runs.
                    this.adapter = MyServiceAdapter(activity!!, orderService).apply {
                        setOnItemClickListener { view, holder, i ->
                            if (checkLogin()) {
                                val bundle = Bundle().apply {
                                    // For example, tapping the second tile (待点评) sends index 1.
                                    this.putInt("index", i)
                                }
                                mActivity?.toActivity(MyOrderListActivity::class.java, bundle)
                            }
                        }
                    }
                }

        requireView().findViewById<TextView>(R.id.tvToLogin)
                .setOnCheckLoginListener {

                }

        requireView().findViewById<RecyclerView>(R.id.listService)
                .apply {
                    this.layoutManager = GridLayoutManager(activity, 4)
                    this.adapter = MyServiceAdapter(activity!!, otherService).apply {
                        setOnItemClickListener { view, holder, i ->
                            if (checkLogin()) {
                                // This is reached only when checkLogin() returns true. Each branch
                                // number is the entry's position in otherService.
                                when (i) {
                                    0 -> {
                                        mActivity?.toActivity(MyCollectionActivity::class.java,null)
                                    }
                                    1 -> {
                                        DialogViews.showShareWindow(activity!!) {
                                        }
                                    }
                                    2 -> {
                                        mActivity?.toActivity(MyHelpActivity::class.java,null)
                                    }
                                    3 -> {
                                        showCallWindow()
                                    }
                                    4 -> {
                                        mActivity?.toActivity(AboutActivity::class.java,null)
                                    }
                                    5 -> {
                                        // The action comes from the stored status and not from the
                                        // tile's title. Status 2 only asks the presenter for the
                                        // shop state and does not navigate here.
                                        when(shopStatus){
                                            0->{
                                                mActivity?.toActivity(MerchantJoinActivity::class.java,null)
                                            }
                                            1->{
                                                mActivity?.toActivity(MerchantCenterActivity::class.java,null)
                                            }
                                            2->{
                                                mPresenter?.searchShopState()
                                            }
                                            3->{
                                                // For status 3 the bundle carries only the state.
                                                // searchSuccess also adds the refusal text.
                                                val bundle = Bundle().apply {
                                                    this.putInt("state",shopStatus)
                                                }
                                                mActivity?.toActivity(AuditStateActivity::class.java,bundle)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

        // Settings, messages, user center and all coupons all go through setOnCheckLoginListener
        // and not a plain click listener.
        requireView().findViewById<ImageView>(R.id.ivSetting)
                .setOnCheckLoginListener {
                    mActivity?.toActivity(SettingActivity::class.java,null)
                }

        requireView().findViewById<ImageView>(R.id.ivMsg)
                .setOnCheckLoginListener {
                    mActivity?.toActivity(MsgListActivity::class.java,null)
                }

        requireView().findViewById<TextView>(R.id.tvUserCenter)
                .setOnCheckLoginListener {
                    mActivity?.toActivity(UserPageActivity::class.java,null)
                }

        requireView().findViewById<TextView>(R.id.tvAllCoupons)
                .setOnCheckLoginListener {
                    // The bundle is null, so no "index" extra is sent, unlike taps in the order
                    // grid.
                    mActivity?.toActivity(MyOrderListActivity::class.java,null)
                }
    }

    fun showCallWindow() {
        // The dialog layout must contain tvTelCancel, tvKefuTel and itemTel. Otherwise
        // findViewById returns null and the calls below throw.
        val dialog: Dialog = DialogViews.showDialog(activity!!, layoutResID = R.layout.user_dialog_bottom_tel)
        dialog.findViewById<TextView>(R.id.tvTelCancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.tvKefuTel).apply {
            // The label is fixed when the dialog opens. For example, kefuTel "400" shows "呼叫 400".
            this.text = "呼叫 $kefuTel"
        }
        dialog.findViewById<FrameLayout>(R.id.itemTel).apply {
            this.setOnClickListener {
                // The number dialed is read at tap time, so it reflects kefuTel's current value,
                // which is empty until the about data's tel arrives.
                mActivity?.callMobile(kefuTel)
                dialog.dismiss()
            }
        }
    }

    override fun initData() {
        super.initData()
        // The service number is requested whether or not anyone is logged in. User data is
        // requested only when a non-empty USER_ID is stored.
        mPresenter?.getKefuTel()
        val userId = SPUtils.get(activity, Constants.USER_ID, "")
        if (!TextUtils.isEmpty(userId)) {
            mPresenter?.getUserData()
        }
    }

    override fun onResume() {
        super.onResume()
        // The id is read again on every resume, so coming back from login or logout switches the
        // header between the profile views and the login prompt.
        val userId = SPUtils.get(activity, Constants.USER_ID, "")
        if (!TextUtils.isEmpty(userId)) {
            requireView().findViewById<TextView>(R.id.tvNickName).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPhone).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvToLogin).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvUserCenter).visibility = View.VISIBLE
            mPresenter?.getUserData()
        } else {
            requireView().findViewById<TextView>(R.id.tvNickName).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvPhone).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvUserCenter).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvToLogin).visibility = View.VISIBLE
            // Only the status is reset. The title and icon of otherService[5] stay as the last
            // getUserData left them.
            shopStatus = 0
        }
    }

    fun getUserData(userInfo: UserInfoBean.Data.UserInfo) {
        // The masking needs a mobile of at least 7 characters, or replaceRange throws. Only
        // positions 3..6 are hidden, e.g. "13800138000" shows "138****8000".
        requireView().findViewById<TextView>(R.id.tvNickName).text = userInfo.nickname
        // hide the middle four digits of the phone number
        requireView().findViewById<TextView>(R.id.tvPhone).text =
                userInfo.mobile.replaceRange(3, 7, "****")
        requireView().findViewById<ImageView>(R.id.ivHead)
                .loadCircularImage(userInfo.face)
        // Each count lands on the tile at the same position, and the adapter redraw below shows
        // the new nums.
        orderService[0].num = userInfo.count1
        orderService[1].num = userInfo.count2
        orderService[2].num = userInfo.count3
        requireView().findViewById<RecyclerView>(R.id.listOrder).adapter?.notifyDataSetChanged()
        // The badge hides at 0, caps at "99+" above 99, and shows the exact number otherwise. For
        // example, 120 shows "99+" and 5 shows "5".
        if (userInfo.message_num == 0) {
            requireView().findViewById<TextView>(R.id.tvMsgCount).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvMsgCount).visibility = View.VISIBLE
            if (userInfo.message_num > 99) {
                requireView().findViewById<TextView>(R.id.tvMsgCount).text = "99+"
            } else {
                requireView().findViewById<TextView>(R.id.tvMsgCount).text = userInfo.message_num.toString()
            }
        }
        // Any shop_status other than 1 restores the join title and icon. The tap action still
        // follows the stored value, so 2 and 3 show the join tile but take their own branches.
        shopStatus = userInfo.shop_status
        if (userInfo.shop_status == 1) {
            otherService[5].title = "商家中心"
            otherService[5].logo = R.mipmap.icon_merchant_center
        } else {
            otherService[5].title = "商家入驻"
            otherService[5].logo = R.mipmap.icon_shangjia_ruzhu
        }
        requireView().findViewById<RecyclerView>(R.id.listService).adapter?.notifyDataSetChanged()
    }

    /**
     * The state sent is the shopStatus stored when this runs, along with the shop's refusal
     * content. shop_info is read without a null check.
     */
    fun searchSuccess(data: MerchantsInfoBean.Data) {
        val bundle = Bundle().apply {
            this.putInt("state",shopStatus)
            this.putString("refuse",data.shop_info.refuse_content)
        }
        mActivity?.toActivity(AuditStateActivity::class.java,bundle)
    }

    /**
     * initView's lookups by id all depend on this layout containing those views.
     */
    override fun getLayout(): Int {
        return R.layout.fragment_me
    }

}
