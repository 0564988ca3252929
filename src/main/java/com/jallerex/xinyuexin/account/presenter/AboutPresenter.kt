/*
 * Presenter for AboutActivity that asks AccountModel for the about content and passes its info
 * text to the view only when the response status equals Constants.SUCCESS.
 */
package com.jallerex.xinyuexin.account.presenter

import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.jallerex.xinyuexin.account.api.AccountModel
import com.jallerex.xinyuexin.account.bean.AboutBean
import com.jallerex.xinyuexin.account.ui.AboutActivity

public class AboutPresenter:BasePresenter<AboutActivity>() {

    fun getAbout(){
        requestData(AccountModel.getInstance().getAbout(),object: Callback<AboutBean>(){
            override fun onSuccess(data: AboutBean) {
                if (data.status == Constants.SUCCESS){
                    // Nothing happens when mView is null or when the status is anything other than
                    // SUCCESS, so the view gets no call in either case.
                    mView?.getAbout(data.data.info)
                }
            }

        })
    }
}
