/*
 * Manages a merchant's photos in three tabs, each backed by one MerchantPhotoManagerFragment kept
 * in mFragmentList at the same index as its title in mTabList. initData asks the presenter for the
 * list, and setMerchantPhotoList then hands imgs1 to imgs3 to fragments 0 to 2. The head's right
 * title calls setState, which toggles selection mode on every fragment and shows the bottom bar.
 * Uploads are keyed by the visible tab, and deletes gather each tab's selected images into
 * del_imgsN fields.
 */
package com.jallerex.mitan.activity.merchant

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.util.PictureSelectorUtil
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.jallerex.mitan.R
import com.jallerex.mitan.data.MerchantPhotoBean
import com.jallerex.mitan.fragment.MerchantPhotoManagerFragment
import com.jallerex.mitan.presenter.MerchantPhotoManagerPresenter
import kotlinx.android.synthetic.main.activity_merchant_photo_manager.*

class MerchantPhotoManagerActivity : BaseActivity<MerchantPhotoManagerActivity, MerchantPhotoManagerPresenter>() {

    // Filled once by addFragment and reused by the pager, so index i also maps to upload key
    // imgs{i+1}[] and delete key del_imgs{i+1}.
    val mFragmentList = ArrayList<MerchantPhotoManagerFragment>()
    val mTabList = listOf("环境设施", "服务效果", "其它")
    // Only setState changes this flag, and it keeps the head title, bottom bar and fragment
    // adapters in step with it.
    var isDelete = false

    override fun initPresenter(): MerchantPhotoManagerPresenter {
        return MerchantPhotoManagerPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_merchant_photo_manager
    }

    override fun hideHead(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        getHeadLayout().setTitle("商家相册管理")
        // Has to run before the adapter is set, because getCount reads mFragmentList.size.
        addFragment()
        viewPager.adapter = MyFragmentPager(supportFragmentManager)
        tabstrip.setViewPager(viewPager)
        // 预加载所有fragment
        viewPager.offscreenPageLimit = mFragmentList.size
        getHeadLayout().setRightTitle("选择")
        getHeadLayout().setOnRightTitleClickListener { setState() }

        tvAddImgs.setOnClickListener {
            // 选择多张图片并上传
            PictureSelectorUtil.selectImgList(this,9) {
                // getImgsName is read when the picker returns, so the key follows the tab visible
                // at that moment.
                mPresenter?.addImgs(getImgsName(),it)
            }
        }
        ivImg.setOnClickListener {
            // 删除图片接口
            val map = HashMap<String, String>()
            var selectedCount = 0
            mFragmentList.forEachIndexed { i, item ->
                val dataList = item.getSelectImgs()
                selectedCount += dataList.size
                if (dataList.isNotEmpty()) {
                    // For example, selections "a" and "b" on the second tab give map["del_imgs2"]
                    // = "a,b", while tabs with nothing selected add no key.
                    val builder = StringBuffer()
                    dataList.forEachIndexed { index, s ->
                        builder.append(s)
                        if (index != dataList.size - 1) {
                            builder.append(",")
                        }
                    }
                    map["del_imgs${i + 1}"] = builder.toString()
                }
            }
            // selectedCount counts selections on all tabs, so no request is sent when nothing is
            // selected.
            if (selectedCount == 0) {
                ToastUtil.showToast("请选择要删除的图片")
                return@setOnClickListener
            }
            mPresenter?.deleteImgs(map)
        }
    }

    override fun initData() {
        super.initData()
        mPresenter?.getMerchantPhotoList()
    }

    private fun addFragment() {
        mTabList.forEach {
            mFragmentList.add(MerchantPhotoManagerFragment())
        }
    }

    fun setState() {
        isDelete = !isDelete
        getHeadLayout().setRightTitle(if (isDelete) "取消" else "选择")
        itemBottom.visibility = if (isDelete) View.VISIBLE else View.GONE
        // The count is summed only when entering selection mode, so leaving it sets the hidden
        // label to 0.
        var selectedCount = 0
        mFragmentList.forEach {
            it.setAdapterState(isDelete)
            if (isDelete) {
                val dataList = it.getSelectImgs()
                selectedCount += dataList.size
            }
        }
        tvSelectSize.text = "已选择${selectedCount}张照片"
    }

    fun setMerchantPhotoList(info: MerchantPhotoBean.Info) {
        // Null fields become empty strings so each of the three fragments gets a value, which
        // relies on mFragmentList holding three entries.
        val infoList = arrayListOf(info.imgs1 ?: "", info.imgs2 ?: "", info.imgs3 ?: "")
        infoList.forEachIndexed { i, item ->
            mFragmentList[i].setImageList(item)
        }
    }

    private inner class MyFragmentPager(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mTabList[position]
        }
    }

    // 获取上传图片key
    fun getImgsName(): String {
        // Any position other than 0, 1 or 2 gives an empty key.
        return when (viewPager.currentItem) {
            0 -> "imgs1[]"
            1 -> "imgs2[]"
            2 -> "imgs3[]"
            else -> ""
        }
    }

    // 刷新选择数量
    fun refreshSelectNum(){
        // Sums selections on every tab whether or not selection mode is on, unlike setState.
        var selectedCount = 0
        mFragmentList.forEach {
            val dataList = it.getSelectImgs()
            selectedCount += dataList.size
        }
        tvSelectSize.setText("已选择${selectedCount}张照片")
    }

}
