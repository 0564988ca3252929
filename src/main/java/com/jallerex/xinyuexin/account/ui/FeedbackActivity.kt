/*
 * Feedback screen routed as "account/feedback" with a visible header titled in initView. There, a
 * TextWatcherController is attached to the content field, given 400 and the tvNum view. Tapping
 * tvCommit reads the content and phone text and hands both to FeedbackPresenter.feedback.
 */
package com.jallerex.xinyuexin.account.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.controller.TextWatcherController
import com.talvetra.basemodel.apublic.route.ClassPath
import com.jallerex.xinyuexin.account.R
import com.jallerex.xinyuexin.account.presenter.FeedbackPresenter

@ClassPath(path = "account/feedback")
class FeedbackActivity: BaseActivity<FeedbackActivity, FeedbackPresenter>() {
    override fun hideHead(): Boolean {
        return false
    }

    override fun getLayout(): Int {
        return R.layout.account_activity_feedback
    }

    override fun initPresenter(): FeedbackPresenter? {
        return FeedbackPresenter()
    }

    override fun initView() {
        super.initView()

        getHeadLayout().setTitle("反馈问题")

        val edContent = findViewById<EditText>(R.id.edContent)
        edContent.addTextChangedListener(TextWatcherController(edContent,400,findViewById<TextView>(R.id.tvNum)))
    }

    override fun initData() {
        super.initData()

        findViewById<TextView>(R.id.tvCommit).setOnClickListener { view: View ->
            val content = findViewById<EditText>(R.id.edContent).text.toString()
            val phone = findViewById<EditText>(R.id.edPhone).text.toString()

            mPresenter?.feedback(content,phone)
        }
    }
}
