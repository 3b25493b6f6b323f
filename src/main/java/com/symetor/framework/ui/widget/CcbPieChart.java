/*
 * Draws a ring chart. Callers pass sectors through drawPie, each with a weight, colour, optional
 * label and optional icon resource, and onDraw turns each weight into an arc sized by its share of
 * the total. Sectors run clockwise from startAngle, with labels, optional guide lines and icons
 * placed along each sector's middle angle, and a white disc over the centre carries centerString.
 * onMeasure sizes the view from radius, guide length, widest label and widest icon, and reports
 * zero until sectors exist. None of the radius, angle or centre text setters requests a redraw.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.symetor.cloudauthentication.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 饼状图
 */
public class CcbPieChart extends View {
    /**
     * 圆半径
     */
    private float radius;

    /**
     * 起始角度
     */
    private float startAngle = 0;

    /**
     * 一个圆的周长角度数
     */
    private final float MAX_ANGLE = 360;

    /**
     * 图形对象
     */
    private List<CcbPieChartModule> modules;

    /**
     * 是否显示引导线和图标
     */
    private boolean showGuideLine = false;

    /**
     * 引导线宽度
     */
    private float guideLineWidth = 5;

    /**
     * 引导线半径
     */
    private float guideLinelength = 0;

    /**
     * 图标圈宽度
     */
    private float guideCircleWidth = 1;

    /**
     * 图标圈颜色
     */
    private int guideCircleColor = Color.parseColor("#555555");

    /**
     * 文本大小
     */
    private float textSize = 0;

    /**
     * 文本颜色
     */
    private int textColor = Color.BLACK;

    /**
     * 中心显示文本
     */
    private String centerString = "";

    public CcbPieChart(Context context) {
        super(context);
        // modules starts null; onDraw and onMeasure treat null as empty, drawing nothing and
        // measuring 0 by 0.
        modules = null ;
        initAttrs(context,null);
    }

    public CcbPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        modules = null ;
        initAttrs(context,attrs);
    }

    public CcbPieChart(Context context, AttributeSet defStyleAttr, int defStyle) {
        super(context, defStyleAttr, defStyle);
        modules = null ;
        initAttrs(context,defStyleAttr);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public void setCenterText(String centerText) {
        this.centerString = centerText;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Code-only construction skips XML, so the field defaults hold; guideLinelength stays 0,
        // which places guide line ends and icons near the centre.
        if(attrs == null){
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        radius = array.getDimension(R.styleable.Ccb_Custom_radius,0);
        startAngle = array.getFloat(R.styleable.Ccb_Custom_startangle,0);
        showGuideLine = array.getBoolean(R.styleable.Ccb_Custom_showGuideLine,false);
        guideLineWidth = array.getDimension(R.styleable.Ccb_Custom_guideLineWidth, 5);
        // Radius is read first so this default, 1.5 times the radius, uses the XML radius; a
        // radius of 100 puts the guide line end 150 from the centre.
        guideLinelength = array.getDimension(R.styleable.Ccb_Custom_guideLinelength, (float) (radius * 1.5));
        guideCircleWidth = array.getDimension(R.styleable.Ccb_Custom_guideCircleWidth,1);
        guideCircleColor = array.getColor(R.styleable.Ccb_Custom_guideCircleColor,Color.parseColor("#555555"));
        // From XML the text size defaults to 25, while code-only construction leaves it at 0.
        textSize = array.getDimension(R.styleable.Ccb_Custom_textSize, 25);
        textColor = array.getColor(R.styleable.Ccb_Custom_textColor, Color.BLACK);
        String centerText = array.getString(R.styleable.Ccb_Custom_centerText);
        if (centerText != null) {
            centerString = centerText;
        }

        array.recycle();
    }

    public void drawPie(List<CcbPieChartModule> list) {
        // Only requests layout; the list object is kept as given, so its size and order drive the
        // next measure and draw.
        this.modules = list;
        requestLayout();
    }

    public void drawPie(CcbPieChartModule... module) {
        // Null or empty input returns early and keeps any sectors already set.
        if (module == null || module.length == 0) {
            return;
        }
        if(modules == null){
            modules = Collections.synchronizedList(new LinkedList<CcbPieChartModule>());
        }else{
            modules = Collections.synchronizedList(new LinkedList<CcbPieChartModule>());
        }
        // Previous sectors are discarded; only these arguments are measured and drawn next.
        for(CcbPieChartModule module1 : module){
            modules.add(module1);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (modules == null || modules.isEmpty()) {
            return;
        }

        int size = modules.size();
        float needParts = 0; // 总的份数
        for (int i = 0; i < size; i++) {
            // Offsets are relative weights, not degrees; their sum is the whole circle.
            needParts += (modules.get(i).getOffSet());
        }
        // All-zero weights would make every share divide by zero below, so nothing is drawn.
        if (0 == needParts) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        // The pie is centred in the view regardless of padding.
        Point centerPoint = new Point(width / 2, height / 2);
        RectF rectF = new RectF(centerPoint.x - radius, centerPoint.y - radius, centerPoint.x + radius, centerPoint.y
                + radius);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        float currentAngle = startAngle; // 当前角度

        Paint guideLinePaint = null;

        Rect labelRect = new Rect();
        for (int i = 0, length = modules.size(); i < length; i++) {
            CcbPieChartModule module = modules.get(i);
            Rect tempRect = null; // 图标区域，用于解决重叠问题
            paint.setColor(module.drawColor);
            // Example: weights 1, 1 and 2 give needParts 4 and sweeps of 90, 90 and 180 degrees,
            // drawn clockwise from startAngle because canvas angles grow clockwise from three
            // o'clock.
            float used = (module.offSet / needParts) * MAX_ANGLE;
            canvas.drawArc(rectF, currentAngle, used, true, paint);

            // 半径的角度，即两边图标的中间的点的连线的角度。
            float radiusAngle = currentAngle + used / 2;
            // endPoint starts as the guide line end on the sector's middle angle; the icon and
            // no-guide-line steps below may move or replace it.
            Point endPoint = angle2Point(centerPoint, guideLinelength, radiusAngle);
            if (showGuideLine) {
                // 画线
                Point start = angle2Point(centerPoint, radius, radiusAngle);
                guideLinePaint = new Paint();
                guideLinePaint.setStrokeWidth(guideLineWidth);
                guideLinePaint.setAntiAlias(true);
                guideLinePaint.setColor(module.drawColor);
                canvas.drawLine(start.x, start.y, endPoint.x, endPoint.y, guideLinePaint);
            }

            int icon_width = 0;
            // Resource id 0 means no icon, which leaves icon_width 0 so the text offset below
            // ignores it.
            if (module.getDrawable() != 0) {
                Drawable bitmapDrawable = getResources().getDrawable(module.getDrawable());
                // icon_width holds half the intrinsic width and serves as the icon circle's
                // radius.
                icon_width = bitmapDrawable.getIntrinsicWidth() / 2;

                // Pushing out by the half width puts the circle's inner edge on the guide line
                // end.
                endPoint = angle2Point(centerPoint, guideLinelength + icon_width, radiusAngle);

                Paint paint1 = new Paint();
                paint1.setStrokeWidth(guideCircleWidth);
                paint1.setColor(guideCircleColor);
                paint1.setAntiAlias(true);
                paint1.setStyle(Paint.Style.STROKE);

                tempRect = new Rect();
                tempRect.left = endPoint.x - icon_width;
                tempRect.right = endPoint.x + icon_width;
                tempRect.top = endPoint.y - icon_width;
                tempRect.bottom = endPoint.y + icon_width;
                // labelRect holds the last drawn icon's box, and intersect() also shrinks it to
                // the overlap, so v is measured against the overlap's right edge. Example: old box
                // x 100–140, new 120–160 gives overlap 120–140, v 20, and the new icon moves right
                // to 140–180; only x moves.
                if (labelRect.intersect(tempRect)) {
                    int v = Math.abs(tempRect.left - labelRect.right);
                    endPoint.x = endPoint.x + v;
                    tempRect.left = endPoint.x - icon_width;
                    tempRect.right = endPoint.x + icon_width;
                }
                canvas.drawCircle(endPoint.x, endPoint.y, icon_width + 0, paint1);

                Paint drawablePaint = new Paint();
                // The drawable is inset 10 pixels inside the circle on each side.
                int min = icon_width - 10;
                drawablePaint.setAntiAlias(true);
                Rect rect3 = new Rect();
                rect3.left = endPoint.x - min;
                rect3.right = endPoint.x + min;
                rect3.top = endPoint.y - min;
                rect3.bottom = endPoint.y + min;

                bitmapDrawable.setBounds(rect3);
                bitmapDrawable.draw(canvas);
                // Only sectors with icons update labelRect, so overlap is checked against the last
                // icon actually drawn.
                labelRect = tempRect;
            }

            if (!showGuideLine) {
                // Without guide lines the label sits at 1.2 times the radius on the middle angle,
                // while an icon, if any, stays where it was drawn.
                endPoint = angle2Point(centerPoint, (float) (radius * 1.2), radiusAngle);
            }

            float textY;
            // Middle angles strictly between 0 and 180 point into the lower half on screen, so
            // text goes below the point, past the icon, with a 20 pixel gap plus half the text
            // size; other angles put it just above the icon.
            if (radiusAngle > 0 && radiusAngle < 180) {
                textY = endPoint.y + icon_width + 20 + (textSize / 2);
            } else {
                textY = endPoint.y - icon_width - 5;
            }

            // 绘制文本
            String text = module.getText() == null ? "" : module.getText();
            Paint rectPaint = new TextPaint();
            rectPaint.setAntiAlias(true);
            rectPaint.setColor(module.getDrawColor());
            rectPaint.setTextSize(textSize);
            float width2 = rectPaint.measureText(text);
            // Centred horizontally on endPoint and drawn in the sector's colour.
            canvas.drawText(text, endPoint.x - (width2 / 2), textY, rectPaint);

            currentAngle += used;
        }

        Paint paint1 = new Paint();
        paint1.setStyle(Paint.Style.FILL);
        paint1.setColor(Color.WHITE);
        paint1.setAntiAlias(true);
        // Drawn after all sectors, this white disc of 0.8 times the radius covers their inner part
        // so the pie shows as a ring.
        canvas.drawCircle(centerPoint.x, centerPoint.y, (float) (radius * 0.8), paint1);

        Paint textPaint=new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        float centerStringWidth = textPaint.measureText(centerString);
        // Adding half the text size to the baseline roughly centres the text vertically.
        canvas.drawText(centerString, centerPoint.x - (centerStringWidth / 2),centerPoint.y+(textSize/2),textPaint);
    }

    /**
     * 圆心点；半径；角度 获得一个值
     */
    private Point angle2Point(Point o, float radius, float angle) {
        Point endP = new Point();
        // Converts degrees to radians; with y growing downwards on the canvas, 90 degrees points
        // down. Example: centre (100,100), radius 50, angle 90 gives (100,150), with coordinates
        // truncated to int.
        double a = angle * Math.PI / 180;
        float x = (float) (o.x + radius * Math.cos(a));
        float y = (float) (o.y + radius * Math.sin(a));
        endP.set((int) x, (int) y);

        return endP;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        // With no sectors the width is 0 even when the parent asks for an exact size.
        if (modules == null || modules.isEmpty()) {
            return 0;
        }
        float max_width = 0; // 宽度最大值
        float max_drawable_width = 0;

        Paint paint = new TextPaint();
        paint.setTextSize(textSize);
        for (CcbPieChartModule module : modules) {
            float width = 0 ;
            if (TextUtils.isEmpty(module.getText())) {
                width = 0;
            } else {
                width = paint.measureText(module.getText());
            }
            if (width > max_width) {
                max_width = width;
            }

            if (module.getDrawable() == 0)
                continue;
            Drawable drawable = getResources().getDrawable(module.getDrawable());
            if (drawable.getIntrinsicWidth() > max_drawable_width) {
                max_drawable_width = drawable.getIntrinsicWidth();
            }
        }

        int width;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            width = size;
        } else {
            // Diameter, horizontal padding and widest label always count; guide length and widest
            // icon count only with guide lines. Example: radius 100, guide 150, label 80, icon 40,
            // no padding gives 470, which AT_MOST then clamps to the spec size.
            width = (int) (radius * 2 + (showGuideLine ? guideLinelength : 0) + getPaddingLeft() + getPaddingRight()+max_width+ (showGuideLine ? max_drawable_width : 0));
            if (mode == MeasureSpec.AT_MOST) {
                width = Math.min(width, size);
            }
        }
        return width;
    }

    /**
     * Uses the same formula as measureWidth with vertical padding, and measures label and icon
     * widths for the extra room.
     */
    private int measureHeight(int measureSpec) {
        if (modules == null || modules.isEmpty()) {
            return 0;
        }
        float max_height = 0; // 宽度最大值
        float max_drawable_height = 0;// 图标宽度

        Paint paint = new TextPaint();
        paint.setTextSize(textSize);
        for (CcbPieChartModule module : modules) {
            float width = 0;
            if (TextUtils.isEmpty(module.getText())) {
                width = 0;
            } else {
                width = paint.measureText(module.getText());
            }
            if (width > max_height) {
                max_height = width;
            }

            if (module.getDrawable() == 0)
                continue;
            Drawable drawable = getResources().getDrawable(module.getDrawable());
            if (drawable != null && drawable.getIntrinsicWidth() > max_drawable_height) {
                max_drawable_height = drawable.getIntrinsicWidth();
            }
        }

        int width;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            width = size;
        } else {
            width = (int) (radius * 2 + (showGuideLine ? guideLinelength : 0) + getPaddingTop() + getPaddingBottom()+max_height+ (showGuideLine ? max_drawable_height : 0));
            if (mode == MeasureSpec.AT_MOST) {
                width = Math.min(width, size);
            }
        }
        return width;
    }

    /**
     * 饼状图的每一个扇区
     *
     */
    public static class CcbPieChartModule {
        /**
         * 数据字符串
         */
        private String text;
        /**
         * 图标
         */
        private int drawable;
        /**
         * 角度的偏移量    偏移量会相加，然后算角度。
         */
        private float offSet;


        /**
         * 扇形颜色
         */
        private int drawColor;

        /**
         * The one colour used for the sector, its guide line and its label.
         */
        public int getDrawColor() {
            return drawColor;
        }

        public void setDrawColor(int drawColor) {
            this.drawColor = drawColor;
        }

        /**
         * A relative weight; the sector's angle is this value over the sum of all weights, times
         * 360.
         */
        public float getOffSet() {
            return offSet;
        }

        public void setOffSet(float offSet) {
            this.offSet = offSet;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * A drawable resource id, where 0 means the sector has no icon.
         */
        public int getDrawable() {
            return drawable;
        }

        public void setDrawable(int drawable) {
            this.drawable = drawable;
        }
    }
}
