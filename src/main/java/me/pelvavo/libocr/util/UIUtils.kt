/*
 * Top-level helpers for converting display units, reading screen size, Base64-encoding a Bitmap as
 * JPEG, scaling a preview mask rectangle into photo pixels, and checking permissions.
 */
package me.pelvavo.libocr.util

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Base64
import android.util.Size
import android.util.TypedValue

import androidx.core.content.ContextCompat

import java.io.ByteArrayOutputStream
import java.io.IOException

import kotlin.math.min

fun Context.sp2px(spValue: Float): Int {
    val fontScale = resources.displayMetrics.scaledDensity
    // Adding 0.5 before the cut rounds positive results to the nearest pixel: 10.3 sp at scale 2
    // gives 20.6 + 0.5, which becomes 21.
    return (spValue * fontScale + 0.5f).toInt()
}

fun dp2px(context: Context, dpValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}

fun px2dp(context: Context, pxValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}

fun Context.px2sp(pxValue: Float): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pxValue, resources.displayMetrics).toInt()
}

fun Context.getScreenWidth(): Int {
    return resources.displayMetrics.widthPixels
}

fun Context.getScreenHeight(): Int {
    return resources.displayMetrics.heightPixels
}

/**
 * A null bitmap, or an IOException, gives null; otherwise the result is a full-quality JPEG in
 * Base64 on one line with no line breaks.
 */
fun bitmapToBase64(bitmap: Bitmap?): String? {
    var result: String? = null
    var baos: ByteArrayOutputStream? = null
    try {
        if (bitmap != null) {
            baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            baos.flush()
            baos.close()
            val bitmapBytes = baos.toByteArray()
            result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP)
        }
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        try {
            if (baos != null) {
                baos.flush()
                baos.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    return result
}

// 根据实际像素大小调整 mask 框大小
fun getMaskRect(maskRect: RectF, photoSize: Size, previewSize: Size): RectF {
    // The smaller of the two ratios scales both axes, which keeps the mask's shape. Preview
    // 1080x1920 with photo 3024x4032 gives ratios 2.8 and 2.1, so 2.1 is used.
    val ratio = min((1f * photoSize.width / previewSize.width),
            (1f * photoSize.height / previewSize.height))
    return RectF().apply {
        left = ratio * maskRect.left
        right = left + ratio * maskRect.width()
        top = ratio * maskRect.top
        bottom = top + ratio * maskRect.height()
    }
}

fun checkPermissionAllGranted(ctx: Context, permissions: Array<String>): Boolean {
    // Returns false at the first permission that is not granted; an empty array returns true.
    for (permission in permissions) {
        val state: Int = ContextCompat.checkSelfPermission(ctx, permission)
        if (state != PackageManager.PERMISSION_GRANTED)
            return false
    }
    return true
}
