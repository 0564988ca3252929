/*
 * Fetches a page of help entries and gives the activity both the full entries and, separately,
 * their titles.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.jallerex.mitan.activity.user.MyHelpActivity
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.HelpBean

class MyHelpPresenter : BasePresenter<MyHelpActivity>() {
    fun getHelpList(pageNumber: Int) {
        mView?.showLoading()
        requestData(
                ApiModel.getInstance().getHelpList(pageNumber),
                object : Callback<HelpBean>() {
                    override fun onSuccess(data: HelpBean) {
                        if (data.status == Constants.SUCCESS) {
                            mView?.setHelpData(data.data.list)
                            // map keeps the order, so the title at position i belongs to the entry
                            // at position i in the list passed to setHelpData.
                            mView?.setListData(data.data.list.map { it.title })
                        }
                    }
                }
        )
    }
}
