/*
 * Shows one review, passed in as the "data" extra, as a header row above a paged list of its
 * replies, and lets the user like it, reply to it and open its store. initView fills the header
 * and wires the listeners, and initData requests the first page through DynamicCommentPresenter.
 * The presenter reports back through getCommentList, loadDataComplete, likeCommentSuccess and
 * commentSuccess. The fields id, page, isZan and zanNum are state shared by these callbacks.
 * mdatas is the same list the adapter displays, so it is changed in place and followed by
 * notifyDataSetChanged rather than being replaced.
 */
package com.jallerex.mitan.activity.comment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.basemodel.apublic.adapter.Img_Adapter
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.controller.ActivityController
import com.talvetra.basemodel.apublic.util.DialogViews
import com.talvetra.basemodel.apublic.util.loadCircularImage
import com.talvetra.basemodel.apublic.util.loadImage
import com.talvetra.basemodel.apublic.widget.HeadLayout
import com.talvetra.basemodel.apublic.widget.XImageView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.store.StoreDetailActivity
import com.jallerex.mitan.adapter.CommentListAdapter
import com.jallerex.mitan.data.CommentBean
import com.jallerex.mitan.data.DynamicList
import com.jallerex.mitan.presenter.DynamicCommentPresenter
import com.jallerex.mitan.window.EditPopWindow
import kotlinx.android.synthetic.main.activity_dynamic_detail.*

class DynamicDetailActivity : BaseActivity<DynamicDetailActivity, DynamicCommentPresenter>() {

    // Inflated review row, added as the list header; every header field is looked up inside this
    // view.
    var head: View? = null
    var id = 0
    // Like state mirrored locally: 0 means not liked and any other value means liked. It starts
    // from the review and is flipped by likeCommentSuccess.
    var isZan = 0
    var zanNum = 0
    // Page most recently requested. The value 1 tells the callbacks a refresh is under way rather
    // than a load-more.
    var page = 1
    // Backing list handed to CommentListAdapter in initView; it must stay this same instance for
    // notifyDataSetChanged to show changes.
    var mdatas: ArrayList<DynamicList.Dynamic> = ArrayList()

    override fun initPresenter(): DynamicCommentPresenter {
        return DynamicCommentPresenter()
    }

    override fun initView() {
        super.initView()
        headLayout.setTitle("评价详情")
        listDynamicDetail.setPullRefreshEnabled(false)
        listDynamicDetail.setLoadingMoreEnabled(false)
        // Inflating with a root but attachToRoot false gives the header layout params of
        // rootViewGroup's type. The LinearLayout.LayoutParams cast below relies on that type.
        head = layoutInflater.inflate(R.layout.item_list_dynamic, rootViewGroup as ViewGroup, false)
        // Only when the caller sets "isMe" to true does the header show the more icon that opens
        // the bottom delete dialog.
        if (intent.getBooleanExtra("isMe", false)) {
            headLayout.setRightImg(R.mipmap.icon_dian)
            headLayout.setOnRightImgClickListener(object : HeadLayout.OnRightImgClickListener {
                override fun onRightImgClick() {
                    showDeleteWindow(0)
                }
            })
        }
        val data = intent.getSerializableExtra("data") as CommentBean?
        val params = head!!.layoutParams as LinearLayout.LayoutParams
        params.setMargins(0, 0, 0, 0)
        head!!.layoutParams = params
        listDynamicDetail.addHeaderView(head)
        // The header reuses the list-item layout, so its own comment and like counters are hidden.
        // The activity's tvCommentNum and tvLike, set further down, show those values instead.
        head!!.findViewById<LinearLayout>(R.id.itemComment).visibility = View.VISIBLE
        head!!.findViewById<TextView>(R.id.tvCommentNum).visibility = View.INVISIBLE
        head!!.findViewById<TextView>(R.id.tvLike).visibility = View.INVISIBLE
        listDynamicDetail.layoutManager = LinearLayoutManager(this)
        listDynamicDetail.adapter = CommentListAdapter(this, mdatas)
        head!!.findViewById<RecyclerView>(R.id.listImg).layoutManager = GridLayoutManager(this, 3)
        if (data != null) {
            // id, is_zan, zan and xing are unwrapped with !!, so the extra must carry all of them
            // or this throws.
            id = data.id!!
            isZan = data.is_zan!!
            zanNum = data.zan!!
            val imglist = ArrayList<String>()
            // photos is a comma-separated list; for example "a.jpg,b.jpg" gives two entries, which
            // shows the three-column grid and hides the single-image row.
            if (!TextUtils.isEmpty(data.photos)) imglist.addAll(data.photos.split(","))
            if (head != null) {
                head!!.findViewById<RecyclerView>(R.id.listImg).adapter = Img_Adapter(this, imglist)
                loadCircularImage(head!!.findViewById(R.id.ivHead), data.face)
                head!!.findViewById<TextView>(R.id.tvName).text = data.nickname
                head!!.findViewById<TextView>(R.id.tvTime).text = data.create_time
                head!!.findViewById<RatingBar>(R.id.star).rating = data.xing!!
                head!!.findViewById<TextView>(R.id.tvEvaluation).text = data.xing.toString()
                head!!.findViewById<TextView>(R.id.tvContent).text = data.content
                head!!.findViewById<TextView>(R.id.tvNum).text = "浏览" + data.views + "次"
                head!!.findViewById<TextView>(R.id.tvUserCommentNum).text =
                    "用户评价（" + data.pl_count + "）"
                // With exactly one photo the large single image is shown; with two or more the
                // grid is shown; with none both are hidden.
                head!!.findViewById<LinearLayout>(R.id.itemOneImg).visibility =
                    if (imglist.size == 1) View.VISIBLE else View.GONE
                head!!.findViewById<RecyclerView>(R.id.listImg).visibility =
                    if (imglist.size > 1) View.VISIBLE else View.GONE
                loadImage(
                    head!!.findViewById<XImageView>(R.id.ivImg),
                    if (imglist.size == 1) imglist[0] else ""
                )
                loadImage(head!!.findViewById(R.id.ivStoreImg), data.shop_logo)
                head!!.findViewById<TextView>(R.id.tvStoreName).text = data.shop_name
                head!!.findViewById<TextView>(R.id.tvAddress).text = data.addr
                head!!.findViewById<ConstraintLayout>(R.id.itemStore)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            val bundle = Bundle()
                            bundle.putInt("shopId", data.shop_id!!)
                            ActivityController.removeActivity(arrayOf(StoreDetailActivity::class.java.getName()))
                            toActivity(StoreDetailActivity::class.java, bundle)
                        }
                    })
            }
            // These synthetic views belong to the activity layout, not the header, so they stay
            // visible after the header copies were hidden.
            tvCommentNum.text = data.pl_count.toString()
            tvLike.text = data.zan.toString()
            setDrawLeftState(
                tvLike,
                if (data.is_zan == 0) R.mipmap.icon_dianzan_umselect else R.mipmap.icon_dianzan_select
            )
            tvLike.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The button text and icon change only when the presenter calls
                    // likeCommentSuccess, not at the moment of the click.
                    mPresenter?.likeComment(id)
                }
            })
        }
        tvContent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The popup writes the typed text into content on each change. The release
                // listener reads content when it fires, so it sends whatever text was typed last.
                var content: String = ""
                val window = EditPopWindow(this@DynamicDetailActivity)
                window.setOnReleaseOnclickListener {
                    mPresenter?.addComment(id, content)
                }
                window.setOnEditTextChange {
                    content = it
                }
                window.show()
            }
        })
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // page is raised before the request. getCommentList and loadDataComplete read page
                // to choose between appending and replacing.
                page++
                mPresenter?.getCommentList(id, page)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                mPresenter?.getCommentList(id, page)
            }
        })
    }

    override fun initData() {
        super.initData()
        // Uses the id that initView read from the intent, so it relies on initView having run
        // first; otherwise the request is sent with id 0.
        mPresenter?.getCommentList(id, page)
    }

    /***
     * 删除窗口
     */
    private fun showDeleteWindow(bbsId: Int) {
        val dialog = DialogViews.showDialog(
            this,
            layoutResID = R.layout.dialog_bottom_delete_dynamic
        )
        dialog.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            dialog.dismiss()
        }
        if (dialog.findViewById<View>(R.id.tvBack) != null) {
            dialog.findViewById<TextView>(R.id.tvBack).setOnClickListener { dialog.dismiss() }
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_dynamic_detail
    }

    fun loadDataComplete() {
        // Page 1 ends the pull-to-refresh animation, and any later page ends the load-more
        // animation.
        if (page == 1) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
    }

    fun getCommentList(list: List<DynamicList.Dynamic>) {
        // A first page replaces the list and a later page is appended. An empty page turns
        // load-more off until a later non-empty page turns it back on.
        if (page == 1) mdatas.clear()
        mdatas.addAll(list)
        refreshLayout.setEnableLoadMore(!list.isEmpty())
        listDynamicDetail.adapter?.notifyDataSetChanged()
    }

    // Flips the local like state and adjusts the count by one; for example isZan 0 and zanNum 5
    // become 1 and 6, and clicking again restores 0 and 5.
    fun likeCommentSuccess() {
        if (isZan == 0) {
            isZan = 1
            zanNum++
        } else {
            isZan = 0
            zanNum--
        }
        tvLike.text = zanNum.toString()
        setDrawLeftState(
            tvLike,
            if (isZan == 0) R.mipmap.icon_dianzan_umselect else R.mipmap.icon_dianzan_select
        )
    }

    // Puts the drawable at the left of the TextView. setCompoundDrawables draws only inside the
    // bounds already set on the drawable, which is why the minimum size is applied first.
    private fun setDrawLeftState(view: TextView, res: Int) {
        val drawable = resources.getDrawable(res)
        //这一步一定不能忘，否者显示不出来，相当于设置显示的大小
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        view.setCompoundDrawables(drawable, null, null, null)
    }

    // Reloads from page 1, so getCommentList clears the old replies and the newly posted one
    // appears in the fresh list.
    fun commentSuccess() {
        page = 1
        mPresenter?.getCommentList(id, page)
    }

    override fun hideHead(): Boolean {
        return false
    }

}
