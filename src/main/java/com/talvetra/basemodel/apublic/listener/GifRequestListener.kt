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
    override fun onResourceReady(
        resource: GifDrawable,
        model: Any?,
        target: Target<GifDrawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {

        //获取播放帧总时长
        val field = resource.javaClass.getDeclaredField("state")
        field.isAccessible = true
        val obj = field.get(resource)
        obj?.let {
            val field2 = it.javaClass.getDeclaredField("frameLoader")
            field2.isAccessible = true
            field2?.let {
                val obj2 = field2.get(obj)
                obj2?.let {
                    val field3 = obj2.javaClass.getDeclaredField("gifDecoder")
                    field3.isAccessible = true
                    val gifDecoder = field3.get(obj2) as GifDecoder?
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
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                listener()
                            }
                        }, total.toLong() * Math.max(mLoopCount, 1))
                    }
                }
            }
        }
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<GifDrawable>?,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }

}
