/*
 * Loads a shop's stored details and lets the user edit the name, location, logo, contact fields
 * and nearest subway station, then sends them all through the presenter when the header's right
 * title is tapped. The presenter answers through getMerchantInfo with the loaded shop, and through
 * getSubWayData with either a city's line list (id 0) or one line's stations. The fields below
 * hold what the save call sends. They are first filled from the loaded shop, then changed by the
 * name and location screens' results and by the two-column subway picker. The picker can only open
 * after the line list for the city has arrived.
 */
package com.jallerex.mitan.activity.merchant

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.util.DialogViews
import com.talvetra.basemodel.apublic.util.PictureSelectorUtil
import com.talvetra.basemodel.apublic.util.loadImage
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.search.SearchLocationActivity
import com.jallerex.mitan.adapter.SelectLocationAdapter
import com.jallerex.mitan.data.MerchantsInfoBean
import com.jallerex.mitan.data.SubwayDataBean
import com.jallerex.mitan.presenter.MerchantInfoManagerPresenter
import com.jallerex.mitan.util.toEmptyDouble
import kotlinx.android.synthetic.main.activity_merchant_info_manager.*

/**
 * 商家信息修改
 */
class MerchantInfoManagerActivity : BaseActivity<MerchantInfoManagerActivity, MerchantInfoManagerPresenter>() {
    // prov, city, area, shopId, lat, lon, line_id and station_id are sent by the save call; they
    // stay empty or zero until getMerchantInfo fills them.
    var prov: String = ""
    var city: String = ""
    var area: String = ""
    var station_id: Int = 0
    var shopId: Int = 0
    var lon: Double = 0.0
    var lat: Double = 0.0
    var img: String = ""
    var line_id: Int = 0
    var address: String = ""
    // Line list for the current city, set only when getSubWayData gets id 0; while it is null the
    // picker does not open.
    var mSubWayData: SubwayDataBean? = null
    // lineName, subName, selectSubId and selectLineId hold the picker's pending choice, copied
    // into line_id and station_id only by the confirm button.
    var lineName: String = ""
    var subName: String = ""
    var selectSubId: Int = 0
    var selectLineId: Int = 0
    // The open picker; getSubWayData fills its station column through this reference.
    var dialog: AlertDialog? = null

    override fun hideHead(): Boolean {
        return false
    }

    override fun isLoadData(): Boolean {
        return true
    }

    override fun initPresenter(): MerchantInfoManagerPresenter {
        return MerchantInfoManagerPresenter()
    }

    override fun initView() {
        super.initView()
        headLayout.setTitle("商家基础信息管理")
        headLayout.setRightTitle("保存")
        tvMerchantName.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("name", tvMerchantName.text.toString())
            // Request code 100 pairs with the branch in onActivityResult that expects result code
            // 100 and a "name" extra.
            toActivityResult(UpdateMerchantNameActivity::class.java, 100, bundle)
        }
        tvAddress.setOnClickListener {
            // Request code 200 pairs with the location branch in onActivityResult.
            toActivityResult(SearchLocationActivity::class.java, 200)
        }
        tvChangeImg.setOnClickListener {
            // The picked image path replaces img, which the save call sends as the logo.
            PictureSelectorUtil.selectImg(this) {
                img = it
                ivImg.loadImage(img)
            }
        }
        headLayout.setOnRightTitleClickListener {
            val name = tvMerchantName.text.toString()
            // address is re-read from the field here, so typed edits override the text set by the
            // location screen.
            address = edAddress.text.toString()
            val addressDetail = edAddress1.text.toString()
            val time = edTime.text.toString()
            val phone = edPhone.text.toString()
            val qq = edQQ.text.toString()
            val weixin = edWeixin.text.toString()
            // Argument order matters to the presenter: lat comes before lon, and line_id before
            // station_id.
            mPresenter?.updateMerchantInfo(
                shopId,
                img,
                name,
                prov,
                city,
                area,
                address,
                addressDetail,
                time,
                phone,
                lat,
                lon,
                line_id,
                station_id,
                qq,
                weixin
            )
        }
    }

    override fun loadDataRefresh() {
        super.loadDataRefresh()
        // Refresh fetches the shop again; the reply arrives at getMerchantInfo and resets every
        // edited field.
        mPresenter?.getMerchantInfo()
    }

    override fun initData() {
        super.initData()
        mPresenter?.getMerchantInfo()
    }

    fun getMerchantInfo(shopInfo: MerchantsInfoBean.Data.ShopInfo) {
        ivImg.loadImage(shopInfo.shop_logo ?: "")
        tvMerchantName.text = shopInfo.shop_name
        tvAddress.text = "${shopInfo.prov} ${shopInfo.city} ${shopInfo.area}"
        edAddress.setText(shopInfo.addr)
        edAddress1.setText(shopInfo.addrs ?: "")
        edTime.setText(shopInfo.yy_time ?: "")
        edPhone.setText(shopInfo.shop_tel ?: "")
        edQQ.setText(shopInfo.qq ?: "")
        edWeixin.setText(shopInfo.weixin ?: "")
        lat = shopInfo.wd.toEmptyDouble()
        lon = shopInfo.jd.toEmptyDouble()
        prov = shopInfo.prov
        city = shopInfo.city
        area = shopInfo.area
        shopId = shopInfo.shop_id
        line_id = shopInfo.line_id
        station_id = shopInfo.station_id

        // Requests the line list for the shop's city; the reply sets mSubWayData, which the picker
        // below needs.
        mPresenter?.getSubway(city)
        // A shop with no line id hides the subway row and attaches no picker listener at all.
        if (line_id == 0) {
            tvSelectSubway.visibility = View.GONE
            ditie.visibility = View.GONE
        } else {
            tvSelectSubway.text = shopInfo.line_name + " " + shopInfo.station_name
            tvSelectSubway.setOnClickListener {
                // Taps made before the line list arrives do nothing.
                if (mSubWayData == null) {
                    return@setOnClickListener
                }
                dialog = DialogViews.showDialog(this, layoutResID = R.layout.dialog_bottom_select_data)
                dialog!!.findViewById<TextView>(R.id.tvTitle).text = "选择所在地铁站点"
                // The first line is preselected and its stations are requested at once, so the
                // second column fills when getSubWayData answers with that line's id.
                selectLineId = mSubWayData!!.list[0].subway_id
                lineName = mSubWayData!!.list[0].subway_name
                mPresenter?.getSubway(city, mSubWayData!!.list[0].subway_id)
                dialog!!.findViewById<RecyclerView>(R.id.listData1)
                    .layoutManager = LinearLayoutManager(this)
                val stringList = mSubWayData!!.list.map { item ->
                    item.subway_name
                }
                // The tapped position indexes mSubWayData.list directly, which matches because
                // stringList was mapped from that list in the same order.
                val adapter = SelectLocationAdapter(this, stringList, 0).apply {
                    setOnItemSelectClickListener {
                        lineName = mSubWayData!!.list[it].subway_name
                        selectLineId = mSubWayData!!.list[it].subway_id
                        mPresenter?.getSubway(city, mSubWayData!!.list[it].subway_id)
                    }
                }
                dialog!!.findViewById<RecyclerView>(R.id.listData1).adapter = adapter
                // Closing without confirming leaves line_id and station_id as they were, since
                // only the confirm button writes them.
                dialog!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                    dialog!!.dismiss()
                }
            }
        }

    }

    override fun getLayout(): Int {
        return R.layout.activity_merchant_info_manager
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == 100) {
            tvMerchantName.text = data?.getStringExtra("name")
        }
        // A new location reloads the lines for the new city. The old line and station ids are kept
        // only within the same city.
        if (requestCode == 200 && resultCode == 100) {
            data?.let {
                lat = data.getDoubleExtra("lat", 0.0)
                lon = data.getDoubleExtra("lon", 0.0)
                prov = data.getStringExtra("prov") ?: ""
                // The comparison runs before city is overwritten. For example, picking a new spot
                // in the same city keeps the saved line and station, while a different city clears
                // them.
                if (city != data.getStringExtra("city")) {
                    line_id = 0
                    station_id = 0
                    tvSelectSubway.text = ""
                }
                city = data.getStringExtra("city") ?: ""
                area = data.getStringExtra("district") ?: ""
                val street = data.getStringExtra("street")
                address = data.getStringExtra("address") ?: ""
                edAddress.setText(address)
                // A reply with an empty line list hides the subway row and zeroes the ids in
                // getSubWayData.
                mPresenter?.getSubway(city)
            }
        }
    }

    // Called with subwayId 0 for the line list of a city; any other id fills the station column
    // of the open picker, so that branch needs dialog to be set already.
    fun getSubWayData(data: SubwayDataBean, subwayId: Int) {
        if (subwayId == 0) {
            mSubWayData = data
            // When the city has no lines, the ids are zeroed so the save call sends no subway.
            if (mSubWayData!!.list.isEmpty()) {
                tvSelectSubway.visibility = View.GONE
                ditie.visibility = View.GONE
                tvSelectSubway.text = ""
                line_id = 0
                station_id = 0
            }
        } else {
            // The first station is preselected, so confirming without a tap picks it; an empty
            // station list leaves the previous pending values.
            if (data.list.size > 0) {
                selectSubId = data.list[0].subway_id
                subName = data.list[0].subway_name
            }

            dialog!!.findViewById<RecyclerView>(R.id.listData2)
                .layoutManager = LinearLayoutManager(this)
            val stringList = data.list.map { item ->
                item.subway_name
            }
            val adapter = SelectLocationAdapter(this, stringList, 0).apply {
                setOnItemSelectClickListener {
                    // The line that these stations belong to is stored as the chosen line id.
                    selectLineId = subwayId
                    selectSubId = data.list[it].subway_id
                    subName = data.list[it].subway_name
                }
            }
            dialog!!.findViewById<RecyclerView>(R.id.listData2).adapter = adapter
            // This listener is replaced on each station reply, so confirming commits the line and
            // station loaded last.
            dialog!!.findViewById<TextView>(R.id.tvSelect).setOnClickListener {
                // Only here do the pending picker values reach the fields that the save call
                // sends.
                station_id = selectSubId
                line_id = selectLineId
                tvSelectSubway.text = "$lineName $subName"
                dialog!!.dismiss()
            }
        }
    }

}
