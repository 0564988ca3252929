/*
 * Glide listener for GIF loads that reaches the decoder through reflection on the drawable's
 * private state, frameLoader and gifDecoder fields. It sets the loop count, sums the frame delays,
 * and posts the callback once that span times the loop count has passed. The lookup and scheduling
 * happen only in onResourceReady; a failed load schedules nothing.
 */
package com.talvetra.basemodel.apublic.listener

import android.os.Handler
import com.talvetra.basemodel.apublic.util.LgUtil
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Glide加载完成监听
 * 统计gif的总时长，并延迟发送 播放完成事件
 * 设置循环次数，小于1时按1次播放
 */
class GifRequestListener(
    val mLoopCount: Int = 1,
    val listener: () -> Unit
) : RequestListener<GifDrawable> {
    /**
     * Example: three frames of 100 ms each and mLoopCount 2 give a total of 300, so listener fires
     * after 600 ms; mLoopCount 0 plays once and fires after 300 ms.
     */
    override fun onResourceReady(
        resource: GifDrawable,
        model: Any?,
        target: Target<GifDrawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {

        //获取播放帧总时长
        val stateField = resource.javaClass.getDeclaredField("state")
        stateField.isAccessible = true
        val state = stateField.get(resource)
        state?.let {
            val frameLoaderField = it.javaClass.getDeclaredField("frameLoader")
            frameLoaderField.isAccessible = true
            frameLoaderField?.let {
                val frameLoader = frameLoaderField.get(state)
                frameLoader?.let {
                    val gifDecoderField = frameLoader.javaClass.getDeclaredField("gifDecoder")
                    gifDecoderField.isAccessible = true
                    val gifDecoder = gifDecoderField.get(frameLoader) as GifDecoder?
                    gifDecoder?.let {
                        if (mLoopCount < 1)
                            resource.setLoopCount(1)
                        else
                            resource.setLoopCount(mLoopCount)

                        var total = 0
                        for (i in 0 until resource.frameCount) {
                            total += gifDecoder.getDelay(i)
                        }
                        LgUtil.e("delay $total")
                        // Handler() with no argument binds to the Looper of the thread running
                        // this method.
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                listener()
                            }
                        }, total.toLong() * Math.max(mLoopCount, 1))
                    }
                }
            }
        }
        // Returning false lets Glide go on to set the drawable on the target as usual.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<GifDrawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false leaves failure handling to Glide, and listener is never called.
        return false
    }

}
