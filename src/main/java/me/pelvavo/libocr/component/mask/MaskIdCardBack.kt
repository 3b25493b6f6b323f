/*
 * Draws an ID-card scanning overlay: dark surroundings, a rounded transparent window with a
 * border, two hint lines rotated 90° beside it, and a rotated emblem inside it. initMaskView
 * builds the paints and must run before drawMask, which dereferences the text paints with !!. Each
 * draw goes from onDrawFun to drawMask, which calls initMaskSize with the canvas size before
 * reading maskRect. One shared mask paint is switched from fill to clear to stroke, so each step
 * relies on the settings left by the one before.
 */
package me.pelvavo.libocr.component.mask

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet

import me.pelvavo.R

class MaskIdCardBack : MaskBase {
    private var topTextPaint: Paint? = null
    private var bottomTextPaint: Paint? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun initMaskView(context: Context) {
        // CLEAR is applied later in drawMask to erase the window from the black fill.
        setPorterDuffXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        setMMaskPaint(Paint())
        setBackgroundColor(0x00000000)
        getMMaskPaint()!!.isAntiAlias = true
        topTextPaint =
            Paint(Paint.ANTI_ALIAS_FLAG)
        topTextPaint!!.color = Color.WHITE
        topTextPaint!!.textAlign = Paint.Align.CENTER
        // Sizes follow the mask width at init time: width 1000 gives 65 px here and 75 px below.
        topTextPaint!!.textSize = maskRect.width() * 0.065f
        bottomTextPaint =
            Paint(Paint.ANTI_ALIAS_FLAG)
        bottomTextPaint!!.color = Color.parseColor("#A0A0A0")
        bottomTextPaint!!.textAlign = Paint.Align.CENTER
        bottomTextPaint!!.textSize = maskRect.width() * 0.075f
    }

    override fun onDrawFun(canvas: Canvas) {
        drawMask(canvas)
    }

    override fun drawMask(canvas: Canvas) {
        val canvasHeight = canvas.height
        val canvasWidth = canvas.width
        initMaskSize(canvasWidth, canvasHeight)
        // Offscreen layer, composited at maskAlpha, so CLEAR erases only this layer's black fill
        // and the view beneath shows through.
        val sc = canvas.saveLayerAlpha(
            0.toFloat(),
            0.toFloat(),
            canvasWidth.toFloat(),
            canvasHeight.toFloat(),
            maskAlpha
        )
        getMMaskPaint()!!.style = Paint.Style.FILL
        //绘制黑色矩形
        getMMaskPaint()!!.color = Color.BLACK
        canvas.drawRect(
            0.toFloat(),
            0.toFloat(),
            canvasWidth.toFloat(),
            canvasHeight.toFloat(),
            getMMaskPaint()!!
        )
        //用 CLEAR 模式挖空遮罩区域
        getMMaskPaint()!!.xfermode = porterDuffXfermode
        canvas.drawRoundRect(
            maskRect, radius, radius,
            getMMaskPaint()!!
        )
        // Reset so the border strokes instead of erasing.
        getMMaskPaint()!!.xfermode = null
        canvas.restoreToCount(sc)
        //绘制边框
        getMMaskPaint()!!.color = maskLineColor
        getMMaskPaint()!!.style = Paint.Style.STROKE
        getMMaskPaint()!!.strokeWidth = maskLineWidth.toFloat()
        canvas.drawRoundRect(
            maskRect, radius, radius,
            getMMaskPaint()!!
        )
        //绘制文字
        canvas.save()
        val offsetY = maskRect.top.toInt() + maskHeight / 2
        // Middle of the right margin: width 1080 and right 980 give 1030; rotating about this
        // point runs the centred text down the margin.
        val offsetX = (maskRect.right + (canvasWidth - maskRect.right) / 2).toFloat()
        canvas.rotate(90f, offsetX, offsetY.toFloat())
        canvas.drawText("请扫描本人身份证国徽面", offsetX, offsetY.toFloat(), topTextPaint!!)
        canvas.restore()

        canvas.save()
        val offsetY2 = maskRect.top.toInt() + maskHeight / 2
        // Middle of the left margin, e.g. left 100 gives 50.
        val offsetX2 = (maskRect.left / 2).toFloat()
        canvas.rotate(90f, offsetX2, offsetY2.toFloat())
        canvas.drawText("请保持光线充足，背景干净，手机与卡片持平", offsetX2, offsetY2.toFloat(), bottomTextPaint!!)
        canvas.restore()

        //绘制国徽图标
        canvas.save()
        val mBitmap = BitmapFactory.decodeResource(
            this.resources,
            R.drawable.ocr_id_card_locator_back
        )
        val bmpWidth: Int = mBitmap.getWidth()
        val bmpHeight: Int = mBitmap.getHeight()
        val src = Rect(0, 0, bmpWidth, bmpHeight)
        // Emblem scales with the window: 800 wide gives 237 px, 500 high gives 104 px.
        val imgWidth: Int = (maskRect.width() / emblemWidthRatio).toInt()
        val imgHeight: Int = (maskRect.height() / emblemHeightRatio).toInt()
        // Inset 10% of width from the right: right 900 and width 800 give 900 - 237 - 80 = 583.
        val rectLeft: Int =
            maskRect.right.toInt() - imgWidth - (maskRect.width() * 0.1).toInt()
        val rectTop: Int = maskRect.top.toInt() + (maskRect.height() * 0.05).toInt()
        val dist = Rect(rectLeft, rectTop, rectLeft + imgWidth, rectTop + imgHeight)
        canvas.rotate(
            90f,
            rectLeft + imgWidth / 2f,
            rectTop + imgHeight / 2f
        )
        canvas.drawBitmap(mBitmap, src, dist, null)
        canvas.restore()
        canvas.save()

    }


    companion object {
        private const val emblemWidthRatio = 3.364486f
        private const val emblemHeightRatio = 4.7922077f
    }
}
