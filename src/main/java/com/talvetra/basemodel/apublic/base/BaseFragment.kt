/*
 * Base fragment that ties a presenter to its view lifecycle: onCreateView builds and registers the
 * presenter and inflates the layout once, onViewCreated calls initView and then initData, and
 * onDestroy unregisters. The view callbacks show or close one shared progress dialog, with a toast
 * on network error. Subclasses supply the layout and the presenter.
 */
package com.talvetra.basemodel.apublic.base

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.talvetra.basemodel.apublic.R
import com.talvetra.basemodel.apublic.util.ToastUtil
import com.talvetra.basemodel.apublic.widget.ProgressDialogs

abstract class BaseFragment<V : BaseView, T : BasePresenter<V>, Y : AppCompatActivity> : Fragment(), BaseView {

    var rootview: View? = null
    var container: ViewGroup? = null
    @JvmField
    var mPresenter: T? = null

    protected lateinit var mActivity: Y
    /**
     * Built on first use, with whatever activity is attached at that moment.
     */
    protected val mdialog: ProgressDialogs by lazy {
        ProgressDialogs(activity)
    }


    override fun getContext(): Context {
        return activity!!
    }

    override fun onError() {
        ToastUtil.showToast(getString(R.string.net_error))
        mdialog.closeDialog()
    }

    override fun onCompleted() {
        mdialog.closeDialog()
    }

    override fun loadDataSuccess() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mPresenter = initPresenter()
        // The unchecked cast assumes the subclass implements V; registration happens before any
        // view exists.
        mPresenter?.register(this as V)
        mActivity = activity as Y
        this.container = container
        if (getLayout() != 0) {

            // Inflated only the first time; later calls return the same kept view, so initView
            // runs again on an already set-up tree.
            if (rootview == null) {
                rootview = LayoutInflater.from(activity).inflate(getLayout(), this.container, false)
            }

            return rootview
        } else {
            // A layout id of 0 falls back to Fragment's own view creation.
            return super.onCreateView(inflater, container, savedInstanceState)
        }

    }


    override fun showLoading() {
        mdialog.showDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootview = view
        // initView runs before initData so the views are set up first.
        initView(view)
        initData()
    }

    override fun onDestroy() {
        if (mPresenter != null)
            mPresenter!!.unRegister()
        super.onDestroy()
    }

    fun getStatusBarHeight(context: Context): Int {
        val resources: Resources = context.resources
        // Returns 0 when the system dimension is missing, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    @LayoutRes
    protected abstract fun getLayout(): Int

    protected abstract fun initPresenter(): T

    protected open fun initView(view: View) {

    }

    protected open fun initData() {

    }
}
