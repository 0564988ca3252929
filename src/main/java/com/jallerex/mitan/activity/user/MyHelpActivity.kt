/*
 * Shows help topics as a list of title strings in mdatas, with a parallel helpList holding the
 * matching entries and their URLs. Tapping row i opens WebViewActivity with mdatas[i] as title and
 * helpList[i].url. The two lists must therefore stay index-aligned page by page, and setHelpData
 * has to receive the same entries the titles came from. When type is 0 a feedback action is added;
 * any other type disables load-more.
 */
package com.jallerex.mitan.activity.user

import android.os.Bundle
import com.talvetra.basemodel.apublic.base.BaseListActivity
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.WebViewActivity
import com.talvetra.basemodel.apublic.route.RouteManager
import com.jallerex.mitan.data.HelpBean
import com.jallerex.mitan.presenter.MyHelpPresenter
import com.jallerex.xinyuexin.account.adapter.TextAdapter

class MyHelpActivity : BaseListActivity<MyHelpActivity, MyHelpPresenter, String>() {

    /**
     * initView reads this value, so it must be set before initView runs to take effect; the
     * default of 0 shows the feedback action.
     */
    var type = 0
    var helpList = arrayListOf<HelpBean.Data.Helps>()

    override fun getAdapter(): BaseRecyclerAdapter<String> {
        val textAdapter = TextAdapter(this, mdatas)
        textAdapter.setOnItemClickListener { _, _, i ->
            val bundle = Bundle()
            bundle.putString("title", mdatas[i])
            // The same index is used for both lists; if helpList is shorter than mdatas this
            // lookup goes out of range.
            bundle.putString("url", helpList[i].url)
            toActivity(WebViewActivity::class.java, bundle)
        }
        return textAdapter
    }

    override fun onRefreshOrLoadMoreData(isShowLoading: Boolean) {
        mPresenter?.getHelpList(pageNumber)
    }

    override fun initPresenter(): MyHelpPresenter {
        return MyHelpPresenter()
    }

    override fun initView() {
        super.initView()
        setMarginTop(10f)
        setPullEnable(false)
        if (type == 0) {
            headLayout.setRightTitle("+反馈问题")
            headLayout.setOnRightTitleClickListener {
                RouteManager.getInstance().builder().setRoute("account/feedback").start()
            }
        } else {
            setLoadEnable(false)
        }
    }

    override fun isLoadData() = false

    fun setHelpData(data: List<HelpBean.Data.Helps>) {
        // On page 1 the old entries are cleared so a refresh replaces them; on later pages they
        // are appended. For example, page 2 adds its entries after page 1's.
        if (pageNumber == 1) {
            helpList.clear()
        }
        helpList.addAll(data)
    }

    override fun getListTitle() = "帮助反馈"
}
