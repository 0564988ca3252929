/*
 * Shows a review-status screen whose layout defaults stay as they are unless the "state" extra is
 * 2. In that case the screen shows a failure title and the "refuse" reason, and a confirm button
 * that reopens MerchantJoinActivity.
 */
package com.jallerex.mitan.activity.user

import android.view.View
import android.widget.TextView
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.jallerex.mitan.R

class AuditStateActivity : BaseActivity<AuditStateActivity, BasePresenter<AuditStateActivity>>() {

    override fun initPresenter() = BasePresenter<AuditStateActivity>()

    override fun getLayout() = R.layout.activity_audit_state

    override fun hideHead() = false

    override fun initView() {
        super.initView()
        headLayout.setTitle("审核状态")
        // A missing "state" extra reads as 0, so only an explicit 2 switches the screen to the
        // failure view.
        if (intent.getIntExtra("state", 0) == 2) {
            // 入驻审核失败
            findViewById<TextView>(R.id.tvTitle).text = "入驻审核失败"
            findViewById<TextView>(R.id.tvTips).text = intent.getStringExtra("refuse") ?: ""
            findViewById<TextView>(R.id.tvConfirm).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
                toActivity(MerchantJoinActivity::class.java, null)
                // Finishing here takes this screen off the back stack, so pressing back from the
                // join form does not return to the old status.
                finish()
            }
        }
    }


}
