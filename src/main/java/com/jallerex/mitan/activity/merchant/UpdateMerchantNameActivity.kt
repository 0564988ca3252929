/*
 * Edits a merchant name. It prefills from the "name" extra and, on save, returns the trimmed text
 * under the same key with result code 100.
 */
package com.jallerex.mitan.activity.merchant

import android.content.Intent
import android.text.TextUtils

import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.controller.TextWatcherController
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.jallerex.mitan.R
import kotlinx.android.synthetic.main.activity_update_merchantname.*

class UpdateMerchantNameActivity : BaseActivity<UpdateMerchantNameActivity, BasePresenter<UpdateMerchantNameActivity>>() {

    override fun initPresenter(): BasePresenter<UpdateMerchantNameActivity> {
        return BasePresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_update_merchantname
    }

    override fun hideHead(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        getHeadLayout().setTitle("修改商家名称")
        getHeadLayout().setRightTitle("保存")
        val merchantName = intent.getStringExtra("name")?:""
        // Attached before setText so the prefilled name also passes through the watcher built with
        // edName, 30 and tvNum.
        edName.addTextChangedListener(TextWatcherController(edName, 30, tvNum))
        edName.setText(merchantName)
        getHeadLayout().setOnRightTitleClickListener {
            // Trimming makes whitespace-only input count as empty, so it is rejected.
            val merchantName = edName.text.toString().trim()
            if (TextUtils.isEmpty(merchantName)) {
                ToastUtil.showToast("请输入商家名称")
                return@setOnRightTitleClickListener
            }
            var intent = Intent()
            intent.putExtra("name", merchantName)
            // The caller must check for code 100, not RESULT_OK, and read the "name" extra.
            setResult(100,intent)
            finish()
        }
    }

}
