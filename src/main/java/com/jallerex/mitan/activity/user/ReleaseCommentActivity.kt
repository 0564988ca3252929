/*
 * Lets the user write a store review with a StarsView rating, text and images in a three-column
 * picker grid. The store comes either from the "data" extra, which hides the selector, or from
 * SelectMerchantsActivity through request code 100. Either way shopId holds the choice. The
 * release button hands shopId, the star count, the text and the image list to
 * ReleaseCommentPresenter. commentSuccess then removes OrderDetailActivity through
 * ActivityController, shows a toast and finishes with result 100. Every back action goes through
 * an exit-confirmation dialog.
 */
package com.jallerex.mitan.activity.user

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.basemodel.apublic.adapter.Img_Add_Adapter
import com.talvetra.basemodel.apublic.base.BaseActivity
import com.talvetra.basemodel.apublic.controller.ActivityController
import com.talvetra.basemodel.apublic.controller.TextWatcherController
import com.talvetra.basemodel.apublic.util.DialogViews
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.talvetra.basemodel.apublic.util.loadImage
import com.talvetra.basemodel.apublic.widget.HeadLayout
import com.talvetra.basemodel.apublic.widget.StarsView
import com.jallerex.mitan.R
import com.jallerex.mitan.activity.order.OrderDetailActivity
import com.jallerex.mitan.activity.store.SelectMerchantsActivity
import com.jallerex.mitan.data.StoreInfoBean
import com.jallerex.mitan.presenter.ReleaseCommentPresenter

class ReleaseCommentActivity :
    BaseActivity<ReleaseCommentActivity, ReleaseCommentPresenter>() {

    /**
     * Stays 0 until a store comes from the intent or from a selection result; release sends
     * whatever value it holds, including 0.
     */
    var shopId = 0

    override fun initPresenter(): ReleaseCommentPresenter {
        return ReleaseCommentPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_relase_comment
    }

    override fun initView() {
        super.initView()
        val shopInfo = intent.getSerializableExtra("data") as StoreInfoBean.ShopInfo?
        if (shopInfo != null) {
            loadImage(findViewById(R.id.ivShop), shopInfo.shop_logo)
            findViewById<TextView>(R.id.tvStoreName).text = shopInfo.shop_name
            findViewById<TextView>(R.id.tvAddress).text = shopInfo.addr
            findViewById<FrameLayout>(R.id.itemSelect).visibility = View.GONE
            shopId = shopInfo.shop_id
        }
        // Without a preset store the store card stays hidden until onActivityResult receives a
        // selection and makes it visible.
        if (shopInfo == null) {
            findViewById<ConstraintLayout>(R.id.itemStore).visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.listAddImg).layoutManager = GridLayoutManager(this, 3)
        val imageAdapter = Img_Add_Adapter(this, 9)
        findViewById<RecyclerView>(R.id.listAddImg).adapter = imageAdapter
        // An image is removed only when the user confirms in the bottom dialog; cancel just closes
        // the dialog and keeps the image.
        imageAdapter.setOnImageDeleteClickListener { position ->
            val dialog = DialogViews.showDialog(this, layoutResID = R.layout.dialog_bottom_delete)
            dialog.findViewById<FrameLayout>(R.id.itemDelete).setOnClickListener {
                imageAdapter.deleteImage(position)
                dialog.dismiss()
            }
            dialog.findViewById<TextView>(R.id.btnCancel)?.setOnClickListener {
                dialog.dismiss()
            }
        }
        findViewById<HeadLayout>(R.id.head).setOnBackListener {
            // The header back button goes through onBackPressed, so it shows the same exit dialog
            // as the system back key.
            onBackPressed()
        }
        val edContent = findViewById<EditText>(R.id.edContent)
        findViewById<EditText>(R.id.edContent).addTextChangedListener(
            TextWatcherController(
                edContent,
                200,
                findViewById(R.id.tvNum)
            )
        )
        findViewById<TextView>(R.id.tvSelectMerchants).setOnClickListener {
            // Request code 100 must match the check in onActivityResult, or the chosen store is
            // ignored.
            toActivityResult(SelectMerchantsActivity::class.java, 100)
        }
        findViewById<TextView>(R.id.tvRelease).setOnClickListener {
            mPresenter?.commentStore(
                shopId,
                findViewById<StarsView>(R.id.star).starNum,
                findViewById<EditText>(R.id.edContent).text.toString(),
                imageAdapter.getImageList()
            )
        }

    }


    override fun onBackPressed() {
        // Back never closes the screen directly; the activity finishes only when tvExit in the
        // dialog is tapped, which keeps an unfinished review from being lost by accident.
        showExitWindow()
    }

    private fun showExitWindow() {
        val showDialog = DialogViews.showDialog(this, layoutResID = R.layout.dialog_bottom_exit)
        showDialog.findViewById<TextView>(R.id.tvExit).setOnClickListener {
            showDialog.dismiss()
            finish()
        }
        showDialog.findViewById<TextView>(R.id.btnCancel)?.setOnClickListener {
            showDialog.dismiss()
        }

    }

    fun commentSuccess() {
        // ActivityController is asked to remove OrderDetailActivity by its class name before this
        // screen finishes.
        ActivityController.removeActivity(arrayOf(OrderDetailActivity::class.java.name))
        ToastUtil.showToast("评论成功")
        // Result code 100 tells the caller that a review was posted.
        setResult(100)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The selection is applied only when both the request and result codes are 100 and data is
        // present; otherwise the current store display and shopId stay as they were.
        if (requestCode == 100 && resultCode == 100 && data != null) {
            findViewById<ConstraintLayout>(R.id.itemStore).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSelectMerchants).text = "更换"
            // Missing string extras become empty text, and a missing "shopId" sets shopId to 0.
            loadImage(findViewById(R.id.ivShop), data.getStringExtra("shopLogo") ?: "")
            findViewById<TextView>(R.id.tvStoreName).text =
                data.getStringExtra("shopName") ?: ""
            findViewById<TextView>(R.id.tvAddress).text = data.getStringExtra("address") ?: ""
            shopId = data.getIntExtra("shopId", 0)
        }
    }

}
