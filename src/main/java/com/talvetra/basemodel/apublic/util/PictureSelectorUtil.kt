/*
 * Wraps PictureSelector to pick or photograph images and hand back file paths, saves a View's
 * drawing as a JPEG, and previews image paths with GPreviewBuilder. selectImg is the single-image
 * case of selectImgList, and setOpenCamera decides between camera and gallery. Paths arrive
 * through the callback after the picker returns a result; cancelling the picker calls neither
 * callback.
 */
package com.talvetra.basemodel.apublic.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View

import com.talvetra.basemodel.apublic.bean.UserViewInfo
import com.talvetra.basemodel.apublic.manager.GlideEngine
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.previewlibrary.GPreviewBuilder

import java.io.File
import java.util.ArrayList

object PictureSelectorUtil {

    /**
     * 选择图片
     */
    fun selectImg(
        activity: Activity,//Activity
        isEnableCrop: Boolean = false,//是否裁剪
        isOpenCamera: Boolean = false,//是否打开相机
        imgPath: (String) -> Unit
    ) {
        // With maxNum 1 the list holds at most one path, and the callback is skipped when it is
        // empty.
        selectImgList(activity, 1, isEnableCrop, isOpenCamera) {
            if (it.size > 0) {
                imgPath(it[0])
            }
        }
    }

    /**
     * 选择图片
     */
    fun selectImgList(
        activity: Activity,//Activity
        maxNum:Int,//最大的数量
        isEnableCrop: Boolean = false,//是否裁剪
        isOpenCamera: Boolean = false,//是否打开相机
        imgPathList: (ArrayList<String>) -> Unit
    ) {
        // paths is created per call and filled inside onResult, so each selection gets its own
        // list.
        var paths = ArrayList<String>()
        PictureSelector.create(activity).setOpenCamera(maxNum,isOpenCamera)
            .imageEngine(GlideEngine.createGlideEngine())//图片加载引擎
            .maxSelectNum(maxNum)//最大多选数量
            .minSelectNum(1)//最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(if(maxNum ==1) PictureConfig.SINGLE else PictureConfig.MULTIPLE)//单选或多选模式
            .isSingleDirectReturn(true)//单图直接返回
            .isPreviewImage(true)//opengallery是否预览图片
            .isZoomAnim(true)//图片列表点击 缩放效果 默认true
            .isEnableCrop(isEnableCrop)//是否裁剪
            .isCompress(true)//是否压缩
            .isAndroidQTransform(true)//android Q版本下是否需要拷贝文件至应用沙盒内
            .minimumCompressSize(100)//小于多少kb的图片不压缩
            .synOrAsy(true)//是否同步压缩？
            .withAspectRatio(1,1)//裁减比例 1:1
            .cropImageWideHigh(200,200)//裁剪宽高
            .forResult(object: OnResultCallbackListener<LocalMedia>{
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // Each item's path is chosen in this order: the compressed file, else the
                    // cropped file, else the sandbox copy on API 29+, else the original path. A
                    // null result still calls the callback, with an empty list.
                    result?.forEach {
                        if (it.isCompressed()) {
                            paths.add(it.compressPath)
                        } else if (it.isCut) {
                            paths.add(it.cutPath)
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                            paths.add(it.androidQToPath)
                        }else {
                            paths.add(it.path)
                        }
                    }
                    imgPathList(paths)
                }

                // Cancelling leaves the caller's callback uncalled, so callers receive no signal
                // for a dismissed picker.
                override fun onCancel() {

                }

            })
    }

    /***
     * 视图截图保存到相册
     */
    fun viewSnapshot(view: View) {
        // The view's drawing cache serves as the bitmap; when the view produced no cache the
        // failure branch runs.
        view.buildDrawingCache()
        val drawingCache: Bitmap? = view.drawingCache
        if (drawingCache != null) {
            // The success toast is shown before the file is written, so it appears whatever
            // saveBitmap does.
            ToastUtil.showToast("保存成功,可在相册查看")
            //保存图片在sd卡中
            val pathFile = File(
                FileUtil.getRootFilePath(),
                "xinyuexin/file/" + System.currentTimeMillis() + ".jpg"
            )
            // The file name is the current time in milliseconds, so snapshots taken at different
            // moments do not overwrite each other.
            FileUtil.saveBitmap(pathFile.absolutePath, drawingCache)
            //通知媒体库扫描该文件
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(pathFile.absoluteFile)
            view.context.sendBroadcast(intent)
        } else {
            ToastUtil.showToast("保存失败")
        }
    }

       @JvmStatic
       fun showPicturePreview(list: List<String>,activity: Activity,index:Int = 0){

           val viewInfos = ArrayList<UserViewInfo>()
           LgUtil.e(list.toString())
           for (i in list) {
               if (i.startsWith("http://")|| i.startsWith(FileUtil.getRootFilePath()) || i.startsWith("https://")) {
                   viewInfos.add(UserViewInfo(i))
               }
           }
           if (viewInfos.size == 0 || index > viewInfos.size-1){
               return
           }
           GPreviewBuilder.from(activity)
               .setData(viewInfos)
               .setCurrentIndex(index)
               .setFullscreen(false)
               .setSingleFling(true)
               .setDrag(false)
               .setType(GPreviewBuilder.IndicatorType.Dot)
               .start()
    }

}

/**
 * Opens the camera only for a single-image request with openCamera set; every other combination
 * opens the image gallery, so openCamera has no effect when maxNum is above 1.
 */
internal fun PictureSelector.setOpenCamera(maxNum: Int,openCamera: Boolean): PictureSelectionModel{
    return if (maxNum == 1 && openCamera){
        openCamera(PictureMimeType.ofImage())
    }else{
        openGallery(PictureMimeType.ofImage())
    }
}
