/*
 * Handles two calls for UserPageActivity: getUserPageInfo loads one page of a user's profile by
 * uid, and updateBg saves a new background image value. Each passes its result to the view only
 * when the response status equals Constants.SUCCESS. Any other status produces no callback.
 */
package com.jallerex.mitan.presenter

import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.Callback
import com.jallerex.mitan.activity.user.UserPageActivity
import com.jallerex.mitan.api.ApiModel
import com.jallerex.mitan.data.UserPageBean

class UserPagePresenter : BasePresenter<UserPageActivity>() {

    fun getUserPageInfo(page: Int, uid: String) {
        requestData(ApiModel.getInstance().getUserPageInfo(page, uid),
            object : Callback<UserPageBean>() {
                override fun onSuccess(data: UserPageBean) {
                    if (data.status == Constants.SUCCESS) {
                        mView?.getUserPageInfo(data.data)
                    }
                }
            })
    }

    fun updateBg(backgroundImg: String) {
        // Loading is shown only for the background update, not for the profile page load above.
        mView?.showLoading()
        requestData(ApiModel.getInstance().updateBg(backgroundImg),
            object : Callback<BaseBean>() {
                override fun onSuccess(data: BaseBean) {
                    if (data.status == Constants.SUCCESS) {
                        // The view gets back the same string that was sent, not a value from the
                        // response, so it can show the new background right away.
                        mView?.updateSuccess(backgroundImg)
                    }
                }
            })
    }
}
