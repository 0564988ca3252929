/*
 * Requests one page of dynamics for a category and sets the returned list on the
 * DynamicListFragment only when the status is Constants.SUCCESS. No loading is shown and no error
 * handler is overridden.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.CommentData
import com.jallerex.mitan.fragment.DynamicListFragment

class DynamicListPresenter : BasePresenter<DynamicListFragment>() {
    fun getDynamicList(cateId: Int, page: Int) {
        requestData(ApiModel.getInstance().getDynamicList(cateId, page),
            object : Callback<CommentData>() {
                override fun onSuccess(data: CommentData) {
                    if (data.status == Constants.SUCCESS) {
                        mView?.setListData(data.data.list)
                    }
                }
            })
    }
}
