/*
 * Runs a merchant sign-up form and passes what the user enters to MerchantJoinPresenter. That
 * presenter answers through getCate, getErjiCate, getSubWayData and commitJoinMerchantSuccess. A
 * location must be picked first: the result from SearchLocationActivity sets the city and asks for
 * that city's subway lines, and the subway dialog reads those lines from mSubWayData. Category and
 * subway choices are first held in local or select* values. They are copied into cateId, lineId
 * and subId only when the dialog's confirm button is pressed.
 */
package com.jallerex.mitan.activity.user

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.basemodel.apublic.adapter.Img_Add_Adapter
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.controller.TextWatcherController
import com.talvetra.basemodel.apublic.util.DialogViews
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.search.SearchLocationActivity
import com.jallerex.mitan.adapter.SelectLocationAdapter
import com.jallerex.mitan.data.CateBean
import com.jallerex.mitan.data.SubwayDataBean
import com.jallerex.mitan.presenter.MerchantJoinPresenter
import kotlinx.android.synthetic.main.activity_merchant_join.*

class MerchantJoinActivity: BaseActivity<MerchantJoinActivity, MerchantJoinPresenter>() {
    override fun getLayout(): Int {
        return R.layout.activity_merchant_join
    }
    var dialog: AlertDialog? = null
    //请求code
    private val LOCATION_CODE = 100

    //定位所在城市
    var prov :String = ""
    var city :String = ""
    var area :String = ""
    var address :String = ""

    //定位坐标
    var lat = 0.0
    var lon = 0.0

    // Stays 0 until the category dialog's confirm button stores a choice, so joinMerchant is sent
    // 0 if no category was confirmed.
    var cateId = 0

    var subId = 0   //地铁站点ID
    var lineId = 0  //地铁线路ID

    // These hold the choice while the subway dialog is open. Closing the dialog with ivClose
    // leaves lineId and subId as they were.
    var selectLineId = 0  //选中地铁线路ID
    var selectSubId = 0   //选中地铁站点ID

    var lineName = ""   //选中地铁线路名称
    var subName = ""    //选中地铁站点名称

    var cateData: CateBean? = null  //所有经营数据

    // Set by getSubWayData when subwayId is 0; the subway click handler reads entry 0 of its list.
    var mSubWayData: SubwayDataBean? = null //所有地铁线路数据

    override fun initView() {
        super.initView()
        headLayout.setTitle("商家入驻")
        listZhengshu.layoutManager = GridLayoutManager(this, 3)
        val zhengshuImgAdapter = Img_Add_Adapter(this, 1)
        // The images added to this adapter are read with getImageList when the form is submitted.
        listZhengshu.adapter = zhengshuImgAdapter

        tvSelectCity.setOnClickListener {
            toActivityResult(SearchLocationActivity::class.java, LOCATION_CODE)
        }
        tvSelectType.setOnClickListener {
            //获取商户可选分类
            mPresenter?.getCate()
        }
        edContent.addTextChangedListener(TextWatcherController(edContent, 200, tvNum))
        tvJoin.setOnClickListener {
            val merchantName = edMerchantName.text.toString()   //商户名称
            val name = edName.text.toString()   //联系人
            val phone = edPhone.text.toString() //联系方式
            // Read again at submit time, so a hand edit replaces the address filled in by
            // onActivityResult.
            address = edAddress.text.toString() //详细地址
            val introduce = edContent.text.toString()   //介绍
            val qq = edQQ.text.toString()
            val wx = edWeixin.text.toString()


            // The raw field text is passed along with whatever IDs and coordinates are current,
            // for example lat and lon of 0.0 when no location was picked.
            mPresenter?.joinMerchant(merchantName,
                name,
                phone,
                cateId, prov, city, area, address, lon, lat,
                zhengshuImgAdapter.getImageList(),
                introduce, lineId, subId,
                qq, wx
            )
        }
        tvSelectSubway.setOnClickListener {
            // Kept in a field because getSubWayData fills listData2 and tvSelect of this same
            // dialog when the station list arrives.
            dialog = DialogViews.showDialog(this, layoutResID = R.layout.dialog_bottom_select_data)
            dialog!!.findViewById<TextView>(R.id.tvTitle).text = "选择所在地铁站点"

            // The first line is chosen and its stations are requested as soon as the dialog opens,
            // so the station list is filled before any tap.
            selectLineId = mSubWayData!!.list[0].subway_id
            lineName = mSubWayData!!.list[0].subway_name
            mPresenter?.getSubway(city, mSubWayData!!.list[0].subway_id)

            dialog!!.findViewById<RecyclerView>(R.id.listData1).layoutManager = LinearLayoutManager(this)

            val adapter = SelectLocationAdapter(this, mSubWayData!!.list.map { it.subway_name }, 0)
            // A tap on a line records its name and ID and asks for its stations; the answer
            // replaces the adapter on listData2.
            adapter.setOnItemSelectClickListener {
                lineName = mSubWayData!!.list[it].subway_name
                selectLineId = mSubWayData!!.list[it].subway_id
                mPresenter?.getSubway(city, mSubWayData!!.list[it].subway_id)
            }
            dialog!!.findViewById<RecyclerView>(R.id.listData1).adapter = adapter

            dialog!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                dialog!!.dismiss()
            }
        }
    }

    override fun initPresenter(): MerchantJoinPresenter {
        return MerchantJoinPresenter()
    }

    override fun hideHead(): Boolean {
        return false
    }

    //获取商家分类回调
    fun getCate(data : CateBean){
        // The dialog does not open here; it opens in getErjiCate once the second-level list for
        // entry 0 arrives.
        cateData = data
        mPresenter?.getErjiCate(data.list[0].cate_id)
    }

    //弹出二级经营范围选择父类
    fun getErjiCate(data: CateBean){
        // The click lambdas capture these locals, so they last as long as the dialog. cate_id and
        // cate_name hold the pending choice, and selectCateId and selectCateName remember the last
        // second-level pick. For example, picking second-level row 2, then top-level row 3, then
        // top-level row 0 sets cate_id back to row 2's ID.
        var cate_id = data.list[0].cate_id
        var selectCateId = data.list[0].cate_id

        var cate_name = data.list[0].cate_name
        var selectCateName = data.list[0].cate_name
        val dialog = DialogViews.showDialog(this, layoutResID = R.layout.dialog_bottom_select_data)
        dialog.findViewById<TextView>(R.id.tvTitle).text = "选择经营范围"
        dialog.findViewById<RecyclerView>(R.id.listData1).layoutManager = LinearLayoutManager(this)
        // listData1 shows the top-level categories from cateData, and row 0 stands for the
        // second-level list in listData2.
        val adapter = SelectLocationAdapter(this, cateData!!.list.map { it.cate_name }, 0)
        adapter.setOnItemSelectClickListener {
            //如果选择为分类，则显示二级分类
            if(it == 0){
                dialog.findViewById<RecyclerView>(R.id.listData2).visibility = View.VISIBLE
                cate_id = selectCateId
                cate_name = selectCateName
            }else {
                //选择一级分类，隐藏二级分类
                dialog.findViewById<RecyclerView>(R.id.listData2).visibility = View.GONE
                cate_id = cateData!!.list[it].cate_id
                cate_name = cateData!!.list[it].cate_name
            }
        }
        dialog.findViewById<RecyclerView>(R.id.listData1).adapter = adapter

        //二级菜单
        dialog.findViewById<RecyclerView>(R.id.listData2).layoutManager = LinearLayoutManager(this)
        val adapter2 = SelectLocationAdapter(this, data.list.map { it.cate_name }, 0)
        adapter2.setOnItemSelectClickListener {
            selectCateId = data.list[it].cate_id
            selectCateName = data.list[it].cate_name
            cate_id = selectCateId
            cate_name = selectCateName
        }
        dialog.findViewById<RecyclerView>(R.id.listData2).adapter = adapter2
        // Only this button writes cateId and the label; ivClose throws away the pending choice.
        dialog.findViewById<TextView>(R.id.tvSelect).setOnClickListener {
            tvSelectType.text = cate_name
            cateId = cate_id
            dialog.dismiss()
        }
        dialog.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dialog.dismiss()
        }
    }

    //提交入驻信息回调
    fun commitJoinMerchantSuccess(){
        toActivity(AuditStateActivity::class.java, null)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code must also equal LOCATION_CODE, so SearchLocationActivity has to return
        // 100; any other result is ignored.
        if(requestCode == LOCATION_CODE && resultCode == LOCATION_CODE && data != null) {
            lat = data.getDoubleExtra("lat", 0.0)
            lon = data.getDoubleExtra("lon", 0.0)
            prov = data.getStringExtra("prov") ?: ""
            // A station chosen in another city no longer applies.
            if (city != data.getStringExtra("city")) {
                subId = 0
                lineId = 0
                tvSelectSubway.text = ""
            }
            city = data.getStringExtra("city") ?: ""
            area = data.getStringExtra("district") ?: ""
            data.getStringExtra("street")
            address = data.getStringExtra("address") ?: ""
            // The three parts are joined with no separator.
            tvSelectCity.text = "${prov}${city}${area}"
            edAddress.setText(address)
            //搜索地铁
            mPresenter?.getSubway(city)
        }
    }

    // subwayId 0 carries the line list for the city; any other id carries the stations of that
    // line and is stored as its ID.
    fun getSubWayData(data: SubwayDataBean, subwayId: Int){
        //是否显示地铁选项
        if(subwayId == 0){
            // When a city has no lines, the whole subway row is hidden and the saved station is
            // cleared, so no station from an earlier city is submitted.
            itemSubWay.visibility = if(data.list.size == 0) View.GONE else View.VISIBLE
            mSubWayData = data
            if(data.list.size == 0){
                subId = 0
                lineId = 0
                tvSelectSubway.text = ""
            }
        }else {
            // The first station is chosen up front, so confirming without a tap submits it. An
            // empty list leaves selectSubId at its earlier value.
            if(data.list.size > 0) {
                selectSubId = data.list[0].subway_id
                subName = data.list[0].subway_name
            }
            dialog!!.findViewById<RecyclerView>(R.id.listData2).layoutManager = LinearLayoutManager(this)
            val adapter = SelectLocationAdapter(this, data.list.map { it.subway_name }, 0)
            adapter.setOnItemSelectClickListener {
                // The line ID comes from subwayId, not from lineName, which the first list's click
                // sets.
                selectLineId = subwayId
                selectSubId = data.list[it].subway_id
                subName = data.list[it].subway_name
            }
            dialog!!.findViewById<RecyclerView>(R.id.listData2).adapter = adapter
            dialog!!.findViewById<TextView>(R.id.tvSelect).setOnClickListener {
                subId = selectSubId
                lineId = selectLineId
                tvSelectSubway.text = "$lineName $subName"
                dialog!!.dismiss()
            }
        }
    }
}
