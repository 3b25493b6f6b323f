/*
 * Draws a camera overlay for the front side of an ID card: a dimmed full-screen layer with a
 * rounded window cut out at maskRect, an outline around that window, two prompt strings turned 90
 * degrees beside it, and a locator image inside it. The paints are built once in initMaskView, and
 * every draw pass then reuses mMaskPaint, changing its style, colour and xfermode step by step.
 * Sizes and colours such as maskRect, radius, maskAlpha and the line settings come from MaskBase,
 * refreshed by initMaskSize at the start of each draw.
 */
package me.pelvavo.libocr.component.mask

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet

import me.pelvavo.R

/**
 * 身份证正面拍照遮罩
 */
class MaskIdCardFront : MaskBase {

    private var topTextPaint: Paint? = null

    private var bottomTextPaint: Paint? = null

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun initMaskView(context: Context) {

        porterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        mMaskPaint = Paint()
        setBackgroundColor(Color.TRANSPARENT)

        mMaskPaint!!.isAntiAlias = true
        topTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        topTextPaint!!.color = Color.WHITE
        topTextPaint!!.textAlign = Paint.Align.CENTER
        // Text sizes scale with the mask width as it stands when this runs, so a 1000 px wide mask
        // gives 65 px top text and 75 px bottom text.
        topTextPaint!!.textSize = maskRect.width() * 0.065f

        bottomTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bottomTextPaint!!.color = Color.parseColor("#A0A0A0")
        bottomTextPaint!!.textAlign = Paint.Align.CENTER
        bottomTextPaint!!.textSize = maskRect.width() * 0.075f
    }

    override fun onDrawFun(canvas: Canvas) {
        drawMask(canvas)
    }

    override fun drawMask(canvas: Canvas) {
        val height = canvas.height
        val width = canvas.width
        initMaskSize(width, height)
        val widthF: Float = width.toFloat()
        val heightF: Float = height.toFloat()
        // The dimming and the cut-out go into an offscreen layer, so CLEAR only erases that
        // layer's black fill and not what lies under the view; restoreToCount then blends the
        // layer in at maskAlpha.
        val count: Int = canvas.saveLayerAlpha(0f, 0f, widthF, heightF, maskAlpha)
        mMaskPaint!!.style = Paint.Style.FILL
        mMaskPaint!!.color = Color.BLACK
        canvas.drawRect(0f, 0f, widthF, heightF, mMaskPaint!!)
        // CLEAR turns the rounded-rect area of the layer transparent, which makes the window; the
        // xfermode is reset straight after so that later strokes draw normally.
        mMaskPaint!!.xfermode = porterDuffXfermode
        canvas.drawRoundRect(maskRect, radius.toFloat(), radius.toFloat(), mMaskPaint!!)
        mMaskPaint!!.xfermode = null
        canvas.restoreToCount(count)
        mMaskPaint!!.color = maskLineColor
        mMaskPaint!!.style = Paint.Style.STROKE
        mMaskPaint!!.strokeWidth = maskLineWidth
        canvas.drawRoundRect(maskRect, radius.toFloat(), radius.toFloat(), mMaskPaint!!)

        canvas.save()
        // Both strings are centred on the vertical middle of the mask; the top string sits midway
        // across the band to the right of the mask, and the bottom string midway across the band
        // to its left.
        val centerY: Int = maskRect.top.toInt() + maskHeight / 2
        var centerX: Float = maskRect.right + (widthF - maskRect.right) / 2
        // Turning the canvas about the text's own anchor makes the string read downward while it
        // stays centred on that point.
        canvas.rotate(90f, centerX, centerY.toFloat())
        canvas.drawText("请扫描本人身份证人像面", centerX, centerY.toFloat(), topTextPaint!!)
        canvas.restore()

        canvas.save()
        centerX = maskRect.left / 2
        canvas.rotate(90f, centerX, centerY.toFloat())
        canvas.drawText("请保持光线充足，背景干净，手机与卡片持平", centerX, centerY.toFloat(), bottomTextPaint!!)
        canvas.restore()

        canvas.save()
        //画身份证
        val bmpFront: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.ocr_id_card_locator_front)
        val id16bmpWidth: Int = bmpFront.width
        val id16bmpHeight: Int = bmpFront.height

        val areaSrc: Rect = Rect(0, 0, id16bmpWidth, id16bmpHeight)
        val areaDes: Rect
        // Size and place the locator image from the mask: for a 1000x600 mask it is about 541x214,
        // with its right edge 180 px in from the mask's right edge and its bottom edge 24 px above
        // the mask's bottom edge.
        val robotWidth = (maskRect.width() / faceWidthRatio).toInt()
        val robotHeigth = (maskRect.height() / faceHeightRatio).toInt()
        var rbtLeft = maskRect.right.toInt() - robotWidth
        rbtLeft -= (maskRect.width() * 0.18).toInt()

        var rbtTop = maskRect.bottom.toInt()
        rbtTop -= robotHeigth
        rbtTop -= (maskRect.height() * 0.04).toInt()

        areaDes = Rect(rbtLeft, rbtTop, rbtLeft + robotWidth, rbtTop + robotHeigth)
        val centerXBmp: Float = rbtLeft + robotWidth / 2f
        val centerYBmp: Float = rbtTop + robotHeigth / 2f
        // The image is turned about its own centre, so its position on screen stays centred on
        // areaDes.
        canvas.rotate(90f, centerXBmp, centerYBmp)
        canvas.drawBitmap(bmpFront, areaSrc, areaDes, null)
        canvas.restore()
        canvas.save()
    }

    companion object {
        private const val faceHeightRatio = 2.8025317f
        private const val faceWidthRatio = 1.8461539f
    }
}
