/*
 * Style and data for one chart line. Name, points and line color come from the constructor and
 * point color has a setter; every other size and color is a fixed default exposed only through a
 * getter.
 */
package com.symetor.framework.ui.widget.CcbLineChart;

import java.util.List;

/**
 * 折线图中的一条线：名称、各点数值和画法
 */
public class CcbLineInfo {

    /** 线名称，画在底部图例中 */
    private String name = "";

    /** 各点的数值 */
    private List<Double> points;

    /** 线颜色 */
    private int lineColor = 0xff1f6fd8;

    /** 点颜色，0 时同线颜色 */
    private int pointColor = 0;

    /** 线宽 */
    private int lineWidth = 3;

    /** 点半径 */
    private int pointRadius = 6;

    /** 图例线长 */
    private int bottomLineLength = 60;

    /** 图例线宽 */
    private int bottomLineWidth = 3;

    /** 图例圆点半径 */
    private int bottomCircleRadius = 8;

    /** 图例文字颜色 */
    private int bottomTextColor = 0xff333333;

    /** 图例文字大小 */
    private int bottomTextSize = 28;

    /** 图例距底部的距离 */
    private int bottomTextMarginBottom = 20;

    /**
     * points keeps the given list reference, so later changes to that list show up in getPoints; a
     * null list is not rejected.
     */
    public CcbLineInfo(String name, List<Double> points, int lineColor) {
        this.name = name;
        this.points = points;
        this.lineColor = lineColor;
    }

    public String getName() {
        return name;
    }

    public List<Double> getPoints() {
        return points;
    }

    public int getLineColor() {
        return lineColor;
    }

    /**
     * Returns 0 unless setPointColor was called.
     */
    public int getPointColor() {
        return pointColor;
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * The point radius of 6 and the legend circle radius of 8 are fixed, since neither has a
     * setter.
     */
    public int getPointRadius() {
        return pointRadius;
    }

    public int getBottomLineLength() {
        return bottomLineLength;
    }

    public int getBottomLineWidth() {
        return bottomLineWidth;
    }

    public int getBottomCircleRadius() {
        return bottomCircleRadius;
    }

    public int getBottomTextColor() {
        return bottomTextColor;
    }

    public int getBottomTextSize() {
        return bottomTextSize;
    }

    public int getBottomTextMarginBottom() {
        return bottomTextMarginBottom;
    }
}
