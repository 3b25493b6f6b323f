/*
 * Draws a combined line and bar chart as an Android view: a vertical axis with numeric tick
 * labels, horizontal grid lines, x labels, data points joined by straight or smoothed lines, and
 * vertical bars from the baseline up to each point. drawChart stores the data and scale and asks
 * for a redraw. onDraw then computes each point's pixel position into the shared points array,
 * which onTouchEvent later reads to find the point under a press. Smoothing fits x and y
 * separately with calculate and samples each segment through Cubic.eval. A tapped point stays in
 * mTapPoint and gets a white centre until removeTapPoint clears it.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.cloudauthentication.R;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * <h1>折线柱状图</h1>
 */
public class CcbHistogramLineChart extends View {

    /**
     * 横坐标文字宽度
     */
    private float xLableWidth = 0;
    /**
     * 竖坐标文字高度
     */
    private float yLableHeight = 0;
    /**
     * 坐标文字大小
     */
    private float lableTextSize = 30;
    /**
     * 坐标文字颜色
     */
    private int lableTextColor = Color.BLACK;
    /**
     * 坐标轴线宽度
     */
    private float lableLineSize = 1;
    /**
     * 坐标轴线颜色
     */
    private int lableLineColor = Color.BLACK;
    /**
     * 图标线宽度
     */
    private float chartLineSize = 1;
    /**
     * 图标线颜色
     */
    private int chartLineColor = Color.BLACK;
    /**
     * 图标点半径
     */
    private float chartPointRadius = 5;
    /**
     * 图标点颜色
     */
    private int chartPointColor = Color.BLACK;

    /**
     * 折线图值
     */
    private List<ChartLable> chartLables = null;

    /**
     * 柱状图颜色
     */
    private int chartHistogramColor = Color.parseColor("#08B1FD");

    /**
     * 柱状图宽度
     */
    private float chartHistogramWidth = 0;

    /**
     * 单击区域大小
     */
    private final int oneFingerTap = 48;

    /**
     * 是否平滑连接
     */
    private boolean isCubic;

    /**
     * 数据点坐标
     */
    private Point[] points;

    /**
     * <h1>点击监听器</h1>
     */
    public interface ICcbChartTapListener extends Serializable {
        /**
         * 单击事件
         *
         * @param point 点坐标
         * @param pos   点下标
         */
        void onTap(Point point, int pos);
    }

    /**
     * 监听器
     */
    private ICcbChartTapListener mListener;

    /**
     * 点击点
     */
    private Point mTapPoint = null;

    /**
     * 设置x坐标宽度
     *
     * @param xLableWidth 宽度
     */
    public void setxLableWidth(float xLableWidth) {
        // Used on the next measure or draw, since no redraw is requested here; onDraw may
        // overwrite it with a smaller value when the columns do not fit the measured width.
        this.xLableWidth = xLableWidth;
    }

    /**
     * 设置y坐标高度
     *
     * @param yLableHeight 宽度
     */
    public void setyLableHeight(float yLableHeight) {
        // onDraw treats -1 as unset and, only when it shrinks the column width, replaces it with
        // two thirds of the new width.
        this.yLableHeight = yLableHeight;
    }

    /**
     * 设置坐标文字大小
     *
     * @param lableTextSize 文字大小
     */
    public void setLableTextSize(float lableTextSize) {
        this.lableTextSize = lableTextSize;
    }

    /**
     * 设置坐标文字颜色
     *
     * @param lableTextColor 文字颜色
     */
    public void setLableTextColor(int lableTextColor) {
        this.lableTextColor = lableTextColor;
    }

    /**
     * 坐标轴线宽度
     *
     * @param lableLineSize 宽度
     */
    public void setLableLineSize(float lableLineSize) {
        this.lableLineSize = lableLineSize;
    }

    /**
     * 坐标轴线颜色
     *
     * @param lableLineColor 轴线颜色
     */
    public void setLableLineColor(int lableLineColor) {
        this.lableLineColor = lableLineColor;
    }

    /**
     * 图表线宽
     *
     * @param chartLineSize 宽度
     */
    public void setChartLineSize(float chartLineSize) {
        this.chartLineSize = chartLineSize;
    }

    /**
     * 图表线颜色
     *
     * @param chartLineColor 线颜色
     */
    public void setChartLineColor(int chartLineColor) {
        this.chartLineColor = chartLineColor;
    }

    /**
     * 图表点半径
     *
     * @param chartPointRadius 点半径
     */
    public void setChartPointRadius(float chartPointRadius) {
        // When chartHistogramWidth is nonzero, circles and straight-line vertices are lifted by
        // this radius above the data point, so it also moves the drawn line.
        this.chartPointRadius = chartPointRadius;
    }

    /**
     * 图表点颜色
     *
     * @param chartPointColor 点颜色
     */
    public void setChartPointColor(int chartPointColor) {
        this.chartPointColor = chartPointColor;
    }

    /**
     * 柱状图颜色
     *
     * @param chartHistogramColor 颜色
     */
    public void setChartHistogramColor(int chartHistogramColor) {
        this.chartHistogramColor = chartHistogramColor;
    }

    /**
     * 柱状图宽度
     *
     * @param chartHistogramWidth 宽度
     */
    public void setChartHistogramWidth(float chartHistogramWidth) {
        // Zero turns off both the bars and the radius lift on points; otherwise it is the stroke
        // width of each bar line.
        this.chartHistogramWidth = chartHistogramWidth;
    }

    /**
     * <h1>坐标类</h1>
     */
    public static class ChartLable {
        /**
         * 横坐标
         */
        private String xLable;
        /**
         * 竖坐标
         */
        private float yLable;

        public String getxLable() {
            return xLable;
        }

        /**
         * onDraw passes this straight to measureText and drawText, so every entry needs a label
         * before drawing.
         */
        public void setxLable(String xLable) {
            this.xLable = xLable;
        }

        public float getyLable() {
            return yLable;
        }

        /**
         * Divided by maxYLable in onDraw to get the height fraction; a value above the maximum
         * lands above the top tick, a negative one below the baseline.
         */
        public void setyLable(float yLable) {
            this.yLable = yLable;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press is hit-tested; moves and releases go straight to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // The hit box spans 24 px left to 24 px right of the press and 24 px above to 24 px
            // below it; 48 / 2 is integer division.
            Rect mRect = new Rect((int) (x - oneFingerTap / 2), (int) (y - oneFingerTap / 2), (int) (x + oneFingerTap / 2), (int) (y + oneFingerTap / 2));
            if (null == mListener) {
                return super.onTouchEvent(event);
            }
            // points is filled only by onDraw, so nothing can be hit before the first draw with
            // data.
            if (null == points || points.length == 0) {
                return super.onTouchEvent(event);
            }
            for (int i = 0, length = points.length; i < length; i++) {
                Point point = points[i];
                // Tests the same lifted y that onDraw uses for circles, and the first point in
                // index order that falls inside wins.
                if (mRect.contains(point.x, 0 == chartHistogramWidth ? point.y : (int) (point.y - chartPointRadius))) {
                    mTapPoint = point;
                    mListener.onTap(point, i);
                    invalidate();
                    break;
                }
            }
        }
        // The event is handed to the superclass whether or not a point was hit.
        return super.onTouchEvent(event);
    }

    /**
     * 绘制图表
     *
     * @param chartLables  折线值
     * @param max          y坐标最大值
     * @param scaleYCount  y坐标刻度数量
     */
    public void drawChart(List<ChartLable> chartLables, float max, int scaleYCount) {
        // The list is kept by reference, so later edits to it appear on the next draw; unlike the
        // four-argument overload, no new layout is requested, so the measured size stays as it
        // was.
        this.chartLables = chartLables;
        this.scaleYCount = scaleYCount;
        this.maxYLable = max;
        this.oneYLable = max / scaleYCount;
        invalidate();
    }

    /**
     * Asks for a new layout instead of calling invalidate directly.
     */
    public void setCubic(boolean isCubic) {
        this.isCubic = isCubic;
        requestLayout();
    }

    /**
     * 绘制图表
     *
     * @param chartLables  折线值
     * @param max          y坐标最大值
     * @param scaleYCount  y坐标刻度数量
     * @param isCubic      是否平滑
     */
    public void drawChart(List<ChartLable> chartLables, float max, int scaleYCount, boolean isCubic) {
        this.chartLables = chartLables;
        this.scaleYCount = scaleYCount;
        this.maxYLable = max;
        this.oneYLable = max / scaleYCount;
        this.isCubic = isCubic;
        invalidate();
        requestLayout();
    }

    /**
     * y坐标最大值
     */
    private float maxYLable = 0;
    /**
     * 一个y坐标代表多大
     */
    private float oneYLable = 0;
    /**
     * y坐标刻度数量
     */
    private int scaleYCount = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns before touching points, so a previous points array stays in place for
        // hit-testing.
        if (null == chartLables || chartLables.isEmpty()) {
            return;
        }
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(lableTextSize);
        paint.setColor(lableTextColor);
        Paint xLinePaint = new Paint();
        xLinePaint.setAntiAlias(true);
        xLinePaint.setStrokeWidth(lableLineSize);
        xLinePaint.setColor(lableLineColor);
        xLinePaint.setStyle(Paint.Style.FILL);
        // The plot's left edge is the measured width of the maximum value's text plus a 10 px gap;
        // the top margin comes from the y14 dimension resource.
        float startXPos = getMaxYlableWidth() + 10;
        float startYPos = getResources().getDimension(R.dimen.y14);
        float endXPos = chartLables.size() * xLableWidth + startXPos;
        int realWidth = (int) (getMeasuredWidth() - startXPos - chartLineSize);
        // Example: measured width 500, startXPos 60, line size 1 gives realWidth 439; ten columns
        // of 50 overflow it, so the width becomes 439 / 10 + 2 = 45 and is kept in the field for
        // later draws.
        if (xLableWidth * chartLables.size() > realWidth) {
            xLableWidth = realWidth / chartLables.size() + 2;
            if (-1 == yLableHeight) {
                yLableHeight = xLableWidth * 2f / 3f;
            }
            endXPos = realWidth + startXPos;
        }
        // The baseline lies scaleYCount + 1 rows below the top margin; it uses the count as it
        // stands after the fallback below.
        float endYPos = ((0 == scaleYCount ? chartLables.size() : scaleYCount) + 1) * yLableHeight + startYPos;
        // 纵坐标轴线
        canvas.drawLines(new float[]{startXPos, startYPos, startXPos, endYPos}, xLinePaint);
        // With no tick count, one tick per entry is used; the field is overwritten, so the next
        // measure sees it too.
        if (0 == scaleYCount) {
            scaleYCount = chartLables.size();
        }
        // Four floats per grid line (x0, y0, x1, y1) for scaleYCount + 1 lines, the layout
        // drawLines expects.
        float[] xPos = new float[(scaleYCount + 1) * 4];
        points = new Point[chartLables.size()];
        // Walks tick values from the top down while flag fills xPos from its last slot backward.
        // With max 100 and count 4 the labels read 100.0, 75.0, 50.0, 25.0, 0.0, and value i sits
        // on row count + 1 - i, so 0.0 lands on the baseline.
        for (int i = scaleYCount, flag = xPos.length - 4; i >= 0; i--, flag -= 4) {
            String lable = String.valueOf(i * (maxYLable / scaleYCount));
            // 纵坐标文字 (textsize/2)是居中显示(0,0)点为中心
            canvas.drawText(lable, startXPos - paint.measureText(lable) - 10, (scaleYCount + 1 - i) * yLableHeight + paint.getTextSize() / 2 + startYPos, paint);
            xPos[flag] = startXPos;
            xPos[flag + 1] = i * yLableHeight + startYPos + yLableHeight;
            xPos[flag + 2] = endXPos;
            xPos[flag + 3] = i * yLableHeight + startYPos + yLableHeight;
        }

        // 横坐标文字及数据点
        for (int j = chartLables.size() - 1; j >= 0; j--) {
            ChartLable chartLable = chartLables.get(j);
            // Centres each x label under its column, one text size below the baseline.
            canvas.drawText(chartLable.xLable, j * xLableWidth + xLableWidth / 2 + startXPos - paint.measureText(chartLable.xLable) / 2, yLableHeight * (scaleYCount + 1) + paint.getTextSize() + startYPos, paint);
            // Column centre: with width 45, startXPos 60 and j = 2, 90 + 22.5 + 60 = 172.5,
            // truncated to 172.
            int pointX = (int) (j * xLableWidth + xLableWidth / 2 + startXPos);
            int pointY;
            // A zero maximum would divide by zero, so every point gets the same height of size *
            // yLableHeight below the top margin.
            if (0f == maxYLable) {
                pointY = (int) (chartLables.size() * yLableHeight + startYPos);
            } else {
                // Example: max 100, count 4, row 40, top 20, value 75 gives 0.25 * 160 + 20 + 40 =
                // 100, the row of the 75.0 tick; value 0 gives 220, the baseline.
                pointY = (int) (((1.0 - (chartLables.get(j).yLable / maxYLable)) * scaleYCount * yLableHeight) + startYPos + yLableHeight);
            }
            points[j] = new Point(pointX, pointY);

        }
        // Grid lines are drawn after the labels; the axis paint is then reused in the point
        // colour.
        canvas.drawLines(xPos, xLinePaint);
        xLinePaint.setColor(chartPointColor);
        xLinePaint.setStyle(Paint.Style.FILL);

        Path path = new Path();
        // Starts at the first point's unlifted y; with bars on, the first straight-line step below
        // climbs by the radius at the same x.
        path.moveTo(points[0].x, points[0].y);

        Paint histogramPaint = new Paint();
        histogramPaint.setAntiAlias(true);
        // Each bar is a line whose stroke width is the bar width.
        histogramPaint.setStrokeWidth(chartHistogramWidth);
        histogramPaint.setColor(chartHistogramColor);
        histogramPaint.setStyle(Paint.Style.FILL);

        // calculate reads index 1, so smoothing needs at least two entries. The smooth path uses
        // unlifted y values, unlike the straight path.
        if(isCubic && chartLables.size() > 1){
            List<Integer> x = Collections.synchronizedList(new LinkedList<Integer>());
            List<Integer> y = Collections.synchronizedList(new LinkedList<Integer>());
            for(int i = 0; i < points.length; i ++){
                x.add(points[i].x);
                y.add(points[i].y);
            }
            List<Cubic> calculateX = calculate(x);
            List<Cubic> calculateY = calculate(y);

            path.moveTo(calculateX.get(0).eval(0), calculateY.get(0).eval(0));
            // Each of the size - 1 segments adds 24 vertices, e.g. five points give 96, and
            // eval(1) ends exactly on the next point.
            for(int i = 0; i < calculateX.size(); i ++){
                for(int j = 1; j <= 24; j ++){
                    path.lineTo(calculateX.get(i).eval((float)j / 24f), calculateY.get(i).eval((float)j / 24f));
                }
            }
        }

        // In straight mode this adds each vertex. Circles need both a nonzero line size and
        // drawPoint. Bars reach from the baseline to the unlifted y, so a lifted circle sits on
        // top of its bar.
        for (int index = 0, length = points.length; index < length; index++) {
            Point point = points[index];
            if(!isCubic){
                path.lineTo(point.x, 0 == chartHistogramWidth ? point.y: point.y - chartPointRadius);
            }
            if (0 != chartLineSize && drawPoint){
                canvas.drawCircle(point.x, 0 == chartHistogramWidth ? point.y : point.y - chartPointRadius, chartPointRadius, xLinePaint);
            }
            if(0 != chartHistogramWidth){
                canvas.drawLine(point.x, endYPos, point.x, point.y, histogramPaint);
            }
        }
        // The path is stroked after circles and bars, so the line is drawn over them.
        if (0 != chartLineSize) {
            // 点的连线
            xLinePaint.setStrokeWidth(chartLineSize);
            xLinePaint.setColor(chartLineColor);
            xLinePaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, xLinePaint);
        }
        // Matches the tapped point by coordinates only; only removeTapPoint clears it. The white
        // disc is chartPointRadius - chartLineSize wide, leaving a ring as thick as the line.
        for (Point point : points){
            if(null != mTapPoint && point.equals(mTapPoint.x, mTapPoint.y)){
                // 选中样式
                xLinePaint.setColor(Color.WHITE);
                xLinePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(point.x, 0 == chartHistogramWidth ? point.y : point.y - chartPointRadius,  chartPointRadius - chartLineSize, xLinePaint);
            }
        }
    }

    /**
     * Hides only the regular circles; the selection disc in onDraw is still drawn.
     */
    public void setDrawPoint(boolean drawPoint){
        this.drawPoint = drawPoint;
        invalidate();
    }


    private boolean drawPoint = true;

    public void removeTapPoint(){
        this.mTapPoint = null;
        invalidate();
    }

    /**
     * Without a listener, presses are not hit-tested at all.
     */
    public void setOnTapListener(ICcbChartTapListener listener) {
        this.mListener = listener;
    }

    /**
     * 获取纵坐标字体宽
     *
     * @return 纵坐标字符宽度
     */
    private float getMaxYlableWidth() {
        // Measures only the maximum's text, e.g. "100.0", to size the left margin; this is a fresh
        // paint with only the text size set.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(lableTextSize);
        return textPaint.measureText(String.valueOf(maxYLable));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * 设置宽度
     *
     * @param measureSpec spec信息
     * @return 实际宽度
     */
    private int measureWidth(int measureSpec) {
        // With no data the spec size is returned in any mode. Example: ten columns of 50, no
        // padding and a 40 px label give 540, capped to 480 under AT_MOST, and onDraw then narrows
        // the columns to fit.
        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int expandedSize;
        if (null == chartLables) {
            return specSize;
        }
        if (specModel == MeasureSpec.EXACTLY) {
            expandedSize = specSize;
        } else {
            expandedSize = (int) (chartLables.size() * xLableWidth + getPaddingLeft() + getPaddingRight() + getMaxYlableWidth());
            if (specModel == MeasureSpec.AT_MOST) {
                expandedSize = Math.min(expandedSize, specSize);
            }
        }
        return expandedSize;
    }

    /**
     * 获取高度
     *
     * @param measureSpec spec信息
     * @return 实际高度
     */
    private int measureHeight(int measureSpec) {
        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (null == chartLables) {
            return specSize;
        }
        int expandedSize;
        if (specModel == MeasureSpec.EXACTLY) {
            expandedSize = specSize;
        } else {
            // lableTextSize * 3 : 为横坐标文字预留高度
            expandedSize = (int) ((1 + scaleYCount) * yLableHeight + getPaddingTop() + getPaddingBottom() + lableTextSize * 3);
            if (specModel == MeasureSpec.AT_MOST) {
                expandedSize = Math.min(expandedSize, specSize);
            }
        }
        return expandedSize;
    }

    /**
     * 计算平滑需要的点
     * @param x x坐标集合
     * @return 部分点
     */
    private List<Cubic> calculate(List<Integer> x)
    {
        // Solves the tridiagonal system for natural cubic spline slopes: tmp holds reciprocal
        // pivots, p the forward-substituted values, k the slopes after back-substitution. Two
        // points (n = 1) give tmp = 0.5, 2/3, p = 1.5d, d and k = d, d, where d is their
        // difference, so c and d vanish and the segment is straight.
        int n = x.size() - 1;
        float[] tmp = new float[n + 1];
        float b = 2.0f;
        tmp[0] = 1.0f / b;
        int i;
        for (i = 1; i < n; i++)
            tmp[i] = 1 / (4 - tmp[i - 1]);
        tmp[n] = 1 / (2 - tmp[n - 1]);

        float[] p = new float[n + 1];

        p[0] = (x.get(1) - x.get(0)) * 3 * tmp[0];

        for (i = 1; i < n; i++)
            p[i] = ((x.get(i + 1) - x.get(i - 1)) * 3 - p[i - 1]) * tmp[i];

        p[n] = (3 * (x.get(n) - x.get(n - 1)) - p[n - 1]) * tmp[n];

        float[] k = new float[n + 1];
        k[n] = p[n];
        for (i = n - 1; i >= 0; i--)
            k[i] = p[i] - tmp[i] * k[i + 1];

        List<Cubic> ret = new LinkedList<Cubic>();
        // Each segment is a Hermite cubic worth x[i] at u = 0 and x[i + 1] at u = 1, with slopes
        // k[i] and k[i + 1].
        for (i = 0; i < n; i++) {
            Cubic c = new Cubic(x.get(i), k[i], 3 * (x.get(i + 1) - x.get(i)) - 2
                    * k[i] - k[i + 1], 2 * (x.get(i) - x.get(i + 1)) + k[i]
                    + k[i + 1]);
            ret.add(c);
        }
        return ret;
    }

    /**
     * 平滑点对象
     */
    public class Cubic
    {
        float a;
        float b;
        float c;
        float d; //a + b*u + c*u^2 +d*u^3

        public Cubic(float a, float b, float c, float d)
        {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
        }

        /**
         * 计算对应步长
         * @param u 步长
         * @return 所需要的点
         */
        public float eval(float u)
        {
            // Horner form of a + b*u + c*u^2 + d*u^3, with u from 0 to 1 across one segment.
            return (((d * u) + c) * u + b) * u + a;
        }
    }

    /**
     * Built from code, no attributes are read, so column width and row height stay 0 until the
     * setters run.
     */
    public CcbHistogramLineChart(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public CcbHistogramLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public CcbHistogramLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (null == attrs) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        // -1 marks an attribute that is not set, so the fallbacks below can fill it from the other
        // dimension.
        xLableWidth = typedArray.getDimension(R.styleable.Ccb_Custom_xLableWidth, -1);
        yLableHeight = typedArray.getDimension(R.styleable.Ccb_Custom_yLableHeight, -1);
        if (-1 == xLableWidth && -1 == yLableHeight) {
            throw new RuntimeException("must initialize xLableWidth or yLableHeight");
        }
        // 未设置默认与 yLableHeight 相等
        if (-1 == xLableWidth) {
            xLableWidth = yLableHeight;
        }
        // 同理 2:3 设置
        if (-1 == yLableHeight) {
            yLableHeight = xLableWidth * 2f / 3f;
        }
        lableTextSize = typedArray.getDimension(R.styleable.Ccb_Custom_lableTextSize, 30);
        lableTextColor = typedArray.getColor(R.styleable.Ccb_Custom_lableTextColor, Color.BLACK);
        lableLineSize = typedArray.getDimension(R.styleable.Ccb_Custom_lableLineSize, 1);
        lableLineColor = typedArray.getColor(R.styleable.Ccb_Custom_lableLineColor, Color.BLACK);
        chartLineSize = typedArray.getDimension(R.styleable.Ccb_Custom_chartLineSize, 1);
        chartLineColor = typedArray.getColor(R.styleable.Ccb_Custom_chartLineColor, Color.BLACK);
        // The XML default here is 1 while the field default is 0, so inflated views draw bars and
        // lift points unless the attribute is set to 0.
        chartHistogramWidth = typedArray.getDimension(R.styleable.Ccb_Custom_chartHistogramWidth, 1);
        chartHistogramColor = typedArray.getColor(R.styleable.Ccb_Custom_chartHistogramColor, Color.parseColor("#08B1FD"));
        chartPointRadius = typedArray.getDimension(R.styleable.Ccb_Custom_chartPointRadius, 5);
        chartPointColor = typedArray.getColor(R.styleable.Ccb_Custom_chartPointColor, Color.BLACK);
        isCubic = typedArray.getBoolean(R.styleable.Ccb_Custom_isCubic, false);
        // Recycled only after every attribute has been read.
        typedArray.recycle();
    }
}
