/*
 * Checks a shop review before sending it. It then posts the shop id, the xing value, the text and
 * the image list, and tells the activity when the server reports success.
 */
package com.jallerex.mitan.presenter

import android.text.TextUtils
import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.jallerex.mitan.activity.user.ReleaseCommentActivity
import com.jallerex.mitan.api.ApiModel

class ReleaseCommentPresenter : BasePresenter<ReleaseCommentActivity>() {
    fun commentStore(shopId: Int, xing: Int, content: String, imgList: List<String>) {

        // A shopId of 0 counts as no shop chosen, so a toast is shown and nothing is sent.
        if (shopId == 0) {
            ToastUtil.showToast("请选择要评价的商家")
            return
        }

        // Only empty text is refused, so whitespace-only content passes. xing and imgList are not
        // checked at all.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请填写你对商家的评价")
            return
        }
        mView?.showLoading()
        requestData(
                ApiModel.getInstance().commentStore(shopId, xing, content, imgList),
                object : Callback<BaseBean>() {
                    override fun onSuccess(data: BaseBean) {
                        if (data.status == Constants.SUCCESS) {
                            mView?.commentSuccess()
                        }
                    }
                }
        )
    }
}
