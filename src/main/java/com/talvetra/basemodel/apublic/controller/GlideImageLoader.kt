/*
 * Implements the preview library's loader with Glide, with each request tied to the given
 * Fragment's lifecycle. For still images, a RequestListener reports success or failure to the
 * library's target. For GIFs, ready is reported as soon as the load starts. onStop and clearMemory
 * pass straight through to Glide.
 */
package com.talvetra.basemodel.apublic.controller

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.previewlibrary.loader.IZoomMediaLoader
import com.previewlibrary.loader.MySimpleTarget

/**
 * Draws the picture preview's images with Glide.
 */
class GlideImageLoader : IZoomMediaLoader {

    override fun displayImage(context: Fragment, path: String, imageView: ImageView, simpleTarget: MySimpleTarget?) {
        Glide.with(context).load(path).listener(listener(simpleTarget)).into(imageView)
    }

    override fun displayGifImage(context: Fragment, path: String, imageView: ImageView, simpleTarget: MySimpleTarget?) {
        Glide.with(context).asGif().load(path).into(imageView)
        // Called right after into() returns, before the GIF has loaded, and a failed GIF load is
        // never reported to the target.
        simpleTarget?.onResourceReady()
    }

    override fun onStop(context: Fragment) {
        Glide.with(context).onStop()
    }

    override fun clearMemory(c: Context) {
        Glide.get(c).clearMemory()
    }

    private fun listener(target: MySimpleTarget?) = object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, t: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            target?.onLoadFailed()
            // Returning false lets Glide carry on with its normal handling, so the view still gets
            // its image or error drawable; the listener only adds the callback.
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, t: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            target?.onResourceReady()
            return false
        }
    }
}
