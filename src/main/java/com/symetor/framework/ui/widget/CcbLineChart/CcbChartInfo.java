/*
 * Holds the layout and styling settings that CcbLineChart reads on every onDraw: title, axis label
 * lists, tick counts, colors, stroke widths, text sizes, the value mapped to the top of the plot,
 * and the paddings that place the plot rectangle inside the view. It does no drawing or checking
 * itself, so a change shows on the chart's next redraw. The label lists are kept by reference.
 * Their lengths must cover the tick counts the chart derives from them, or the draw fails on a
 * list index.
 */
package com.symetor.framework.ui.widget.CcbLineChart;

import java.util.List;

public class CcbChartInfo {

    /**
     * 标题
     */
    private String title = "";

    /**
     * 标题颜色
     */
    private int titleColor = 0xff000000;

    /**
     * 标题大小
     */
    private int titleSize = 40;

    /**
     * 左侧y坐标标签数量
     */
    private int yScaleNum;

    /**
     * 左侧y坐标标签左边文本（标签）
     */
    private List<String> yScaleLeftLable;

    /**
     * 左侧y坐标标签右边文本
     */
    private List<String> yScaleRightLable;

    /**
     * 底部x坐标标签数量
     */
    private int xScaleNum;

    /**
     * 底部x坐标上方标签文本
     */
    private List<String> xScaleUpLable;

    /**
     * 底部x坐标下方标签文本
     */
    private List<String> xScaleDownLable;

    /**
     * 是否使用配置的xy坐标刻度数量
     */
    private boolean isConfigXYNum;

    /**
     * 是否为y轴各段使用不同颜色
     */
    private boolean isYLineColor = true;

    /**
     * Y轴坐标线颜色，仅在isYLineColor为false时生效
     */
    private int yLineColor = 0xff000000;

    /**
     * 是否绘制y坐标起始数字
     */
    private boolean isShowYStart = true;

    /**
     * Y轴坐标线宽度
     */
    private int yLineStrokeWidth = 1;

    /**
     * x轴坐标线宽度
     */
    private int xLineStrokeWidth = 1;

    /**
     * y坐标起始数据
     */
    private String yStartContent = "0";

    /**
     * 是否显示底部线条图例
     */
    private boolean isShowBottomText = false;

    /**
     * 是否绘制x刻度起始字体
     */
    private boolean isShowXStart = true;

    /**
     * x坐标字体颜色
     */
    private int xTextColor = 0xff000000;

    /**
     * x坐标字体大小
     */
    private int xTextSize = 30;

    /**
     * y坐标字体颜色
     */
    private int yTextColor = 0xff000000;

    /**
     * y坐标字体大小
     */
    private int yTextSize = 30;

    /**
     * 坐标刻度大小
     */
    private int scaleSize = 5;

    /**
     * 坐标刻度颜色
     */
    private int scaleColor = 0xff000000;

    /**
     * y轴分割线颜色
     */
    private int ySplitLineColor = 0xff000000;

    /**
     * y坐标最大值，默认为500
     */
    private double yMaxHeight = 500;

    /**
     * When false, the chart skips the first bottom label, the one that would sit at the y-axis
     * origin.
     */
    public boolean isShowXStart() {
        return isShowXStart;
    }

    /**
     * When true, the chart takes its tick counts from yScaleNum and xScaleNum. Otherwise the y
     * count is the left label list's size, and the x count is the first series' point count (1 if
     * there are no series).
     */
    public boolean isConfigXYNum(){
        return isConfigXYNum;
    }

    public void setConfigXYNum(boolean isConfigXYNum){
        this.isConfigXYNum = isConfigXYNum;
    }

    public void setShowXStart(boolean isShowXStart) {
        this.isShowXStart = isShowXStart;
    }

    public int getySplitLineColor() {
        return ySplitLineColor;
    }

    public void setySplitLineColor(int ySplitLineColor) {
        this.ySplitLineColor = ySplitLineColor;
    }

    /**
     * Color of the vertical grid lines the chart draws at each x step.
     */
    public int getScaleColor() {
        return scaleColor;
    }

    public void setScaleColor(int scaleColor) {
        this.scaleColor = scaleColor;
    }

    /**
     * Kept and returned for callers; the chart's draw code does not use the returned value.
     */
    public int getScaleSize() {
        return scaleSize;
    }

    public void setScaleSize(int scaleSize) {
        this.scaleSize = scaleSize;
    }

    public int getxTextColor() {
        return xTextColor;
    }

    public void setxTextColor(int xTextColor) {
        this.xTextColor = xTextColor;
    }

    public int getxTextSize() {
        return xTextSize;
    }

    public void setxTextSize(int xTextSize) {
        this.xTextSize = xTextSize;
    }

    public int getyTextColor() {
        return yTextColor;
    }

    public void setyTextColor(int yTextColor) {
        this.yTextColor = yTextColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * When true, yStartContent is drawn right-aligned 6 px left of the y axis, on the bottom frame
     * line.
     */
    public boolean isShowYStart() {
        return isShowYStart;
    }

    public void setShowYStart(boolean isShowYStart) {
        this.isShowYStart = isShowYStart;
    }

    public String getyStartContent() {
        return yStartContent;
    }

    public void setyStartContent(String yStartContent) {
        this.yStartContent = yStartContent;
    }

    /**
     * When true, the chart colors the first six left-axis segments from its own fixed palette and
     * yLineColor is not used. Later segments take the reset paint's default color.
     */
    public boolean isYLineColor() {
        return isYLineColor;
    }

    public void setYLineColor(boolean isYLineColor) {
        this.isYLineColor = isYLineColor;
    }

    public int getyLineColor() {
        return yLineColor;
    }

    public void setyLineColor(int yLineColor) {
        this.yLineColor = yLineColor;
    }

    public int getyTextSize() {
        return yTextSize;
    }

    public void setyTextSize(int yTextSize) {
        this.yTextSize = yTextSize;
    }

    /**
     * 统计图距离控件上方的距离
     */
    private int paddingTop = 50;

    /**
     * 统计图距离控件下方的距离
     */
    private int paddingBottom = 150;

    /**
     * 统计图距离控件左方的距离
     */
    private int paddingLeft = 40;

    /**
     * 统计图距离控件右方的距离
     */
    private int paddingRight = 50;

    /**
     * With the other paddings this fixes the plot rectangle as startX = paddingLeft, endX = width
     * - paddingRight, startY = paddingTop and endY = height - paddingBottom. With the defaults on
     * a 700 x 800 view, the plot spans x 40 to 650 and y 50 to 650.
     */
    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    /**
     * The chart places the title baseline at the title's own text height from the view top,
     * centered horizontally.
     */
    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    /**
     * Sets the vertical scale: pixels per unit = plot height / this value. Data at or above it is
     * pinned to the top frame line, so it should be positive.
     */
    public double getyMaxHeight() {
        return yMaxHeight;
    }

    /**
     * Takes an int, so only whole-number maxima can be set; the value is widened to double on
     * store.
     */
    public void setyMaxHeight(int yMaxHeight) {
        this.yMaxHeight = yMaxHeight;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Used only when isConfigXYNum is true. The plot height is divided by it with integer
     * division, so it must be at least 1.
     */
    public int getyScaleNum() {
        return yScaleNum;
    }

    public void setyScaleNum(int yScaleNum) {
        this.yScaleNum = yScaleNum;
    }

    /**
     * One entry per y segment, drawn right-aligned at each segment's upper boundary. In the
     * non-configured mode the list must be non-null, because its size sets the segment count. When
     * the counts are configured, null just skips these labels.
     */
    public List<String> getyScaleLeftLable() {
        return yScaleLeftLable;
    }

    public void setyScaleLeftLable(List<String> yScaleLeftLable) {
        this.yScaleLeftLable = yScaleLeftLable;
    }

    /**
     * One entry per y segment, drawn left-aligned just inside the axis, halfway between that
     * segment's lower and upper boundaries. Null skips them.
     */
    public List<String> getyScaleRightLable() {
        return yScaleRightLable;
    }

    public void setyScaleRightLable(List<String> yScaleRightLable) {
        this.yScaleRightLable = yScaleRightLable;
    }

    /**
     * Used only when isConfigXYNum is true. The plot width is divided by it, so it must be at
     * least 1.
     */
    public int getxScaleNum() {
        return xScaleNum;
    }

    public void setxScaleNum(int xScaleNum) {
        this.xScaleNum = xScaleNum;
    }

    public List<String> getxScaleUpLable() {
        return xScaleUpLable;
    }

    public void setxScaleUpLable(List<String> xScaleUpLable) {
        this.xScaleUpLable = xScaleUpLable;
    }

    /**
     * Needs at least one entry per x tick and per data point of every series. The chart indexes it
     * for tick labels and for the x text reported on a tap.
     */
    public List<String> getxScaleDownLable() {
        return xScaleDownLable;
    }

    public void setxScaleDownLable(List<String> xScaleDownLable) {
        this.xScaleDownLable = xScaleDownLable;
    }

    /**
     * Stroke width of the colored left-axis segments drawn over the frame's left edge.
     */
    public int getyLineStrokeWidth() {
        return yLineStrokeWidth;
    }

    public void setyLineStrokeWidth(int yLineStrokeWidth) {
        this.yLineStrokeWidth = yLineStrokeWidth;
    }

    /**
     * Stroke width of the frame: the bottom, top and left lines of the plot rectangle.
     */
    public int getxLineStrokeWidth() {
        return xLineStrokeWidth;
    }

    public void setxLineStrokeWidth(int xLineStrokeWidth) {
        this.xLineStrokeWidth = xLineStrokeWidth;
    }

    /**
     * When true, the chart draws one legend entry per series along the bottom, and tapping an
     * entry hides or restores that series.
     */
    public boolean isShowBottomText() {
        return isShowBottomText;
    }

    public void setShowBottomText(boolean isShowBottomText) {
        this.isShowBottomText = isShowBottomText;
    }
}
