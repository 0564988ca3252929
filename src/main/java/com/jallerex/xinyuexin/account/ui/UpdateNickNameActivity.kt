/*
 * Lets the user edit a nickname that arrives as the "name" extra, then returns it to the caller. A
 * TextWatcherController links edName to tvNum with the value 20. Tapping the header's right title
 * checks the text, sets result code 100 with the nickname under "name", and finishes the activity.
 */
package com.jallerex.xinyuexin.account.ui

import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.controller.TextWatcherController
import com.talvetra.basemodel.apublic.route.ClassPath
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.talvetra.basemodel.apublic.widget.HeadLayout
import com.jallerex.xinyuexin.account.R

@ClassPath(path = "account/update/nickname")
class UpdateNickNameActivity : BaseActivity<UpdateNickNameActivity, BasePresenter<UpdateNickNameActivity>>() {


    override fun getLayout(): Int = R.layout.account_activity_update_nick_name

    override fun initPresenter(): BasePresenter<UpdateNickNameActivity> ?= BasePresenter()
    override fun initData() {
        super.initData()
        // A missing extra becomes an empty string, so setText always gets a non-null value.
        val name = intent.getStringExtra("name")?:""
        // The watcher is attached before setText, so the prefilled name also passes through it.
        findViewById<EditText>(R.id.edName).addTextChangedListener(TextWatcherController(findViewById<EditText>(R.id.edName),20,findViewById<TextView>(R.id.tvNum)))
        findViewById<EditText>(R.id.edName).setText(name)

        findViewById<HeadLayout>(R.id.head).setOnRightTitleClickListener {
            val nickName = findViewById<EditText>(R.id.edName).text.toString()
            // Empty input shows a toast and keeps the screen open. Spaces alone pass, because
            // isEmpty checks only length.
            if (TextUtils.isEmpty(nickName)){
                ToastUtil.showToast("请输入昵称")
                return@setOnRightTitleClickListener
            }
            val intent = Intent().apply {
                putExtra("name",nickName)
            }
            // The result code is 100, not RESULT_OK, so callers must match 100 to read the new
            // name.
            setResult(100,intent)
            finish()
        }
    }

}
