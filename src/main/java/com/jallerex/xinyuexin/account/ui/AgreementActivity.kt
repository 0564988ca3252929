/*
 * Fixed list screen that shows four agreement titles through TextAdapter. Tapping one opens
 * WebViewActivity with that title and Constants.PLATFORM_AGREEMENT as its url. Nothing is fetched:
 * the presenter is a bare BasePresenter, isLoadData returns false, the refresh callback is empty,
 * and initView turns off pull-to-refresh and load-more.
 */
package com.jallerex.xinyuexin.account.ui

import android.os.Bundle
import com.talvetra.basemodel.apublic.base.BaseListActivity
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.base.WebViewActivity
import com.talvetra.basemodel.apublic.constants.Constants
import com.jallerex.xinyuexin.account.adapter.TextAdapter

class AgreementActivity :
    BaseListActivity<AgreementActivity,BasePresenter<AgreementActivity>,String>(){

    override fun initPresenter(): BasePresenter<AgreementActivity> {
        return BasePresenter()
    }

    override fun getListTitle(): String {
        return "协议与条款"
    }

    override fun getLayout(): Int {
        return 0
    }

    override fun getAdapter(): BaseRecyclerAdapter<String> {
        // The click listener captures this same list, so the tapped position indexes it directly.
        var data = listOf("用户隐私协议","平台抵扣券使用政策","用户隐私协议","平台抵扣券使用政策")
        var adapter = TextAdapter(this, data)
        // A tapped title opens the agreement page under that title.
        adapter.setOnItemClickListener { _, _, position ->
            var bundle = Bundle()
            bundle.putString("title",data[position])
            // Every position gets the same url; only the title differs.
            bundle.putString("url",Constants.PLATFORM_AGREEMENT)
            toActivity(WebViewActivity::class.java,bundle)
        }
        return adapter
    }

    override fun isLoadData(): Boolean {
        return false
    }

    override fun onRefreshOrLoadMoreData(isShowLoading: Boolean) {

    }

    override fun initView() {
        super.initView()
        setMarginTop(10f)

        setPullEnable(false)
        setLoadEnable(false)
    }
}
