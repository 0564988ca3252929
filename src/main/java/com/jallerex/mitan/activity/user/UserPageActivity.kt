/*
 * Shows a user's profile page: background image, avatar, name, bio and a list of posts fetched
 * through UserPagePresenter. initView works out whose page it is from the "uid" extra (or the
 * stored own id), sets the owner flag and binds DynamicListAdapter to the shared mdatas list.
 * initData then requests the page, and the presenter delivers the result to getUserPageInfo.
 * Collapsing the app bar fades the toolbar to white and swaps the title, back icon and status bar
 * style. The owner can replace the background from a bottom dialog, and the presenter reports the
 * new image through updateSuccess.
 */
package com.jallerex.mitan.activity.user

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.util.DialogViews
import com.talvetra.basemodel.apublic.util.PictureSelectorUtil
import com.talvetra.basemodel.apublic.util.SPUtils
import com.talvetra.basemodel.apublic.util.loadCircularImage
import com.talvetra.basemodel.apublic.util.loadImage
import com.google.android.material.appbar.AppBarLayout
import com.jallerex.mitan.R
import com.jallerex.mitan.adapter.DynamicListAdapter
import com.jallerex.mitan.data.CommentBean
import com.jallerex.mitan.data.UserPageBean
import com.jallerex.mitan.presenter.UserPagePresenter
import com.jallerex.xinyuexin.account.ui.UpdateUserInfoActivity
import kotlinx.android.synthetic.main.activity_user_page.*

class UserPageActivity : BaseActivity<UserPageActivity, UserPagePresenter>() {
    // True while the toolbar is in its collapsed, white state, so the reset to the expanded look
    // runs once per transition rather than on every scroll offset.
    var isWhiteTab = false
    // getUserPageInfo clears the list only when this is 1; any other value appends the results.
    var page = 1//页码
    var isMe = false
    // This is the same list instance given to DynamicListAdapter, so it must be changed in place,
    // never reassigned, for notifyDataSetChanged to show the data.
    var mdatas = ArrayList<CommentBean>()
    var uid = ""

    override fun isLoadData(): Boolean {
        return true
    }

    override fun getLayout(): Int {
        return R.layout.activity_user_page
    }

    override fun initPresenter(): UserPagePresenter {
        return UserPagePresenter()
    }

    override fun initView() {
        super.initView()
        addAppBarScrollListener()
        fullScreen(this)
        setStatusColor(false)
        // A missing "uid" extra means the viewer is opening their own page.
        uid = intent.getStringExtra("uid") ?: SPUtils.get(this, Constants.USER_ID, "")
        // If both the extra and the stored id are empty, this is still true.
        isMe = uid == SPUtils.get(this, Constants.USER_ID, "")
        listDynamic.layoutManager = LinearLayoutManager(this)
        listDynamic.adapter = DynamicListAdapter(this, mdatas, isMe)
        // INVISIBLE hides the edit controls but keeps their layout space.
        if (!isMe) {
            tvUpdate.visibility = View.INVISIBLE
            ivCamera.visibility = View.INVISIBLE
        }
        tvUpdate.setOnClickListener {
            toActivity(UpdateUserInfoActivity::class.java, null)
        }
        ivCamera.setOnClickListener {
            showUpdateImgWindow()
        }
    }

    override fun initData() {
        super.initData()
        // Relies on uid already being set by initView.
        mPresenter?.getUserPageInfo(page,uid)
    }

    private fun addAppBarScrollListener() {
        val layoutParams = app_bar_layout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior as AppBarLayout.Behavior?
        behavior?.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true
            }
        })
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Runs from 0 when fully expanded to 1 when fully collapsed. For example, an
                // offset of -300 with a scroll range of 600 gives 0.5.
                val scale: Float = Math.abs(verticalOffset * 1.0f) / app_bar_layout.totalScrollRange
                if (scale >= 1) {
                    //滑动到顶部
                    isWhiteTab = true
                    head.setTitle("个人主页")
                    head.setLeftImg(R.mipmap.back)
                    setStatusColor(true)
                } else {
                    // Resets only when leaving the collapsed state, so this does not repeat on
                    // every offset.
                    if (isWhiteTab) {
                        //非顶部
                        isWhiteTab = false
                        head.setTitle(" ")
                        head.setLeftImg(R.mipmap.icon_white_back)
                        setStatusColor(false)
                    }
                }
                // The toolbar colour is recomputed from white and scale on every offset change, so
                // it follows the scroll continuously.
                val color = changeAlpha(resources.getColor(R.color.white), scale)
                toolbar.setBackgroundColor(color)
            }

        })
    }

    private fun showUpdateImgWindow() {
        var dialog = DialogViews.showDialog(
            this,
            layoutResID = R.layout.account_dialog_bottom_select_img
        )
        // Each option closes the dialog before picking an image and sends the chosen result to the
        // presenter's updateBg. A view that is not found just gets no listener.
        dialog.findViewById<View>(R.id.tvTakePic)?.setOnClickListener {
            dialog.dismiss()
            PictureSelectorUtil.selectImg(this, isOpenCamera = true) {
                mPresenter?.updateBg(it)
            }
        }
        dialog.findViewById<View>(R.id.tvTakeFormPhoto)?.setOnClickListener {
            dialog.dismiss()
            PictureSelectorUtil.selectImg(this) {
                mPresenter?.updateBg(it)
            }
        }
        dialog.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            dialog.dismiss()
        }
    }

    fun getUserPageInfo(data: UserPageBean.Data) {
        // A null back_img leaves the current background as it is.
        data.user_info.back_img?.let {
            ivBg.loadImage(it)
        }
        ivHead.loadCircularImage(data.user_info.face)
        tvName.text = data.user_info.nickname
        // A null or empty desc shows the placeholder text.
        tvDes.text = "个人简介:${if (TextUtils.isEmpty(data.user_info.desc))"暂无简介" else data.user_info.desc}"
        if (page == 1) {
            mdatas.clear()
        }
        mdatas.addAll(data.list)
        listDynamic.adapter?.notifyDataSetChanged()
    }

    // Called when the background upload succeeds, and shows the returned image.
    fun updateSuccess(backgroundImg: String) {
        ivBg.loadImage(backgroundImg)
    }
}
