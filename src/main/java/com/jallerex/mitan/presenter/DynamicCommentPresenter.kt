/*
 * Drives the dynamic-detail screen: paged comment loading, posting a comment and liking a comment.
 * Each one shows loading, calls requestData, and updates the DynamicDetailActivity view only when
 * status equals Constants.SUCCESS. Of the three, only the comment list tells the view when loading
 * ends.
 */
package com.jallerex.mitan.presenter

import android.text.TextUtils
import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.jallerex.mitan.activity.comment.DynamicDetailActivity
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.DynamicData

class DynamicCommentPresenter : BasePresenter<DynamicDetailActivity>() {
    fun getCommentList(id: Int, p: Int) {
        mView?.showLoading()
        requestData(ApiModel.getInstance().getCommentList(id, p),
            object : Callback<DynamicData>() {
                override fun onError() {
                    super.onError()
                    mView?.loadDataComplete()
                }

                override fun onSuccess(data: DynamicData) {
                    if (data.status == Constants.SUCCESS) {
                        mView?.getCommentList(data.data.list)
                    }
                    // This sits outside the status check and is also called in onError, so the
                    // view's load state ends on every response.
                    mView?.loadDataComplete()
                }
            })
    }

    fun addComment(id: Int, content: String) {
        // Null or empty content is rejected with a prompt before loading is shown, so no request
        // is made. Whitespace-only text is not empty and still goes through.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请填写评论内容")
            return
        }
        mView?.showLoading()
        requestData(ApiModel.getInstance().addComment(id, content),
            object : Callback<BaseBean>() {
                override fun onSuccess(data: BaseBean) {
                    if (data.status == Constants.SUCCESS) {
                        ToastUtil.showToast("评论成功")
                        mView?.commentSuccess()
                    }
                }
            })
    }

    /**
     * 点赞评论
     */
    fun likeComment(id: Int) {
        mView?.showLoading()
        requestData(ApiModel.getInstance().likeComment(id),
            object : Callback<BaseBean>() {
                override fun onSuccess(data: BaseBean) {
                    if (data.status == Constants.SUCCESS) {
                        // The toast shows the server's own msg rather than a fixed string.
                        ToastUtil.showToast(data.msg)
                        mView?.likeCommentSuccess()
                    }
                }
            })
    }
}
