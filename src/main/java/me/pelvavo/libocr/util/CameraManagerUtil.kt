/*
 * Access to the device's cameras through the system CameraManager: finds a camera by the way its
 * lens faces, picks a picture size and opens the camera. get(context) makes the one instance; the
 * later calls use get().
 */
package me.pelvavo.libocr.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.util.Size

class CameraManagerUtil private constructor(context: Context) {
    private val cameraManager = context.applicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    /** The first camera whose lens faces that way (CameraCharacteristics.LENS_FACING_*), or null. */
    fun getCameraIdByLens(lensFacing: Int): String? {
        return cameraManager.cameraIdList.firstOrNull {
            getCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == lensFacing
        }
    }

    /** The largest JPEG size of the camera with at most maxPixels pixels, else its smallest size. */
    fun getCameraOptimalPreviewSize(cameraId: String, maxPixels: Long): Size {
        val sizes = getCharacteristics(cameraId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
                .getOutputSizes(ImageFormat.JPEG)
        val pixels = { s: Size -> s.width.toLong() * s.height }
        return sizes.filter { pixels(it) <= maxPixels }.maxByOrNull(pixels) ?: sizes.minByOrNull(pixels)!!
    }

    fun getCharacteristics(cameraId: String): CameraCharacteristics {
        return cameraManager.getCameraCharacteristics(cameraId)
    }

    @SuppressLint("MissingPermission")
    fun openCamera(context: Context, cameraId: String, callback: CameraDevice.StateCallback, handler: Handler?) {
        (context.getSystemService(Context.CAMERA_SERVICE) as CameraManager).openCamera(cameraId, callback, handler)
    }

    companion object {
        private var instance: CameraManagerUtil? = null

        @JvmStatic
        fun get(context: Context): CameraManagerUtil {
            instance = CameraManagerUtil(context)
            return instance!!
        }

        @JvmStatic
        fun get(): CameraManagerUtil = instance!!
    }
}
