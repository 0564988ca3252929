/*
 * File helpers over the app's storage: a root path that other code builds paths on, JPEG saving
 * that creates missing folders, and recursive sizing and emptying of a folder tree.
 */
package com.talvetra.basemodel.apublic.util

import android.graphics.Bitmap
import com.talvetra.basemodel.apublic.base.BaseApplication
import java.io.File
import java.io.FileOutputStream

object FileUtil {
    /**
     * The app's folder on external storage (its internal files folder when there is none).
     */
    @JvmStatic
    fun getRootFilePath(): String {
        val context = BaseApplication.context
        return (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath
    }

    @JvmStatic
    fun saveBitmap(path: String, bmp: Bitmap) {
        val file = File(path)
        file.parentFile?.mkdirs()
        // Always JPEG at quality 100, whatever the path's extension; use closes the stream even
        // when compress throws.
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }

    @JvmStatic
    fun getFolderSize(dir: File): Long {
        if (!dir.exists()) return 0L
        if (dir.isFile) return dir.length()
        // listFiles gives null for an unreadable folder, which then counts as 0.
        return dir.listFiles()?.sumOf { getFolderSize(it) } ?: 0L
    }

    /**
     * Deletes everything inside dir; dir itself stays.
     */
    @JvmStatic
    fun deleteFile(dir: File) {
        dir.listFiles()?.forEach {
            // Children are emptied first because File.delete fails on a non-empty folder.
            if (it.isDirectory) deleteFile(it)
            it.delete()
        }
    }
}
