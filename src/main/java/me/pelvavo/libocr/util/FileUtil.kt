/*
 * Helpers for cache folders and files: they choose a cache directory, create folders, write a
 * Bitmap to a randomly named JPEG in the app's private cache, and remove paths with a shell
 * command. writeBitmapToCache builds on getPrivateCacheDir and isFolderExists.
 */
package me.pelvavo.libocr.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random

object FileUtil {

    /**
     * Get the disk cache path :
     * 外部存储已挂载或不可移除时，返回 context.getExternalCacheDir()，否则返回 context.getCacheDir()
     */
    @JvmStatic
    fun getDiskCacheDir(context: Context): String {
        // The external cache is used when external storage is mounted or cannot be removed;
        // otherwise the internal cache path is returned.
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                || !Environment.isExternalStorageRemovable()) {
            context.externalCacheDir!!.path
        } else {
            getPrivateCacheDir(context)
        }
    }

    /**
     * 手机本身的应用缓存目录，即：context.getCacheDir()
     */
    @JvmStatic
    fun getPrivateCacheDir(context: Context): String {
        return context.cacheDir.path
    }

    /**
     * Delete files directly, without any confirmation
     */
    @JvmStatic
    @Throws(IOException::class)
    fun deleteFilesComm(path: String) {
        if (File(path).exists()) {
            // rm is started as a separate process and waited on, and the process is released
            // before this returns.
            val command = arrayOf("rm", "-r", path)
            val runtime = Runtime.getRuntime()
            val process = runtime.exec(command)
            try {
                process.waitFor()
            } finally {
                process.destroy()
            }
        }
    }

    /**
     * 判断文件夹是否存在，如果不存在则新建文件夹
     */
    @JvmStatic
    fun isFolderExists(strFolder: String?): Boolean {
        val file = File(strFolder)
        // Returns true when the folder already exists or mkdirs creates it, and false only when
        // creation fails.
        return if (!file.exists()) {
            if (file.mkdirs()) {
                true
            } else
                false
        } else
            true
    }

    /**
     * 写入图片到缓存
     *
     * @param context 上下文
     * @param bitmap  要写入的 Bitmap
     * @return 文件路径
     */
    @JvmStatic
    fun writeBitmapToCache(context: Context, folder: String, bitmap: Bitmap): String? {
        var imgName: String? = null
        try {
            // The name is a random non-negative int; if it matches an existing file, that file is
            // overwritten.
            val strName = Random().nextInt(Integer.MAX_VALUE)
            imgName = strName.toString()
            // folder is joined with no separator, so it must start and end with one: "/ocr/" gives
            // <cache>/ocr/123.jpg.
            val strFolder = FileUtil.getPrivateCacheDir(context) + folder
            if (!FileUtil.isFolderExists(strFolder)) {
                throw Exception("文件夹创建失败")
            }
            val file = File(strFolder + imgName + ".jpg")
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)
                out.flush()
                out.close()
            }
            imgName = strFolder + imgName + ".jpg"
        } catch (e: Exception) {
            e.printStackTrace()
            imgName = null
        }
        return imgName
    }
}
