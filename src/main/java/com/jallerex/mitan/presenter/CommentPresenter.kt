/*
 * Loads the top-level category list for the comment fragment and passes data.data to the view when
 * the status is Constants.SUCCESS.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.CateData
import com.jallerex.mitan.fragment.CommentFragment

class CommentPresenter : BasePresenter<CommentFragment>() {
    fun getCate() {
        requestData(ApiModel.getInstance().getCate(), object : Callback<CateData>() {
            // Only failure tells the view loading is complete. The success path hands over data
            // but calls no onCompleted.
            override fun onError() {
                super.onError()
                mView?.onCompleted()
            }

            override fun onSuccess(data: CateData) {
                if (data.status == Constants.SUCCESS) {
                    mView?.getCate(data.data)
                }
            }
        })
    }
}
