/*
 * Shows a paged message list on BaseListActivity, which supplies pageNumber and mdatas. MsgAdapter
 * renders mdatas, and both refresh/load-more and onResume ask MsgListPresenter for the current
 * page.
 */
package com.jallerex.mitan.activity.user

import com.talvetra.basemodel.apublic.base.BaseListActivity
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.jallerex.mitan.adapter.MsgAdapter
import com.jallerex.mitan.data.MsgBean
import com.jallerex.mitan.presenter.MsgListPresenter

class MsgListActivity :
    BaseListActivity<MsgListActivity, MsgListPresenter, MsgBean.Msg>() {

    override fun getAdapter(): BaseRecyclerAdapter<MsgBean.Msg> {
        return MsgAdapter(this, mdatas)
    }

    override fun onRefreshOrLoadMoreData(isShowLoading: Boolean) {
        mPresenter?.getMsgList(pageNumber)
    }

    override fun initPresenter(): MsgListPresenter {
        return MsgListPresenter()
    }

    override fun initView() {
        super.initView()
        setMarginTop(10f)
    }

    override fun getListTitle() = "消息通知"

    override fun onResume() {
        super.onResume()
        // Resetting to page 1 on every resume reloads from the start, so the list is fetched again
        // each time the screen comes back to the front.
        pageNumber = 1
        mPresenter?.getMsgList(pageNumber)
    }
}
