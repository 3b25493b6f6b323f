/*
 * Handles each frame from the camera's ImageReader on a new background thread. It takes the latest
 * image, decodes its first plane as encoded image data, and then either runs card detection
 * (automatic mode) or crops to the on-screen mask (manual mode). The mask rectangle is mapped
 * using the photo and preview sizes, which are read from the activity on the first frame. Results
 * go to the activity's showCardPicture. In automatic mode, scaningStatus is set so that scanning
 * continues after a miss and stops after a hit.
 */
package me.pelvavo.libocr.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ImageReader
import android.util.Log
import android.util.Size
import android.widget.Toast

import java.util.Date

import me.pelvavo.libocr.util.OpenCvUtils
import me.pelvavo.libocr.util.getMaskRect

// 连拍需要实时图片数据
internal class OcrCardAvailableListener(private val activity: OcrCardActivity)
    : ImageReader.OnImageAvailableListener {

    private var pS: Size? = null
    private var vS: Size? = null

    override fun onImageAvailable(reader: ImageReader) {
        // The sizes are read only on the first frame and then cached, so later changes to photoWH
        // or previewWH on the activity are not seen here.
        if (pS == null) {
            pS = activity.photoWH
            vS = activity.previewWH
        }
        Thread {
            Log.d("OcrCardActivity", "数据接收")
            val t = Date().time
            // The thread ends without work when the reader has no new image.
            val image = reader.acquireLatestImage() ?: return@Thread
            val buffer = image.planes[0].buffer
            val bytes = ByteArray(buffer.remaining())
            buffer.get(bytes, 0, bytes.size)
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            // The image is closed as soon as its bytes are copied, which frees the reader's buffer
            // for the next frame.
            image.close()
            var result: Bitmap? = null
            // The mode is read once here, so the later comparison can tell whether it changed
            // while this frame was being processed.
            val sMode = OcrCardActivity.SHOOTING_MODE
            // 连拍
            if (sMode == OcrCardActivity.ShootingMode.AUTOMATIC) {
                result = OpenCvUtils.checkIDCard(bitmap!!, true, 90,
                    getMaskRect(activity.mMaskView.maskRect, pS!!, vS!!), activity.templateCardNumber)
            } else { // 手动
                Log.d("OcrCardActivity", "手动拍摄图片大小:${bitmap.width},${bitmap.height}")
                result = OpenCvUtils.cropImage(bitmap, getMaskRect(activity.mMaskView.maskRect, pS!!, vS!!))
            }
            // 拍摄模式在处理期间被切换时丢弃结果
            if (sMode == OcrCardActivity.SHOOTING_MODE) {
                if (sMode == OcrCardActivity.ShootingMode.AUTOMATIC) {
                    // 连拍,若检测成功停止预览，显示图片，否则继续预览
                    if (result != null) {
                        Log.d("OcrCardActivity", "检测成功耗时: ${Date().time - t}ms")
                        activity.showCardPicture(result)
                    }
                    // This is true after a miss, so scanning goes on with later frames, and false
                    // after a hit, while the picture is shown.
                    activity.scaningStatus = result == null
                } else {
                    // 手动拍摄
                    if (result != null) {
                        activity.showCardPicture(result)
                    } else {
                        activity.runOnUiThread {
                            Toast.makeText(activity.applicationContext, "剪裁失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }.start()
    }
}
