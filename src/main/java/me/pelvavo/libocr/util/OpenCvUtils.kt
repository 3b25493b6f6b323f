/*
 * Kotlin entry point to the IdCardOcr native library. The public methods turn a RectF mask area
 * into integer x, y, width and height, then call the private JNI functions, which do the OCR check
 * or the crop.
 */
package me.pelvavo.libocr.util

import android.graphics.Bitmap
import android.graphics.RectF

object OpenCvUtils {

    /**
     * Runs on first access to the object, so the native library is loaded before any external
     * function is called.
     */
    init {
        System.loadLibrary("IdCardOcr")
    }

    /**
     * JNI 函数：对图像进行 OCR 处理
     * @param out 该函数调用完毕后保存有处理之后的结果图像
     * @param tpl 字符0~9的图像模板
     * @param argb8888 图像数据类型
     */
    @JvmStatic
    external fun findIdNumber(src: Bitmap, out: Bitmap, tpl: Bitmap, argb8888: Bitmap.Config): Bitmap

    /**
     * JNI函数，OCR处理图像
     */
    @JvmStatic
    private external fun checkIDCardJni(src: Bitmap, checkSharpness: Boolean, rotation: Int, maskX: Int, maskY: Int, maskWidth: Int, maskHeight: Int, tplCardNumber: Bitmap): Bitmap

    /**
     * JNI函数，裁剪图像
     */
    @JvmStatic
    private external fun cropImageJni(src: Bitmap, maskX: Int, maskY: Int, maskWidth: Int, maskHeight: Int): Bitmap

    /**
     * 对图像 @maskRect 所指定的区域进行OCR处理
     */
    fun checkIDCard(src: Bitmap, checkSharpness: Boolean, rotation: Int, maskRect: RectF, idCardNumberTpl: Bitmap): Bitmap {
        // Each float is cut toward zero on its own: left 10.7 with width 100.6 becomes x 10 and
        // width 100.
        return checkIDCardJni(src, checkSharpness, rotation, maskRect.left.toInt(), maskRect.top.toInt(), maskRect.width().toInt(), maskRect.height().toInt(), idCardNumberTpl)
    }

    /**
     * 裁剪图像 @maskRect 所指定的区域
     */
    fun cropImage(src: Bitmap, maskRect: RectF): Bitmap {
        return cropImageJni(src, maskRect.left.toInt(), maskRect.top.toInt(), maskRect.width().toInt(), maskRect.height().toInt())
    }
}
