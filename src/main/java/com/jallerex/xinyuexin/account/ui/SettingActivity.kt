/*
 * Shows and edits account settings. onResume refreshes the avatar, nickname and masked phone from
 * SPUtils, and initView wires each row to another screen or dialog. Nickname edits come back
 * through onActivityResult and are sent via the presenter; only a success status saves and shows
 * them locally. The cache size is read at setup and again after clearing. Clearing runs on the
 * single-thread executor, which onDestroy shuts down.
 */
package com.jallerex.xinyuexin.account.ui

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.widget.TextView

import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.base.WebViewActivity
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.route.ClassPath
import com.talvetra.basemodel.apublic.route.RouteManager
import com.talvetra.basemodel.apublic.util.DialogViews
import com.talvetra.basemodel.apublic.util.FileUtil
import com.talvetra.basemodel.apublic.util.FileUtils
import com.talvetra.basemodel.apublic.util.SPUtils
import com.talvetra.basemodel.apublic.util.StringUtils
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.talvetra.basemodel.apublic.util.loadCircularImage
import com.jallerex.xinyuexin.account.R
import com.jallerex.xinyuexin.account.api.AccountModel
import kotlinx.android.synthetic.main.account_activity_setting.*

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@ClassPath(path = "account//setting")
class SettingActivity : BaseActivity<SettingActivity, BasePresenter<SettingActivity>>(){
    /**
     * One worker thread, so cache clean-ups run one at a time, in order, off the UI thread.
     */
    var mExecutors: ExecutorService = Executors.newSingleThreadExecutor()

    override fun getLayout(): Int {
        return R.layout.account_activity_setting
    }

    override fun initPresenter(): BasePresenter<SettingActivity> {
       return BasePresenter()
    }

    /**
     * Runs on every return to this screen, so changes made in the avatar, phone or other screens
     * show up here.
     */
    override fun onResume() {
        super.onResume()
        //初始化头像昵称电话
        ivHead.loadCircularImage(
            SPUtils.get(this, Constants.HEAD_PIC, "")
        )
        tvNickName.setText(SPUtils.get(this,Constants.NICKNAME,""))
        val phone = SPUtils.get(this,Constants.MOBILE,"")
        // Masks only 11-character numbers: 13812345678 becomes 138****5678, since indices 3 to 6
        // are replaced. Other lengths leave the text view as it was.
        if ( phone.length == 11) {
            tvUpdatePhone.setText(phone.replaceRange(3, 7, "****"))
        }
    }

    override fun initView() {
        super.initView()
        headLayout.setTitle("设置")
        //退出登录
        tvLogout.setOnClickListener {
            DialogViews.showNormalDialog(this, "提示", "您确定要退出当前的账号嘛？", "退出登录", "取消",
                mCancelClickListener = {
                    SPUtils.put(this, Constants.USER_ID, "")
                    SPUtils.put(this, Constants.NICKNAME, "")
                    SPUtils.put(this, Constants.HEAD_PIC, "")
                    SPUtils.put(this, Constants.MOBILE, "")
                    SPUtils.put(this, Constants.token, "jallerex")
                    SPUtils.put(this,Constants.AREACODE,"")
                    SPUtils.put(this,Constants.ISLOGIN,"0")
                    val bundle = Bundle()
                    bundle.putInt("index",0)
                    RouteManager.getInstance().builder().setParams(bundle).setRoute("app://main").start()
                }).apply {
                findViewById<TextView>(R.id.dialog_cancel)?.setTextColor(resources.getColor(R.color.appblue))
                findViewById<TextView>(R.id.dialog_sure)?.setTextColor(resources.getColor(R.color.appblue))
            }
        }
        //初始化缓存
        tvCache.setOnClickListener { showClearCacheWindow() }
        // The size is read here once; it is read again only after a clean-up finishes.
        getAppCache()
        //头像设置
        tvUpdateHead.setOnClickListener { toActivity(UpdateUserInfoActivity::class.java,null) }
        //昵称设置
        tvNickName.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("name",SPUtils.get(this,Constants.NICKNAME,""))
            // Request code 100 must match the check in onActivityResult, or the new name is never
            // saved.
            toActivityResult(UpdateNickNameActivity::class.java,100,bundle)
        }
        //登录密码
        itemSettingPwd.setOnClickListener {
            toActivity(XgmmActivity::class.java,null)
        }
        //第三方账号管理
        tvThirdManager.setOnClickListener {
            toActivity(ThridActivity::class.java,null)
        }
        //修改电话号码
        itemPhoneSetting.setOnClickListener { toActivity(MobileOldActivity::class.java,null) }
        //用户协议与条款
        itemAgreement.setOnClickListener {
            var bundle = Bundle()
            bundle.putString("title","协议与条款")
            bundle.putString("url",Constants.PLATFORM_AGREEMENT)
            toActivity(WebViewActivity::class.java,bundle)
        }
    }
    //保存修改后的昵称
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 100. Any other result, or a missing "name" extra, changes nothing.
        if (requestCode==100&&resultCode==100){
            val name = data?.getStringExtra("name") ?: return
            // Only the name is sent; the other three fields go as empty strings. Stored and shown
            // values change only when status equals Constants.SUCCESS.
            mPresenter?.requestData(AccountModel.getInstance().updateUserInfo(name,"","",""),object : Callback<BaseBean>(){
                override fun onSuccess(data: BaseBean) {
                    if (data.status == Constants.SUCCESS){
                        SPUtils.put(this@SettingActivity,Constants.NICKNAME,name)
                        tvNickName.setText(name)
                    }
                }
            })
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // A clean-up already queued still runs; the thread ends after it.
        mExecutors.shutdown()
    }
    //缓存底部dialog
    private fun showClearCacheWindow() {
        var dialog = DialogViews.showDialog(this,0,0,R.layout.account_dialog_bottom_clearcache)
        dialog.findViewById<TextView>(R.id.tvClean).setOnClickListener {
            dialog.dismiss()
            // A size of 0 means there is nothing to delete, so a toast is shown and no work is
            // queued.
            if (FileUtil.getFolderSize(FileUtils.getCacheDir()) == 0L) {
                ToastUtil.showToast("暂无缓存")
            } else {
                cleanCache()
            }
        }
        dialog.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            dialog.dismiss()
        }
    }
    //获取缓存
    fun getAppCache() {
        val totalSize = FileUtil.getFolderSize(FileUtils.getCacheDir())
        tvCache.setText(StringUtils.size(totalSize))
    }

    //清除缓存
    private fun cleanCache() {
        // The loading view goes up on the UI thread, and the worker waits one second before
        // deleting. The size refresh and onCompleted then return to the UI thread, because views
        // may not be touched from the worker.
        mExecutors.execute(Runnable  {
            runOnUiThread(Runnable {
                showLoading()
            })
            SystemClock.sleep(1000)
            FileUtil.deleteFile(FileUtils.getCacheDir())
            // This toast is shown from the worker thread, not the UI thread.
            ToastUtil.showToast("清理缓存成功")
            runOnUiThread(Runnable {
                getAppCache()
                onCompleted()
            })
        })


    }

    override fun hideHead(): Boolean {
        return false
    }
}
