/*
 * Fetches one page of messages for the message list activity and passes the returned list to it
 * when the status is Constants.SUCCESS.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.jallerex.mitan.activity.user.MsgListActivity
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.MsgData

class MsgListPresenter : BasePresenter<MsgListActivity>() {
    /**
     * Unlike most presenters here, this one shows no loading state, and page goes straight to the
     * API.
     */
    fun getMsgList(page: Int) {
        requestData(
            ApiModel.getInstance().getMsgList(page),
            object : Callback<MsgData>() {
                override fun onSuccess(data: MsgData) {
                    if (data.status == Constants.SUCCESS) {
                        mView?.setListData(data.data.list)
                    }
                }
            }
        )
    }
}
