/*
 * Extension functions load a URL into an ImageView through Glide, as a circle, with rounded
 * corners or unchanged; an empty URL returns early and leaves the view's current image in place.
 * isSkipCache is passed to Glide's skipMemoryCache, and the two top-level wrappers accept a
 * nullable URL.
 */
package com.talvetra.basemodel.apublic.util

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * 圆形图片加载
 */
fun ImageView.loadCircularImage(url: String?, isSkipCache: Boolean = false) {
    if (TextUtils.isEmpty(url)) {
        return
    }
    Glide.with(context)
        .load(url)
        .apply(RequestOptions.circleCropTransform())
        .skipMemoryCache(isSkipCache)
        .into(this)
}

fun ImageView.loadRoundedImage(url: String, round: Int, isSkipCache: Boolean = false) {
    if (TextUtils.isEmpty(url)) {
        return
    }
    Glide.with(context)
        .load(url)
        .apply(RequestOptions.bitmapTransform(RoundedCorners(round)))
        .skipMemoryCache(isSkipCache)
        .into(this)
}

fun ImageView.loadImage(url: String, isSkipCache: Boolean = false) {
    if (TextUtils.isEmpty(url)) {
        return
    }
    Glide.with(context)
        .load(url)
        .skipMemoryCache(isSkipCache)
        .into(this)
}

fun loadImage(iv: ImageView, url: String?) {
    iv.loadImage(url ?: "")
}

fun loadCircularImage(iv: ImageView, url: String?) {
    iv.loadCircularImage(url)
}
