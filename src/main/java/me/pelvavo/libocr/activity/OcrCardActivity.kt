/*
 * Full-screen camera activity that photographs a card or one side of an ID card and returns the
 * image to the caller. Parameters arrive as a DataHolder key in an intent extra. initParameter
 * checks them, then initUI builds a TextureView, a mask overlay, a mode switch and a shutter
 * button. Once the texture is ready, setupCamera picks the back camera and its size, and the
 * camera opens on a background HandlerThread. startPreview then starts a session that feeds both
 * the preview and an ImageReader. A detection hit in automatic mode, or a tap in manual mode, runs
 * lockFocus, then capture, then unLockFocus. finish always stores resultData in DataHolder and
 * returns its id.
 */
package me.pelvavo.libocr.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.gson.JsonObject

import java.io.IOException
import java.util.Random
import java.util.Timer

import me.pelvavo.DataHolder
import me.pelvavo.R
import me.pelvavo.libocr.component.mask.MaskBase
import me.pelvavo.libocr.component.mask.MaskIdCardBack
import me.pelvavo.libocr.component.mask.MaskIdCardFront
import me.pelvavo.libocr.util.CameraManagerUtil
import me.pelvavo.libocr.util.FileUtil
import me.pelvavo.libocr.util.OpenCvUtils
import me.pelvavo.libocr.util.bitmapToBase64
import me.pelvavo.libocr.util.checkPermissionAllGranted
import me.pelvavo.libocr.util.getScreenHeight
import me.pelvavo.libocr.util.getScreenWidth
import me.pelvavo.libocr.util.px2sp
import me.pelvavo.libocr.util.sp2px

/**
 * Lifecycle order matters: onCreate checks parameters and builds the UI, onResume starts the
 * camera thread and opens the camera, and onPause closes the session and then the device.
 */
class OcrCardActivity : AppCompatActivity() {
    private lateinit var mRLatout: RelativeLayout
    private lateinit var mTextureView: TextureView
    /**
     * Stays null until setupCamera finds a back-facing camera; the openCamera calls force-unwrap
     * it.
     */
    private var mCameraId: String? = null
    /**
     * Closed and nulled in onPause; startPreview, capture and lockFocus force-unwrap it, so they
     * may run only while the camera is open.
     */
    internal var mCameraDevice: CameraDevice? = null
    /**
     * Set to the same Size as mCaptureSize; photoWH, the texture buffer size and the ImageReader
     * dimensions all derive from it.
     */
    private var mPreviewSize: Size? = null
    private var mCaptureSize: Size? = null
    private var mCameraCaptureSession: CameraCaptureSession? = null
    /**
     * Built once in onConfigured and reused by unLockFocus to restart the repeating preview.
     */
    private var mCaptureRequest: CaptureRequest? = null
    /**
     * Holds the preview request settings; lockFocus builds a fresh one-shot request from it.
     */
    private var mCaptureRequestBuilder: CaptureRequest.Builder? = null
    private var mImageReader: ImageReader? = null
    /**
     * Filled by submitData or by the onCreate error path; finish adds a cancellation error only
     * when no "success" key is present.
     */
    private var resultData: JsonObject = JsonObject()
    private lateinit var scannerInfo: JsonObject
    private lateinit var takePictureButton: ImageButton
    internal var alertDialog: AlertDialog? = null
    private var mCameraThread: HandlerThread? = null
    private var mCameraHandler: Handler? = null
    /**
     * Gates automatic detection. startPreview and the switch to automatic mode set it true; a
     * detection hit, onPause and the switch to manual mode set it false.
     */
    internal var scaningStatus = false
    /**
     * True from lockFocus until unLockFocus succeeds; scannerPicture ignores calls while it is
     * set, so only one capture chain runs at a time.
     */
    private var lastScaning = false
    internal var ivDialog: ImageView? = null
    internal lateinit var mMaskView: MaskBase
    internal var timer: Timer? = null
    /**
     * True while a detection worker thread runs, so checkPreviewPicture never starts a second
     * worker.
     */
    private var previewLastScaning = false
    /**
     * Counts preview frames: counts 1 through 9 return early, and at 10 the counter resets to 0
     * and one detection runs.
     */
    private var PREVIEW_RETURN_IMAGE_COUNT = 0
    private val EXECUTION_FREQUENCY = 10 // 识别频率
    /**
     * Set by repairDeformation and reused to transform the TextureView bitmap before detection.
     */
    private lateinit var matrix: Matrix
    /**
     * Decoded on the first detection only, then passed to every OpenCvUtils.checkIDCard call.
     */
    internal val templateCardNumber: Bitmap by lazy { BitmapFactory.decodeResource(this.resources, R.drawable.template_ocr_id_card_number) }
    private lateinit var switchModeText: TextView
    /**
     * Taken from DataHolder in initParameter, then stored again under "callback" plus the new
     * result id in finish.
     */
    private var callbackObj: Any? = null

    /**
     * Registered only when onResume finds the texture not yet available.
     */
    private val mTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            // setupCamera must run first, because repairDeformation and openCamera read the
            // mPreviewSize and mCameraId it sets.
            setupCamera()
            repairDeformation()
            CameraManagerUtil.get().openCamera(this@OcrCardActivity.applicationContext
                    ,mCameraId!!,mStateCallback,mCameraHandler)
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            return false
        }

        // Called for each new preview frame; this drives automatic detection.
        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            checkPreviewPicture()
        }
    }
    // 相机动作回调
    private val mStateCallback: CameraDevice.StateCallback by lazy { newStateCallback(this) }
    // 预览会话回调
    private val mSessionStateCallback = object : CameraCaptureSession.StateCallback() {
        // Stores the session and builds the preview request once; a failure here is only logged,
        // and the preview does not start.
        override fun onConfigured(session: CameraCaptureSession) {
            try {
                mCaptureRequest = mCaptureRequestBuilder!!.build()
                mCameraCaptureSession = session
                mCameraCaptureSession!!.setRepeatingRequest(mCaptureRequest, null, mCameraHandler)
            } catch (e: Exception) {
                Log.e(TAG, "创建出错 CameraDevice 可能已经关闭")
            }

        }

        override fun onConfigureFailed(session: CameraCaptureSession) {

        }
    }
    /**
     * Completion callback of lockFocus's one-shot request; the still capture starts from here.
     */
    private val mCaptureCallback: CameraCaptureSession.CaptureCallback = object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureProgressed(session: CameraCaptureSession, request: CaptureRequest, partialResult: CaptureResult) {
            Log.d(TAG, "mCaptureCallback::onCaptureProgressed")
        }

        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
            capture()
        }

    }
    /**
     * Completion callback of the still capture; it restores the repeating preview through
     * unLockFocus.
     */
    private val captureCallback = object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
            this@OcrCardActivity.unLockFocus()
        }
    }
    /**
     * Attached to the ImageReader in setupImageReader, so it receives each JPEG on the camera
     * handler.
     */
    private val availableListener: ImageReader.OnImageAvailableListener = newAvailableListener(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decor = this.window
        // requestWindowFeature has to come before content is set, and initUI calls setContentView
        // later.
        decor.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                ,WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // 检查参数基本信息
        try {
            // On invalid parameters the error goes into resultData and the activity finishes. The
            // return skips initUI, which needs scannerInfo.
            initParameter()
        } catch (e: IllegalArgumentException) {
            resultData.addProperty("success", false)
            resultData.addProperty("error", e.message)
            finish()
            return
        }

        // 先清空上一次的所有缓存
        try {
            // Empties the IMG_PATH folder in the private cache, where submitData writes images in
            // file_path mode, so files from earlier runs do not pile up.
            FileUtil.deleteFilesComm(FileUtil.getPrivateCacheDir(this.application)+ IMG_PATH)
        } catch (e: IOException) {
            Log.e(TAG, "文件删除失败")
        }

        initUI()

        // Hands CameraManagerUtil this activity; the later calls use the argumentless get().
        CameraManagerUtil.get(this@OcrCardActivity)
    }

    override fun onResume() {
        super.onResume()
        // The thread starts before the camera opens, so mCameraHandler exists for openCamera and
        // for the callbacks.
        startCameraThread()
        if (!this.mTextureView.isAvailable) {
            this.mTextureView.surfaceTextureListener = mTextureListener
        } else {
            // setupCamera runs here only if no camera id has been chosen yet.
            if (mCameraId == null) {
                setupCamera()
            }
            CameraManagerUtil.get().openCamera(this@OcrCardActivity.applicationContext
                    ,mCameraId!!,mStateCallback,mCameraHandler)
        }
    }

    override fun onPause() {
        // The session closes before the device. All scan flags reset so that a resumed activity
        // starts with no capture or detection marked as running.
        if (mCameraCaptureSession != null) {
            this.mCameraCaptureSession!!.close()
            mCameraCaptureSession = null
        }
        if (mCameraDevice != null) {
            this.mCameraDevice!!.close()
            mCameraDevice = null
        }
        scaningStatus = false
        lastScaning = false
        previewLastScaning = false
        stopCameraThread()
        super.onPause()
    }

    override fun onDestroy() {
        mImageReader?.close()
        mImageReader = null
        super.onDestroy()
    }

    /**
     * Every exit path ends here, including the back button and errors, so the caller always gets a
     * result id.
     */
    override fun finish() {
        if(!this.resultData.has("success")){
            this.resultData.addProperty("success", false)
            this.resultData.addProperty("error", "用户取消了扫描")
        }
        // Random id in the range 0 to Integer.MAX_VALUE - 1. The caller reads "resultId" and
        // fetches resultData from DataHolder with it.
        val dataId = Random().nextInt(Integer.MAX_VALUE).toString()
        DataHolder.saveData(dataId, this.resultData)
        if(callbackObj != null){
            // Uses the same "callback" plus id key scheme that initParameter reads.
            DataHolder.saveData("callback$dataId", callbackObj!!)
        }
        val i = Intent()
        i.putExtra("resultId", dataId)
        this.setResult(RESULT_TAG, i)
        super.finish()
    }

    /**
     * 初始化上个页面传递的各个参数
     * @throws IllegalArgumentException
     */
    @Throws(IllegalArgumentException::class)
    private fun initParameter() {
        // The extra holds a DataHolder key, not the JSON itself.
        val params = intent.getStringExtra(SCANNER_INFO)

        // The callback object is taken before any check, so it is removed even if validation then
        // fails.
        if (DataHolder.has("callback$params")) {
            callbackObj = DataHolder.getData("callback$params")
            DataHolder.removeData("callback$params")
        }
        // A missing permission throws, so onCreate reports the error and finishes.
        if (!checkPermissionAllGranted(this.applicationContext
                , arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                        ,Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            throw IllegalArgumentException("应用无权限")
        }
        try {
            // A missing extra or a stored value that is not a JsonObject throws here; the catch
            // turns both into an IllegalArgumentException.
            val parameter = DataHolder.getData(params!!)
            scannerInfo = parameter as JsonObject
        } catch (e: Exception) {
            throw IllegalArgumentException("参数解析错误，请确保传入的为JSON参数")
        }

        // The entry is removed once read, so the same parameters are not picked up twice.
        DataHolder.removeData(params)

        if(!scannerInfo.has("type")){
            throw IllegalArgumentException("参数type不存在")
        }
        // initMaskView relies on this check, because its when has no else branch and lateinit
        // mMaskView is assigned only for these three values.
        val cardType = listOf("card", "id_card_front", "id_card_back")
        if(cardType.indexOf(scannerInfo.get("type").asString) == -1){
            throw IllegalArgumentException("参数type未定义")
        }

        if(!scannerInfo.has("resultType")){
            throw IllegalArgumentException("参数resultType不存在")
        }
        // resultType decides which branch submitData takes.
        val resultType = listOf("base64", "file_path")
        if(resultType.indexOf(scannerInfo.get("resultType").asString) == -1){
            throw IllegalArgumentException("参数resultType未定义")
        }
    }

    // 初始化UI界面
    private fun initUI() {
        val ctx = this
        val screenHeight = ctx.getScreenHeight()

        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                ,ViewGroup.LayoutParams.MATCH_PARENT)
        mRLatout = RelativeLayout(ctx)
        mRLatout.layoutParams = layoutParams
        mTextureView = TextureView(ctx)
        mTextureView.layoutParams = layoutParams
        mRLatout.addView(mTextureView)

        initMaskView()

        // 切换按钮
        val switchMod = LinearLayout(ctx)
        val switchImage = ImageView(ctx)
        // Base unit is 8% of the mask width. For a 1000 px mask, the icon is 80 px, the label is
        // 160x80, and the switch sits 240 px below the mask bottom.
        val takePictureButtonParam = (mMaskView.maskRect.width() * 0.08).toInt()
        switchModeText = TextView(ctx)
        switchMod.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        switchMod.orientation = LinearLayout.HORIZONTAL
        switchMod.rotation = 90f
        switchMod.gravity = Gravity.CENTER_HORIZONTAL
        val switchRLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                ,RelativeLayout.LayoutParams.WRAP_CONTENT)
        switchRLayoutParams.setMargins(mMaskView.maskRect.right.toInt(), mMaskView.maskRect.bottom.toInt() + takePictureButtonParam * 3, 0, 0)
        switchMod.layoutParams = switchRLayoutParams
        switchImage.scaleType = ImageView.ScaleType.CENTER_CROP
        switchImage.setBackgroundResource(R.drawable.switch_mod)
        switchImage.layoutParams = ViewGroup.LayoutParams(takePictureButtonParam, takePictureButtonParam)
        switchMod.addView(switchImage)
        switchModeText.layoutParams = ViewGroup.LayoutParams(takePictureButtonParam * 2, takePictureButtonParam)
        // The label size is 0.8% of the mask width in px, converted to sp; a 1000 px mask gives 8
        // px before conversion.
        switchModeText.textSize = ctx.px2sp(mMaskView.maskRect.width() * 0.008f).toFloat()
        switchModeText.text = if (SHOOTING_MODE == ShootingMode.AUTOMATIC) "自动" else "手动"
        switchModeText.setTextColor(Color.rgb(255, 255, 255))
        switchModeText.gravity = Gravity.CENTER
        switchMod.addView(switchModeText)
        // Manual mode shows the shutter and stops detection; automatic mode hides it and enables
        // detection. Both branches clear the in-progress flags.
        switchMod.setOnClickListener {
            Log.i(TAG, "切换模式")
            if (SHOOTING_MODE == ShootingMode.AUTOMATIC) {
                this.takePictureButton.visibility = View.VISIBLE
                switchModeText.text = "手动"
                SHOOTING_MODE = ShootingMode.MANUAL
                this.lastScaning = false
                this.previewLastScaning = false
                scaningStatus = false
            } else {
                this.takePictureButton.visibility = View.GONE
                switchModeText.text = "自动"
                SHOOTING_MODE = ShootingMode.AUTOMATIC
                this.lastScaning = false
                this.previewLastScaning = false
                scaningStatus = true
            }
        }

        this.mRLatout.addView(switchMod)

        // 拍照按钮
        val llayout = LinearLayout(ctx)
        this.takePictureButton = ImageButton(ctx)
        // Initial visibility follows SHOOTING_MODE. It lives in the companion object, so a mode
        // chosen by an earlier instance carries over.
        this.takePictureButton.visibility = if (SHOOTING_MODE == ShootingMode.AUTOMATIC) View.GONE else View.VISIBLE
        val takePictureButtonWidth = sp2px(60f)
        this.takePictureButton.scaleType = ImageView.ScaleType.CENTER_CROP
        this.takePictureButton.setBackgroundResource(R.drawable.take_photo_normal)
        this.takePictureButton.layoutParams = ViewGroup.LayoutParams(takePictureButtonWidth, takePictureButtonWidth)
        this.takePictureButton.setOnTouchListener(newTouchListener(this))
        // The tap goes through scannerPicture, so it is ignored while a capture chain is already
        // running.
        takePictureButton.setOnClickListener {
            Log.i(TAG, "拍照")
            scannerPicture()
        }
        llayout.addView(this.takePictureButton)

        val buttonParam = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                ,RelativeLayout.LayoutParams.WRAP_CONTENT)
        // x centers the button under the mask; y centers it between the mask bottom and the screen
        // bottom. Example: mask bottom 1400, screen 1920 and a 160 px button give a midpoint of
        // 1660 and a top margin of 1580.
        buttonParam.setMargins((mMaskView.maskRect.left + mMaskView.maskRect.width() / 2 - (takePictureButtonWidth / 2).toFloat()).toInt()
                , (mMaskView.maskRect.bottom + (screenHeight - mMaskView.maskRect.bottom) / 2 - (takePictureButtonWidth / 2).toFloat()).toInt(), 0, 0)
        llayout.layoutParams = buttonParam
        this.mRLatout.addView(llayout)

        mRLatout.visibility = View.VISIBLE
        this.setImmersiveMode()
        setContentView(mRLatout)
    }

    // 设置应用全屏
    private fun setImmersiveMode() {
        mRLatout.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    private fun initMaskView(){
        // Only the three types checked in initParameter can reach here.
        when (scannerInfo.get("type").asString) {
            "id_card_front" -> mMaskView = MaskIdCardFront(this)
            "card" -> mMaskView = MaskBase(this)
            "id_card_back" -> mMaskView = MaskIdCardBack(this)
        }
        mMaskView.setAlpha(0.43f)
        mMaskView.setShowScanLine(false)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                ,ViewGroup.LayoutParams.MATCH_PARENT)
        // Added after the TextureView, so the mask draws on top of the preview.
        mRLatout.addView(mMaskView.getMaskView(),layoutParams)
    }

    /**
     * 修复相机的形变
     */
    private fun repairDeformation() {
        // Maps the portrait screen rect onto the portrait camera buffer, then scales by the larger
        // ratio. Example: screen 1080x2160 and camera 1080x1920 give a FILL of x 1 and y 0.889,
        // with maxRadio 1.125; the net result is x 1.125 and y 1.0, so the preview fills the
        // screen and is cropped sideways.
        val photoWH = photoWH
        val previewWH = previewWH
        val viewMatrix = Matrix()
        val oldRect = RectF(0f, 0f, previewWH.width.toFloat(), previewWH.height.toFloat())// 缩放前的预览区域的大小
        val newRect = RectF(0f, 0f, photoWH.width.toFloat(), photoWH.height.toFloat())// 缩放后的图片区域大小

        val centerX = oldRect.centerX()
        val centerY = oldRect.centerY()
        newRect.offset(0f, 0f)

        viewMatrix.setRectToRect(oldRect, newRect, Matrix.ScaleToFit.FILL)
        val maxRadio = Math.max(
                previewWH.height.toFloat() / photoWH.height.toFloat(),
                previewWH.width.toFloat() / photoWH.width.toFloat())
        // The pivot is at (1,1), close to the origin, so the scaled image grows right and down
        // from the top-left corner.
        viewMatrix.postScale(maxRadio, maxRadio, 1f, 1f)
        viewMatrix.postRotate(0f, centerX, centerY)
        // The same matrix is kept for detection, so the analyzed bitmap has the same scaling as
        // the screen.
        mTextureView.setTransform(viewMatrix)
        this.matrix = viewMatrix
    }

    /**
     * The camera size in portrait form, short side first; for example, 1920x1080 becomes
     * 1080x1920.
     */
    val photoWH: Size
        get() {
            val w = this.mPreviewSize!!.width
            val h = this.mPreviewSize!!.height
            val width = Math.min(w, h)
            val height = Math.max(w, h)
            return Size(width, height)
        }


    /**
     * The screen size in portrait form, whatever the current orientation.
     */
    val previewWH: Size
        get() {
            val h = this.getScreenWidth()
            val w = this.getScreenHeight()
            val width = Math.min(w, h)
            val height = Math.max(w, h)
            return Size(width, height)
        }

    private fun setupCamera() {
        try {
            // A missing back camera throws a plain Exception. The catch below handles only
            // CameraAccessException, so this one reaches the caller.
            val cameraId = CameraManagerUtil.get().getCameraIdByLens(CameraCharacteristics.LENS_FACING_BACK)
            if(cameraId == null){
                Log.d(TAG, "不存在后置摄像头")
                throw Exception("不存在后置摄像头")
            }
            // The default applies when the caller passes no "maxPicturePixels" extra.
            val maxPicturePixels = intent.getIntExtra("maxPicturePixels", 8294400).toLong()
            mCaptureSize = CameraManagerUtil.get().getCameraOptimalPreviewSize(cameraId, maxPicturePixels)
            // Preview and capture share one size, so the ImageReader JPEGs have the preview's
            // dimensions.
            mPreviewSize = mCaptureSize
            Log.d(TAG, "屏幕宽高 Width: " + this.getScreenWidth() + ",Height: " + this.getScreenHeight())
            Log.d(TAG, "预览分辨率为: width: " + mCaptureSize!!.width + ", height: " + mCaptureSize!!.height)

            // The ImageReader is created once and reused on later resumes; startCameraThread moves
            // its listener onto the current handler.
            if (mImageReader == null) {
                setupImageReader()
            }
            mCameraId = cameraId
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }

    }

    /**
     * Requires an open mCameraDevice, an available texture and a completed setupCamera.
     */
    internal fun startPreview() {
        val mSurfaceTexture = mTextureView.surfaceTexture
        // The texture buffer matches the camera size; repairDeformation then fits it to the
        // screen.
        mSurfaceTexture.setDefaultBufferSize(mPreviewSize!!.width, mPreviewSize!!.height)
        val previewSurface = Surface(mSurfaceTexture)
        try {
            val characteristics = CameraManagerUtil.get().getCharacteristics(mCameraId!!)
            val supportedHardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)

            if (supportedHardwareLevel == null || supportedHardwareLevel != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                mCaptureRequestBuilder = mCameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_ZERO_SHUTTER_LAG)
            } else {
                mCaptureRequestBuilder = mCameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            }

            mCaptureRequestBuilder = mCameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            // Continuous autofocus on the preview request; lockFocus later builds its one-shot
            // capture from this same builder.
            mCaptureRequestBuilder!!.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            mCaptureRequestBuilder!!.addTarget(previewSurface)
            if (mImageReader!!.surface == null) {
                Log.e(TAG, "mImageReader.surface 为空")
            }
            if (mCameraHandler == null) {
                Log.e(TAG, "mCameraHandler 为空")
            }
            if (mCameraDevice != null) {
                // Both outputs must be declared when the session is created, or later still
                // captures could not target the ImageReader.
                mCameraDevice!!.createCaptureSession(listOf<Surface>(previewSurface, mImageReader!!.surface)
                        , mSessionStateCallback
                        , mCameraHandler)
            }
            // Detection is enabled as soon as the session is requested, before onConfigured runs.
            scaningStatus = true
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }

    }

    /**
     * Both the shutter and automatic detection call this; calls made while a chain is running are
     * dropped.
     */
    private fun scannerPicture() {
        if (!lastScaning) {
            lockFocus()
        }
    }

    // 捕获图片
    private fun capture() {
        try {
            // The still request targets only the ImageReader. JPEG orientation is fixed at 0, and
            // the display rotation is only logged.
            val captureBuilder = mCameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)// 创建拍照参数
            val windowManager = this.windowManager// 获取屏幕方向
            val defaultDisplay = windowManager.defaultDisplay
            val rotation = defaultDisplay.rotation
            captureBuilder.addTarget(mImageReader!!.surface)
            Log.d("OcrCardActivity", "图片旋转:$rotation")
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, 0)
            if (this.mCameraCaptureSession != null && mCameraCaptureSession != null) {
                this@OcrCardActivity.mCameraCaptureSession!!.capture(captureBuilder.build(), captureCallback, mCameraHandler)
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }

    }

    private fun setupImageReader() {
        // Holds up to 2 JPEG images. It reads mPreviewSize, so it has to run after setupCamera
        // sets that.
        mImageReader = ImageReader.newInstance(mPreviewSize!!.width, mPreviewSize!!.height,
                ImageFormat.JPEG, 2)
        mImageReader!!.setOnImageAvailableListener(availableListener, mCameraHandler)
    }

    /**
     * 设置启动预览截图
     */
    private fun checkPreviewPicture() {
        // Returns in manual mode, when detection is off, or when a worker is still running.
        if(SHOOTING_MODE != ShootingMode.AUTOMATIC || !scaningStatus || previewLastScaning){
            return
        }
        PREVIEW_RETURN_IMAGE_COUNT++
        if (EXECUTION_FREQUENCY - PREVIEW_RETURN_IMAGE_COUNT != 0) {
            return
        }
        PREVIEW_RETURN_IMAGE_COUNT = 0

        // Each run uses a new thread. It transforms the current preview bitmap with matrix and
        // checks it against the mask rect and the template. A non-null result means a card was
        // found, so detection stops and a capture starts.
        val r = Runnable {
            previewLastScaning = true
            val bitmapOld = mTextureView.bitmap
            val bitmap = Bitmap.createBitmap(mTextureView.bitmap, 0, 0, bitmapOld.width, bitmapOld.height, this@OcrCardActivity.matrix, true)
            val cardInfoBitmap = OpenCvUtils.checkIDCard(bitmap, false, 0, mMaskView.maskRect
                    , templateCardNumber)
            if (cardInfoBitmap != null) {
                scaningStatus = false
                this@OcrCardActivity.scannerPicture()
            }
            // Cleared whether or not a card was found, so the next check can run after ten more
            // frames.
            previewLastScaning = false
        }
        Thread(r).start()
    }

    internal fun showCardPicture(bitmap: Bitmap) {
       // Posts to the UI thread, because callers may run on the camera or worker threads.
       this.runOnUiThread(newShowCardPictureRunnable(this, bitmap))
    }

    private fun startCameraThread() {
        // The thread and handler are created when missing, and the ImageReader listener is moved
        // onto the current handler.
        if (mCameraThread == null) {
            mCameraThread = HandlerThread("CameraThread")
            mCameraThread!!.start()
        }
        if (mCameraHandler == null) {
            mCameraHandler = Handler(mCameraThread!!.looper)
        }
        mImageReader?.setOnImageAvailableListener(availableListener, mCameraHandler)
    }

    private fun stopCameraThread() {
        mCameraThread?.quitSafely()
        mCameraThread = null
        mCameraHandler = null
    }

    private fun lockFocus() {
        // Set before the worker starts, so a second scannerPicture call is blocked at once.
        lastScaning = true
        val runnable = Runnable {
            try {
                // A one-shot request built from the preview builder; its completion in
                // mCaptureCallback starts the still capture.
                mCameraCaptureSession?.capture(mCaptureRequestBuilder!!.build(), mCaptureCallback, mCameraHandler)
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }

        }
        Thread(runnable).start() // 启动线程,马上对焦
    }

    private fun unLockFocus() {
        try{
            // lastScaning is cleared only if the preview restarts; on an exception it stays true,
            // and later scannerPicture calls are ignored.
            mCameraCaptureSession!!.setRepeatingRequest(mCaptureRequest, null, mCameraHandler)
            lastScaning = false
        }catch (e: CameraAccessException){
            e.printStackTrace()
        }
    }

    /**
     * Produces the result in the format resultType asks for, and both branches finish the
     * activity. Any other value leaves resultData untouched and does not finish.
     */
    internal fun submitData(bitmap: Bitmap){
        if(scannerInfo.get("resultType").asString == "base64") {
            Log.i("返回结果","生成返回base64编码")
            val base64 = bitmapToBase64(bitmap)
            if(base64 != null) {
                this.resultData.addProperty("success", true)
                this.resultData.addProperty("resultType","base64")
                this.resultData.addProperty("imgData",base64)
                this.resultData.addProperty("imgType","JPEG")
            }else{
                this.resultData.addProperty("success",false)
                this.resultData.addProperty("error", "bitmapToBase64 错误")
            }
            finish()
        } else if(scannerInfo.get("resultType").asString == "file_path"){
            Log.i("返回结果","生成返回file路径")
            val filePath = FileUtil.writeBitmapToCache(this.application, IMG_PATH, bitmap)
            if(filePath != null){
                this.resultData.addProperty("success", true)
                this.resultData.addProperty("resultType","file_path")
                this.resultData.addProperty("filePath",filePath)
                this.resultData.addProperty("imgType","JPEG")
                // byteCount is the bitmap's in-memory pixel size, not the size of the written
                // file.
                this.resultData.addProperty("imgSize",bitmap.byteCount)
                finish()
            }else {
                Toast.makeText(this, "错误码[offEezMCoY]", Toast.LENGTH_SHORT).show()
                this.resultData.addProperty("success", false)
                this.resultData.addProperty("error", "错误码[offEezMCoY]")
                finish()
            }
        }
    }

    /**
     * Values stored in SHOOTING_MODE.
     */
    object ShootingMode {
        const val AUTOMATIC : Int = 0
        const val MANUAL : Int = 1
    }

    companion object {

        private const val TAG = "OcrCardActivity"
        const val IMG_PATH = "/scannerCard/"
        /**
         * Shared by all instances and kept for the life of the process.
         */
        internal var SHOOTING_MODE: Int = ShootingMode.AUTOMATIC
        private const val MAX_IMG_NUM = 2
        /**
         * The intent extra key under which the caller passes the DataHolder key.
         */
        const val SCANNER_INFO = "CardScannerActivity.info[UZcjA]"
        /**
         * Passed to setResult as the result code.
         */
        const val RESULT_TAG = 7340
    }

}
