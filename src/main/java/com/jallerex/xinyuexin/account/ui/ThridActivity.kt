/*
 * Shows whether WeChat, QQ and Sina Weibo accounts are bound, and lets the user bind or unbind
 * each one. initData asks the presenter for the current state. showSuccess redraws all three
 * buttons from a ThridBean.DataBean, while bdSuccess and unSuccess change only the one button
 * named by a type code. Codes "1", "2" and "3" stand for WeChat, QQ and Weibo throughout. Each
 * button's selected flag is the only state that decides whether a tap binds or unbinds.
 */
package com.jallerex.xinyuexin.account.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.listener.OnItemClickListener
import com.talvetra.basemodel.apublic.listener.UmAuthListener
import com.talvetra.basemodel.apublic.route.ClassPath
import com.talvetra.basemodel.apublic.util.DialogViews
import com.talvetra.basemodel.apublic.util.UmengUtil
import com.umeng.socialize.bean.SHARE_MEDIA
import com.jallerex.xinyuexin.account.R
import com.jallerex.xinyuexin.account.bean.ThridBean
import com.jallerex.xinyuexin.account.presenter.ThridPresenter

@ClassPath(path = "thrid")
class ThridActivity : BaseActivity<ThridActivity, ThridPresenter>() {

    override fun getLayout(): Int = R.layout.activity_thrid

    override fun initPresenter(): ThridPresenter? = ThridPresenter()

    override fun initData() {
        // Until a result comes back, the buttons keep their layout defaults and backgV stays
        // visible.
        mPresenter?.bdShow()
    }


    override fun initView() {
        getHeadLayout().setTitle(resources.getString(R.string.loginStr30))
        findViewById<TextView>(R.id.wechat).setOnClickListener {
            // An unselected button means not bound, so the tap starts authorization. A selected
            // button means bound, so the tap asks for confirmation before unbinding.
            if (!findViewById<TextView>(R.id.wechat).isSelected) {
                thridBd("1", SHARE_MEDIA.WEIXIN)
            } else {
                unBd("1")
            }
        }
        findViewById<TextView>(R.id.qq).setOnClickListener {
            if (!findViewById<TextView>(R.id.qq).isSelected) {
                thridBd("2", SHARE_MEDIA.QQ)
            } else {
                unBd("2")
            }
        }
        findViewById<TextView>(R.id.weibo).setOnClickListener {
            if (!findViewById<TextView>(R.id.weibo).isSelected) {
                thridBd("3", SHARE_MEDIA.SINA)
            } else {
                unBd("3")
            }
        }
    }

    private fun thridBd(type: String, plat: SHARE_MEDIA) {
        // UmengUtil opens the platform's authorization. Only a successful callback goes on to the
        // presenter's bind call.
        UmengUtil.auth(this,plat,object :UmAuthListener{
            override fun authSuccess(openId: String?, iconUrl: String?, name: String?, unionid: String?) {
                // openId and unionid are forced non-null, so a null value from the auth callback
                // throws here.
                mPresenter?.bd(type,openId!!, unionid!!)
            }
        })
    }

    private fun unBd(type: String) {
        DialogViews.showDialogHint(this,getString(R.string.hint), getString(R.string.loginStr35),getString(R.string.cancel),getString(R.string.sure),object :OnItemClickListener{
            override fun onItemClick(clickType: String, position: Int) {
                // Only the "sure" click type unbinds. Cancel, or any other value, leaves the
                // binding as it is.
                if (clickType=="sure"){
                    mPresenter?.unBd(type)
                }
            }
        })
    }

    fun showSuccess(data: ThridBean.DataBean) {
        // Text and selection are decided separately. The text is loginStr34 only when the value is
        // 0, and the button is selected only when it is exactly 1. For example, weixin = 1 shows
        // loginStr33 and selects the button.
        findViewById<TextView>(R.id.wechat).text = if (data.weixin == 0) {
            getString(R.string.loginStr34)
        } else {
            getString(R.string.loginStr33)
        }
        findViewById<TextView>(R.id.wechat).isSelected = data.weixin!=null&&data.weixin==1
        findViewById<TextView>(R.id.qq).text = if (data.qq == 0) {
            getString(R.string.loginStr34)
        } else {
            getString(R.string.loginStr33)
        }
        findViewById<TextView>(R.id.qq).isSelected = data.qq!=null&&data.qq==1

        findViewById<TextView>(R.id.weibo).text = if (data.weibo == 0) {
            getString(R.string.loginStr34)
        } else {
            getString(R.string.loginStr33)
        }
        findViewById<TextView>(R.id.weibo).isSelected = data.weibo!=null&&data.weibo == 1
        // backgV is hidden only after the bind state has arrived.
        findViewById<View>(R.id.backgV).visibility = View.GONE
    }


    /**
     * Resets one button to the unbound text and clears its selection. Any code other than "1" to
     * "3" changes nothing.
     */
    fun unSuccess(type: String) {
        if (type == "1"){
            findViewById<TextView>(R.id.wechat).text = getString(R.string.loginStr34)
            findViewById<TextView>(R.id.wechat).isSelected = false
        }else if (type == "2"){
            findViewById<TextView>(R.id.qq).text = getString(R.string.loginStr34)
            findViewById<TextView>(R.id.qq).isSelected = false
        }else if (type == "3"){
            findViewById<TextView>(R.id.weibo).text = getString(R.string.loginStr34)
            findViewById<TextView>(R.id.weibo).isSelected = false
        }
    }

    /**
     * Marks one button as bound, so its next tap leads to the unbind dialog. Unknown codes are
     * ignored.
     */
    fun bdSuccess(type: String) {
        if (type == "1"){
            findViewById<TextView>(R.id.wechat).text = getString(R.string.loginStr33)
            findViewById<TextView>(R.id.wechat).isSelected = true
        }else if (type == "2"){
            findViewById<TextView>(R.id.qq).text = getString(R.string.loginStr33)
            findViewById<TextView>(R.id.qq).isSelected = true
        }else if (type == "3"){
            findViewById<TextView>(R.id.weibo).text = getString(R.string.loginStr33)
            findViewById<TextView>(R.id.weibo).isSelected =true
        }
    }

    override fun hideHead(): Boolean {
        return  false
    }
}
