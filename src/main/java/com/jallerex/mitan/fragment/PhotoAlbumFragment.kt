/*
 * Shows a fixed set of image strings, passed as one comma-separated "imgs" argument, in a
 * two-column grid, and opens a preview on tap. There is no paging: pull and load-more are turned
 * off, onRefreshOrLoadMoreData is empty and the presenter is a plain BasePresenter.
 */
package com.jallerex.mitan.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.basemodel.apublic.adapter.Img_Adapter
import com.talvetra.basemodel.apublic.base.BaseListFragment
import com.talvetra.basemodel.apublic.base.BasePresenter
import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter
import com.talvetra.basemodel.apublic.util.PictureSelectorUtil
import com.jallerex.mitan.activity.store.StorePhotoAlbumActivity

class PhotoAlbumFragment : BaseListFragment<PhotoAlbumFragment, BasePresenter<PhotoAlbumFragment>, StorePhotoAlbumActivity, String>() {

    override fun getAdapter(): BaseRecyclerAdapter<String> {
        // For example, "a,b" gives two items. An empty imgs still gives one empty entry, because
        // splitting "" returns a single element.
        mdatas.addAll(imgs.split(","))
        val adapter = Img_Adapter(activity!!, mdatas, 1.52f)
        adapter.setOnImageClickListener {
            // The preview gets the whole shared list together with the value the click listener
            // reports.
            PictureSelectorUtil.showPicturePreview(mdatas, activity!!, it)
        }
        return adapter
    }

    override fun listLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(activity, 2)
    }

    override fun initPresenter(): BasePresenter<PhotoAlbumFragment> {
        return BasePresenter()
    }

    var imgs = ""
    override fun initView(view: View) {
        // This is read before super.initView, so imgs is already filled if the base setup builds
        // the adapter through getAdapter.
        imgs = arguments?.getString("imgs") ?: ""
        super.initView(view)
        // The list is fixed, so refresh and load-more are both turned off.
        setPullEnable(false)
        setLoadEnable(false)
        setRecyclerViewMargin(12f, 0f, 7f, 0f)
    }

    override fun onRefreshOrLoadMoreData() {

    }
}
