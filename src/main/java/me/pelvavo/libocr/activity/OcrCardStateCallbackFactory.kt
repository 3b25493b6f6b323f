/*
 * Builds a new CameraDevice.StateCallback on each invoke, linking camera lifecycle events to the
 * activity's mCameraDevice field. Opening stores the device only if none is held and then starts
 * preview. Closing, disconnecting and errors each close and clear the held device, so later code
 * finds null.
 */
package me.pelvavo.libocr.activity

import android.hardware.camera2.CameraDevice
import android.util.Log

// 相机状态回调工厂
internal class OcrCardStateCallbackFactory(private val activity: OcrCardActivity) : () -> CameraDevice.StateCallback {
    override fun invoke(): CameraDevice.StateCallback {
        return object : CameraDevice.StateCallback() {
            // 摄像头创建后被调用
            override fun onOpened(camera: CameraDevice) {
                // If a device is already held, it is kept: the newly opened camera is not stored,
                // but preview still starts.
                if (activity.mCameraDevice == null) {
                    activity.mCameraDevice = camera
                }
                if (activity.mCameraDevice != null) {
                    Log.d("OcrCardActivity", "相机已打开")
                    activity.startPreview()
                }
            }

            // 摄像头关闭后被调用
            override fun onClosed(camera: CameraDevice) {
                Log.d("OcrCardActivity", "相机已关闭")
                if (activity.mCameraDevice != null) {
                    activity.mCameraDevice!!.close()
                    activity.mCameraDevice = null
                }
            }

            // 摄像头断开后被调用
            override fun onDisconnected(camera: CameraDevice) {
                // The reported camera is closed first and the held device afterwards; these may be
                // the same object.
                camera.close()
                Log.d("OcrCardActivity", "相机不可用")
                if (activity.mCameraDevice != null) {
                    activity.mCameraDevice!!.close()
                    activity.mCameraDevice = null
                }
            }

            // 摄像头报错后被调用
            override fun onError(camera: CameraDevice, error: Int) {
                camera.close()
                if (activity.mCameraDevice != null) {
                    activity.mCameraDevice!!.close()
                    activity.mCameraDevice = null
                }
                Log.d("OcrCardActivity", "相机打开错误")
            }
        }
    }
}
