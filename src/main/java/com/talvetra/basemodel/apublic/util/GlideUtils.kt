/*
 * Wraps Glide image loading and the PictureSelector library for picking, recording and previewing
 * media. setValue and loadImage put URLs into views, and loadImage switches between a plain
 * ImageView and a subsampling view for long images. The getPhoto overloads and getVideo open the
 * gallery with fixed options. Results come back through a listener or a request code. getpath and
 * getPath choose the best file path from a selected LocalMedia, and showPhoto opens the library's
 * full-screen preview.
 */
package com.talvetra.basemodel.apublic.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.talvetra.basemodel.apublic.R
import com.talvetra.basemodel.apublic.manager.GlideEngine
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

object GlideUtils {
    fun setValue(context: Context, url: String?, img: ImageView?) {
        // The application context ties the request to the app's lifetime, not the caller's. With
        // no disk cache, each call fetches the image again. RGB_565 with hardware bitmaps
        // disallowed uses two bytes per pixel instead of four.
        Glide.with(context.applicationContext)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .format(DecodeFormat.PREFER_RGB_565)
                .disallowHardwareConfig()
                .dontAnimate()
                .placeholder(R.drawable.loading)
                .error(R.drawable.reg_tx)
                .into(img!!)
    }

    fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView) {
        // Loading asBitmap hands setResource the decoded bitmap, so its width and height can be
        // checked before choosing which view shows it.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(object : ImageViewTarget<Bitmap?>(imageView) {
                    override fun setResource(resource: Bitmap?) {
                        // A null resource leaves both views as they were.
                        if (resource != null) {
                            val isLongImg = MediaUtils.isLongImg(resource.width, resource.height)
                            // Exactly one of the two views is made visible, based on
                            // MediaUtils.isLongImg applied to the bitmap's size.
                            longImageView.visibility = if (isLongImg) View.VISIBLE else View.GONE
                            imageView.visibility = if (isLongImg) View.GONE else View.VISIBLE
                            if (isLongImg) {
                                // Quick scale, zoom and pan are all turned off, so gestures cannot
                                // enlarge or move the long image.
                                longImageView.setQuickScaleEnabled(false)
                                longImageView.setZoomEnabled(false)
                                longImageView.setPanEnabled(false)
                                longImageView.setDoubleTapZoomDuration(100)
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                                longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
                                // The bitmap Glide already decoded is passed in directly, so no
                                // second load happens.
                                longImageView.setImage(ImageSource.bitmap(resource), ImageViewState(0F, PointF(0F, 0F), SubsamplingScaleImageView.ORIENTATION_0))
                            } else {
                                imageView.setImageBitmap(resource)
                            }
                        }
                    }
                })
    }

    @JvmStatic
    fun getPhoto(
            context: Activity,
            maxNum: Int,
            selectionMode: Int,
            isCamera: Boolean,
            isEnableCrop: Boolean,
            selectionMedia: List<LocalMedia?>?,
            requestCode: Int,
            listener: OnResultCallbackListener<LocalMedia>
    ) {
        // Opens an image-only gallery that requires between 1 and maxNum picks. When cropping is
        // on, crops are 1:1 at 200 by 200. Images are compressed, and selectionData preselects the
        // given items so that reopening keeps earlier choices. The result goes to listener.
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(maxNum)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(selectionMode)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isCamera(isCamera)
                .isZoomAnim(true)
                .isEnableCrop(isEnableCrop)
                .isAndroidQTransform(true)
                .isCompress(true)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .withAspectRatio(1, 1)
                .cropImageWideHigh(200, 200)
                .selectionData(selectionMedia)
                .forResult(requestCode, listener)
    }

    @JvmStatic
    fun getPhoto(
            context: Activity,
            maxNum: Int,
            selectionMode: Int,
            isCamera: Boolean,
            isEnableCrop: Boolean,
            requestCode: Int,
            listener: OnResultCallbackListener<LocalMedia>
    ) {
        // Delegates with an empty preselection, so the gallery opens with nothing checked.
        GlideUtils.getPhoto(context, maxNum, selectionMode, isCamera, isEnableCrop, emptyList(), requestCode, listener)
    }

    @JvmStatic
    fun getVideo(context: Activity?,requestCode:Int) {
        // Single video pick with the camera available. Gallery videos are capped at 15 seconds,
        // and recordings must last from 10 to 15 seconds. With no listener, the result arrives as
        // the activity result for requestCode.
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .videoMaxSecond(15)
                .recordVideoSecond(15)
                .recordVideoMinSecond(10)
                .isCamera(true)
                .isAndroidQTransform(true)
                .isZoomAnim(true)
                .forResult(requestCode)
    }
    //支持Api 29
    fun getpath(i: Int,localMediaList:List<LocalMedia>):String{
        // Picks a path in this order: the crop output, then the compressed output. On API 29 and
        // above it then takes androidQToPath, or realPath when that is empty, and below API 29 the
        // plain path. An uncropped but compressed image, for example, yields compressPath. i must
        // lie within the list.
        var realPath = localMediaList[i].cutPath
                if (TextUtils.isEmpty(realPath)){
                    realPath = localMediaList[i].compressPath
                    if (TextUtils.isEmpty(realPath)){
                        realPath = if (SdkVersionUtils.checkedAndroid_Q()){//判断SDK版本是否大于等于29
                            if (TextUtils.isEmpty(localMediaList[i].androidQToPath)) {
                                localMediaList[i].realPath
                            } else {
                                localMediaList[i].androidQToPath
                            }
                        }else{
                            localMediaList[i].path
                        }
                    }
                }
        return realPath
    }
    //支持Api 29
    fun getPath(localMedia: LocalMedia):String{
        // Same order as getpath, except that on API 29 and above androidQToPath is returned even
        // when empty, with no fallback to realPath.
        var realPath = localMedia.cutPath
        if (TextUtils.isEmpty(realPath)){
            realPath = localMedia.compressPath
            if (TextUtils.isEmpty(realPath)){
                realPath = if (SdkVersionUtils.checkedAndroid_Q()){//判断SDK版本是否大于等于29
                    localMedia.androidQToPath
                }else{
                    localMedia.path
                }
            }
        }
        return realPath
    }

    /**
     * @param photo  需要预览的图片路径
     */
    fun showPhoto(activity: Activity?,photo:String?) {
        // 外部预览图片
        val medias = ArrayList<LocalMedia>()
        // The single path is wrapped in a one-item list so that the list-based preview can open it
        // at index 0.
        val media = LocalMedia()
        media.path = photo
        medias.add(media)
        // Downloading from the preview is turned off; a null activity or photo is passed to the
        // library unchanged.
        PictureSelector.create(activity)
                .themeStyle(R.style.picture_default_style)
                .isNotPreviewDownload(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(0,medias)
    }

    /**
     * @param pos  需要预览的图片序号
     */
    fun showPhoto(activity: Activity,pos:Int,list_img:List<LocalMedia>?) {
        // pos indexes list_img; the preview opens at that image with the same style and download
        // setting as the single-path variant.
        PictureSelector.create(activity)
                .themeStyle(R.style.picture_default_style)
                .isNotPreviewDownload(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(pos,list_img)
    }
}
