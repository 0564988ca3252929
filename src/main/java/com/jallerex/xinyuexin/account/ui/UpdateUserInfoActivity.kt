/*
 * Shows the signed-in user's stored nickname, signature and avatar, and lets them change any of
 * the three before saving. Start values come from SPUtils. A new avatar is chosen from a bottom
 * dialog, using the camera or the gallery. The nickname is edited in UpdateNickNameActivity, which
 * returns its result to onActivityResult under code 100. The save button in the header passes the
 * name, the signature text and the avatar path to UpdateUserInfoPresenter.updateUserInfo.
 */
package com.jallerex.xinyuexin.account.ui

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.controller.TextWatcherController
import com.talvetra.basemodel.apublic.route.ClassPath
import com.talvetra.basemodel.apublic.util.DialogViews
import com.talvetra.basemodel.apublic.util.PictureSelectorUtil
import com.talvetra.basemodel.apublic.util.SPUtils
import com.talvetra.basemodel.apublic.util.loadCircularImage
import com.jallerex.xinyuexin.account.R
import com.jallerex.xinyuexin.account.presenter.UpdateUserInfoPresenter

@ClassPath(path = "account//updateInfo")
class UpdateUserInfoActivity: BaseActivity<UpdateUserInfoActivity, UpdateUserInfoPresenter>() {

    /**
     * Current nickname: loaded from SPUtils in initView, replaced when the nickname screen returns
     * a result, and sent on save.
     */
    var name = ""
    /**
     * Stays empty unless a picture is picked during this visit, so saving with an unchanged avatar
     * passes "" to the presenter.
     */
    var headImg = ""
    override fun getLayout(): Int {
        return R.layout.account_activity_update_userinfo
    }

    override fun initPresenter(): UpdateUserInfoPresenter? {
        return UpdateUserInfoPresenter()
    }

    override fun hideHead(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        headLayout.setTitle("设置")
        headLayout.setRightTitle("保存")

        name= SPUtils.get(this,Constants.NICKNAME,"")
        findViewById<TextView>(R.id.tvNickName).text=name
        findViewById<EditText>(R.id.edSign).setText(SPUtils.get(this,Constants.JIANJIE,""))
        // Shows the stored avatar only; headImg is not filled from it.
        findViewById<ImageView>(R.id.ivHead).loadCircularImage(SPUtils.get(this,Constants.HEAD_PIC,""))
        findViewById<TextView>(R.id.tvUpdateHead).setOnClickListener {
            showUpdateImgWindow()
        }

        val  editText =  findViewById<EditText>(R.id.edSign)
        // Attaches a TextWatcherController built from the signature field, the number 140 and the
        // tvNum view.
        editText.addTextChangedListener(TextWatcherController(editText,140,findViewById(R.id.tvNum)))


        findViewById<RelativeLayout>(R.id.itemNickName).setOnClickListener {

            val bundle=Bundle()
            bundle.putString("name",name)
            // Request code 100 must match the check in onActivityResult, or the edited name is
            // never applied.
            toActivityResult(UpdateNickNameActivity::class.java,100,bundle)
        }
        headLayout.setOnRightTitleClickListener {
            val intro=findViewById<EditText>(R.id.edSign).text.toString()
            // The signature is read from the field at click time, so unsaved edits are included.
            mPresenter?.updateUserInfo(name,intro,headImg)

        }
    }
    private fun showUpdateImgWindow() {
        val dialog = DialogViews.showDialog(this, layoutResID = R.layout.account_dialog_bottom_select_img)
        dialog.findViewById<TextView>(R.id.tvTakePic).setOnClickListener {
            dialog.dismiss()
            // Camera path: the callback stores the returned path for saving and previews it as a
            // circular image.
            PictureSelectorUtil.selectImg(this, isOpenCamera = true) {
                headImg=it
                findViewById<ImageView>(R.id.ivHead).loadCircularImage(it)
            }
        }
        dialog.findViewById<TextView>(R.id.tvTakeFormPhoto).setOnClickListener {
            dialog.dismiss()
            PictureSelectorUtil.selectImg(this){
                headImg=it
                findViewById<ImageView>(R.id.ivHead).loadCircularImage(it)
            }
        }
        // Only this lookup uses a safe call, so a layout without tvCancel skips the listener
        // instead of failing.
        dialog.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            dialog.dismiss()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 100. Any other result, such as leaving
        // the nickname screen without saving, keeps the old name.
        if (requestCode==100&&resultCode==100){
            data?.let {
                // Throws if the result intent lacks a "name" extra.
                name=it.getStringExtra("name")!!
                findViewById<TextView>(R.id.tvNickName).text=name
            }

        }
    }
}
