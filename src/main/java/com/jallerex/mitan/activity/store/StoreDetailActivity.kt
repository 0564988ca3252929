/*
 * Shows one store's detail page: a header with a photo banner, store info, a coupon row and
 * contact actions, above a paged list of comments. StoreDetailPresenter loads data by page and
 * shopId, and the public methods getStoreDetail, loadDataComplete, getCouponSuccess and
 * collectionSuccess apply the results. The shared page counter decides how a response is used: on
 * page 1 the header is rebuilt and the comment list replaced, while later pages only append
 * comments. Pull-to-refresh and onResume reset page to 1, and load-more increments it.
 */
package com.jallerex.mitan.activity.store

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.util.DialogViews
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.talvetra.basemodel.apublic.util.loadImage
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.search.ClassifyActivity
import com.jallerex.mitan.activity.user.ReleaseCommentActivity
import com.jallerex.mitan.adapter.DynamicListAdapter
import com.jallerex.mitan.adapter.MainBannerAdapter
import com.jallerex.mitan.data.CommentBean
import com.jallerex.mitan.data.StoreInfoBean
import com.jallerex.mitan.presenter.StoreDetailPresenter
import com.jallerex.mitan.util.OpenMapUtil
import com.jallerex.mitan.util.toEmptyDouble
import com.jallerex.mitan.util.toEmptyFloat
import com.jallerex.mitan.view.AppendViewAfterTextView
import java.util.Collections

class StoreDetailActivity : BaseActivity<StoreDetailActivity, StoreDetailPresenter>() {

    /**
     * Read from the "shopId" intent extra, falling back to 0 when absent; sent with every detail,
     * coupon and collection request.
     */
    var shopId = 0
    /**
     * Header inflated in initView; initBanner and addBannerImage dereference it with !!, so it
     * must exist before they run.
     */
    var head: View? = null
    /**
     * Both numbers stay empty until a page-1 response fills them, and showCallWindow refuses to
     * open while the chosen one is empty.
     */
    var kefuTel = ""
    var tousuTel = ""
    /**
     * Mirrors the server's is_sc on each page-1 load and is flipped locally by collectionSuccess.
     */
    var isCollection = false
    /**
     * Mutated in place because the banner adapter holds this same list and is only notified of
     * changes.
     */
    var bannerList = arrayListOf<String>()
    var mBannerAdapter: MainBannerAdapter? = null
    /**
     * Same list instance handed to DynamicListAdapter, so clearing or appending here changes what
     * the list shows after notifyDataSetChanged.
     */
    var mdatas = arrayListOf<CommentBean>()
    /**
     * 1-based page index; the value 1 also marks a full reload of the header.
     */
    var page = 1
    /**
     * 0 lets the coupon button send a request; any other value shows a toast instead.
     */
    var isGet = 0
    /**
     * Seeded from card_num on each page-1 load and incremented locally after a successful claim.
     */
    var getNum = 0

    override fun initPresenter(): StoreDetailPresenter {
        return StoreDetailPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_store_detail
    }

    override fun initView() {

        super.initView()
        shopId = intent.getIntExtra("shopId", 0)
        // Hidden until getStoreDetail receives the first response and makes it visible.
        findViewById<XRecyclerView>(R.id.listStore).visibility = View.INVISIBLE
        // Inflated against rootViewGroup without attaching, so layout params resolve; the view is
        // attached only through addHeaderView.
        head = LayoutInflater.from(this).inflate(R.layout.head_item_store_detail, rootViewGroup, false)
        findViewById<XRecyclerView>(R.id.listStore).addHeaderView(head)
        findViewById<XRecyclerView>(R.id.listStore).layoutManager = LinearLayoutManager(this)
        findViewById<XRecyclerView>(R.id.listStore).adapter = DynamicListAdapter(this, mdatas)
        // The list's own pull and load-more are turned off because the surrounding
        // SmartRefreshLayout drives paging.
        findViewById<XRecyclerView>(R.id.listStore).setPullRefreshEnabled(false)
        findViewById<XRecyclerView>(R.id.listStore).setLoadingMoreEnabled(false)
        initBanner()
        head!!.findViewById<TextView>(R.id.tel).setOnClickListener {
            showCallWindow()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                page = 1
                mPresenter?.getStoreDetail(page = page, shopId = shopId)
            }

            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // The page is advanced before the request and never rolled back if the request
                // fails.
                page++
                mPresenter?.getStoreDetail(page = page, shopId = shopId)
            }

        })
    }

    override fun initData() {

        super.initData()
        mPresenter?.getStoreDetail(page = page, shopId = shopId)
    }

    private fun initBanner() {

        // The cast throws if head is null or has no banner view, which is why initView inflates
        // head before calling this.
        val banner = head?.findViewById(R.id.banner) as Banner
        banner.setAdapter(MainBannerAdapter(bannerList, this).apply {
            // Keeps a reference so addBannerImage can notify the adapter after refilling
            // bannerList.
            mBannerAdapter = this
        }).setCurrentItem(3, false).setDelayTime(2_000).setBannerRound(10f)
                .setIndicator(RectangleIndicator(this).apply {
            setPadding(0, 0, 0, 35)
        })
        banner.setOnBannerListener { data, position ->

        }
    }

    /**
     * type 0 uses the customer-service number; any other value uses the complaint number.
     */
    fun showCallWindow(type: Int = 0) {

        if (type == 0) {
            if (TextUtils.isEmpty(kefuTel)) {
                ToastUtil.showToast("获取客服电话失败")
                return
            }
        } else {
            if (TextUtils.isEmpty(tousuTel)) {
                ToastUtil.showToast("获取客服电话失败")
                return
            }
        }
        val showDialog = DialogViews.showDialog(
            this,
            layoutResID = R.layout.user_dialog_bottom_tel
        )
        showDialog.findViewById<TextView>(R.id.tvTelCancel)!!.setOnClickListener {

            showDialog.dismiss()
        }

        // Only the complaint variant replaces the dialog title; the layout's default title serves
        // type 0.
        if(type==1){

            showDialog.findViewById<TextView>(R.id.tvCallTitle)!!.setText("确定拨打投诉的电话嘛？")
        }
        showDialog.findViewById<TextView>(R.id.tvKefuTel)!!.setText("呼叫 ${if (type == 0) kefuTel else tousuTel}")

        // Tapping the row passes the same number shown in the dialog to callMobile, then closes
        // the dialog.
        showDialog.findViewById<FrameLayout>(R.id.itemTel)!!.setOnClickListener {

            callMobile(if (type == 0) kefuTel else tousuTel)
            showDialog.dismiss()
        }
    }

    /**
     * Each map option converts wd and jd with toEmptyDouble and passes them in that order with the
     * store name, then closes the dialog.
     */
    private fun showOpenMapWindow(jd: String, wd: String, shopName: String) {

        val showDialog = DialogViews.showDialog(
            this,
            layoutResID = R.layout.dialog_bottom_open_map
        )
        showDialog.findViewById<TextView>(R.id.tvCancel)!!.setOnClickListener {

            showDialog.dismiss()
        }
        showDialog.findViewById<TextView>(R.id.tvGaode)!!.setOnClickListener {

            OpenMapUtil.openGaoDeMap(this, wd.toEmptyDouble(), jd.toEmptyDouble(), shopName)
            showDialog.dismiss()
        }
        showDialog.findViewById<TextView>(R.id.tvBaidu)!!.setOnClickListener {

            OpenMapUtil.openBaiduMap(this, wd.toEmptyDouble(), jd.toEmptyDouble(), shopName)
            showDialog.dismiss()
        }
        showDialog.findViewById<TextView>(R.id.tvTx)!!.setOnClickListener {

            OpenMapUtil.openTencent(this, wd.toEmptyDouble(), jd.toEmptyDouble(), shopName)
            showDialog.dismiss()
        }
    }

    /**
     * Uses the current page to choose which indicator to stop, so it must run before page changes
     * again.
     */
    fun loadDataComplete() {

        if (page == 1)
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        else
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    /**
     * On page 1 it refills every header field, rewires header listeners and resets the coupon and
     * collection state; every call updates the comment count and the list.
     */
    fun getStoreDetail(data: StoreInfoBean) {
        findViewById<XRecyclerView>(R.id.listStore).visibility = View.VISIBLE
        if (page == 1) {
            addBannerImage(data)
            head?.apply {
                // A badge text is set only when is_zx is 1; otherwise it is cleared with an empty
                // string.
                findViewById<AppendViewAfterTextView>(R.id.tvStoreName).setSpecialViewText(if(data.shop_info.is_zx==1) "优选" else "")
                findViewById<AppendViewAfterTextView>(R.id.tvStoreName).setContentText(data.shop_info.shop_name)
                // fen is parsed to a float for the stars but shown unparsed beside them.
                findViewById<RatingBar>(R.id.star).rating = data.shop_info.fen.toEmptyFloat()
                findViewById<TextView>(R.id.tvEvaluation).text = data.shop_info.fen
                findViewById<TextView>(R.id.tvCommentNum).text = "${data.shop_info.pl_count}人评论"
                findViewById<TextView>(R.id.tvStoreType).text = "${data.shop_info.cate_name} >"
                findViewById<ImageView>(R.id.ivLogo).loadImage(data.shop_info.photo)
                findViewById<TextView>(R.id.tvTime).text = "营业时间: ${data.shop_info.yy_time}"
                findViewById<TextView>(R.id.tvAddress).text = data.shop_info.addr
                findViewById<TextView>(R.id.tvAddress1).text = data.shop_info.addrs?:""
                findViewById<TextView>(R.id.tvQQ).text = data.shop_info.qq?:""
                findViewById<TextView>(R.id.tvWeixin).text = data.shop_info.weixin?:""
                findViewById<TextView>(R.id.tvNotify).text = data.shop_info.tongzhi
                findViewById<TextView>(R.id.tvMap).setOnClickListener {

                    showOpenMapWindow(data.shop_info.jd, data.shop_info.wd, data.shop_info.shop_name)
                }
                findViewById<TextView>(R.id.tvStoreType).setOnClickListener {

                    val bundle = Bundle()
                    bundle.putInt("cateId", data.shop_info.cate_id)
                    bundle.putString("cateName", data.shop_info.cate_name)
                    // If the presenter is gone, the category screen gets an empty city and 0.0
                    // coordinates.
                    bundle.putString("city",mPresenter?.city ?: "")
                    bundle.putDouble("lat",mPresenter?.lat ?: 0.0)
                    bundle.putDouble("lon",mPresenter?.lon ?: 0.0)
                    toActivity(ClassifyActivity::class.java, bundle)
                }

                kefuTel = data.shop_info.shop_tel
                isGet = data.shop_info.is_get
                // Under 1 km the distance is shown in metres as a Double, so 0.5 becomes "500.0m";
                // 2.5 stays "2.5km".
                data.shop_info.km.toEmptyDouble().apply {
                    if (this < 1) {
                        findViewById<TextView>(R.id.tvDistance).text =
                                "${this * 1_000}m"
                    } else
                        findViewById<TextView>(R.id.tvDistance).text = "${this}km"
                }
                // card_id 0 means the store has no coupon, so the row is hidden and its texts are
                // left unchanged.
                findViewById<RelativeLayout>(R.id.itemQuan).visibility = if (data.shop_info.card_id == 0) View.GONE else View.VISIBLE
                if (data.shop_info.card_id != 0) {
                    findViewById<TextView>(R.id.tvCouponsName).text = data.shop_info.card_title
                    findViewById<TextView>(R.id.tvUseFanwei).text = "使用范围：${data.shop_info.syfw}"
                }
                // Overwrites any local increment from getCouponSuccess with the server count.
                getNum = data.shop_info.card_num
                tousuTel=data.shop_info.ts_mobile
                findViewById<TextView>(R.id.tvGetNum).text = "${getNum}人领过"

                findViewById<TextView>(R.id.tvGet).setOnClickListener {

                    // isGet is read at click time, so after getCouponSuccess sets it to 1 the
                    // button only shows a toast.
                    if (isGet == 0) {

                        mPresenter?.getCoupons(data.shop_info.card_id, shopId)
                    } else {

                        ToastUtil.showToast("只有使用完当前抵扣券才能继续领取")
                    }
                }
                // The claimed look is applied only when is_get is 1.
                if (isGet == 1) {

                    findViewById<TextView>(R.id.tvGet).text = "已领取"
                    findViewById<TextView>(R.id.tvGet).setBackgroundResource(R.drawable.shap_white_grayf9_17)
                }
            }

            findViewById<TextView>(R.id.tvReleae).setOnClickListener {

                val bundle = Bundle()
                bundle.putSerializable("data", data.shop_info)
                // Launched for a result with request code 100; onActivityResult only delegates to
                // super, and the later onResume reload of page 1 refreshes the comments.
                toActivityResult(ReleaseCommentActivity::class.java, 100, bundle)
            }
            // Any non-zero is_sc counts as collected.
            isCollection = data.shop_info.is_sc != 0
            setCollectionState()
            findViewById<ImageView>(R.id.ivCollection).setOnClickListener {

                mPresenter?.collectionStore(shopId)

            }

        }
        // Updated on every page, not only page 1, so the count follows the latest response.
        head?.findViewById<TextView>(R.id.tvUserCommentNum)?.text = "用户评价（${data.shop_info.pl_count}）"
        if (page == 1)
            mdatas.clear()
        mdatas.addAll(data.list)
        // A page with no items disables load-more; the next refresh re-enables it if items come
        // back.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(if (data.list.size > 0) true else false)
        findViewById<XRecyclerView>(R.id.listStore).adapter?.notifyDataSetChanged()
        // Rebound on each response; each binding replaces the previous listener.
        findViewById<TextView>(R.id.tvTousu).setOnClickListener {
            showCallWindow(1)
        }
    }

    /**
     * Merges three comma-separated image strings, shows their total on tvMoreImgs and fills the
     * banner. For example, with 4, 5 and 3 images the label reads 12, and the banner gets 10 of
     * them in shuffled order.
     */
    private fun addBannerImage(data: StoreInfoBean) {
        // Cleared first so a repeat page-1 load replaces the images instead of adding to them.
        bannerList.clear()
        val list = arrayListOf<String>()
        if (!TextUtils.isEmpty(data.shop_info.imgs1)) {
            list.addAll(data.shop_info.imgs1.split(","))
        }
        if (!TextUtils.isEmpty(data.shop_info.imgs2)) {
            list.addAll(data.shop_info.imgs2.split(","))
        }
        if (!TextUtils.isEmpty(data.shop_info.imgs3)) {
            list.addAll(data.shop_info.imgs3.split(","))
        }
        head?.apply {
            this.findViewById<TextView>(R.id.tvMoreImgs).text = "${list.size}"
            // at most 10 randomly picked images go into the banner
            if (list.size < 10) {
                bannerList.addAll(list)
            } else {
                // Shuffles only the local copy; the album screen still gets the original strings.
                Collections.shuffle(list)
                bannerList.addAll(list.subList(0, 10))
            }
            mBannerAdapter?.notifyDataSetChanged()
        }
        // The album screen receives the three raw strings rather than the merged list.
        head!!.findViewById<TextView>(R.id.tvMoreImgs).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("imgs1", data.shop_info.imgs1)
            bundle.putString("imgs2", data.shop_info.imgs2)
            bundle.putString("imgs3", data.shop_info.imgs3)
            toActivity(StorePhotoAlbumActivity::class.java, bundle)
        }
    }

    /**
     * Updates the coupon row locally without refetching; if head is null, nothing changes, not
     * even isGet.
     */
    fun getCouponSuccess() {

        head?.apply {
            isGet = 1
            findViewById<TextView>(R.id.tvGet).text = "已领取"
            findViewById<TextView>(R.id.tvGet).setBackgroundResource(R.drawable.shap_white_grayf9_17)
            getNum++
            findViewById<TextView>(R.id.tvGetNum).text = "${getNum}人领过"
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Every return to the screen reloads page 1, which rebuilds the header, replaces the
        // comments and resets the counts from the server.
        page = 1
        mPresenter?.getStoreDetail(page = page, shopId = shopId)
    }

    private fun setCollectionState() {

        // The plain icon shows when the store is not collected; the state icon shows when it is.
        findViewById<ImageView>(R.id.ivCollection).setImageResource(if (!isCollection) R.mipmap.icon_collection else R.mipmap.icon_collection_state)
    }

    /**
     * Flips the local flag instead of reloading; the toast and icon follow the new value.
     */
    fun collectionSuccess() {

        isCollection = !isCollection
        ToastUtil.showToast(if (isCollection) "收藏成功" else "取消收藏")
        setCollectionState()
    }


    override fun onDestroy() {
        // The presenter is released before the activity's own teardown.
        mPresenter?.onDestroy()
        super.onDestroy()
    }

    private fun setDrawLeftState(view: TextView, res: Int) {

        resources.getDrawable(res).apply {
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size first.
            setBounds(0, 0, minimumWidth, minimumHeight)
            view.setCompoundDrawables(this, null, null, null)
        }
    }

}
