package com.talvetra.basemodel.apublic.util

import com.talvetra.basemodel.apublic.base.BaseApplication
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object FileUtils {
    @JvmStatic
    fun writeFile(input: InputStream, path: String, append: Boolean) {
        val file = File(path)
        file.parentFile?.mkdirs()
        input.use { inp -> FileOutputStream(file, append).use { inp.copyTo(it) } }
    }

    /**
     * The cache that "clear cache" measures and empties: images and the http cache.
     */
    @JvmStatic
    fun getCacheDir(): File {
        val context = BaseApplication.context
        return context.externalCacheDir ?: context.cacheDir
    }
}
