/*
 * Draws a line chart onto a View canvas from a CcbChartInfo and a list of CcbLineInfo series, and
 * reports taps. Each onDraw pass rebuilds the frame, ticks, labels and series. While plotting, it
 * records each point's screen position in points, and drawLineTag records each legend hit spot in
 * bottomPoint. onTouchEvent tests taps against those two lists, so it only sees what the last draw
 * produced. allLine snapshots the series list when it is first drawn or replaced, so legend
 * entries keep their places while a tap removes a series from lineInfos or adds it back.
 */
package com.symetor.framework.ui.widget.CcbLineChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CcbLineChart extends View {
	Typeface font = Typeface.create("宋体", Typeface.NORMAL);
	Typeface blodFont = Typeface.create("宋体", Typeface.BOLD);
	private float chartHistogramWidth = 0;
	private float chartPointRadius = 5;
	private Point mTapPoint = null;
	/**
	 * Side length in pixels of the square tap zone centered on the touch point.
	 */
	private final int oneFingerTap = 17 * 4;

	/**
	 * Per plotted point record of its screen position and the x and y texts handed to the tap
	 * listener.
	 */
	class PointInfo {
		Point point;
		String xInfo;
		String yInfo;

		public Point getPoint() {
			return point;
		}

		public void setPoint(Point point) {
			this.point = point;
		}

		public String getxInfo() {
			return xInfo;
		}

		public void setxInfo(String xInfo) {
			this.xInfo = xInfo;
		}

		public String getyInfo() {
			return yInfo;
		}

		public void setyInfo(String yInfo) {
			this.yInfo = yInfo;
		}
	}

	private Rect rect;
	private double lowStepY;
	private Paint paint;

	/**
	 * Currently visible series. A list passed to setLineInfos is used as is, so remove and addLine
	 * change the caller's list.
	 */
	private List<CcbLineInfo> lineInfos;
	private CcbChartInfo charInfo = null;
	private List<PointInfo> points;
	private List<Point> bottomPoint;
	/**
	 * Legend snapshot of all series. Its indices line up with bottomPoint, so a legend tap at
	 * index i toggles allLine[i].
	 */
	private CcbLineInfo[] allLine;

	private ICcbChartTapListener mListener;

	public void setOnTapListener(ICcbChartTapListener listener) {
		mListener = listener;
	}

	public CcbLineChart(Context context) {
		super(context);
		initData();
	}

	public CcbLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
	}

	public CcbLineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData();
	}

	private void initData() {
		points = new ArrayList<PointInfo>();
		bottomPoint = new ArrayList<Point>();
		rect = new Rect();
		paint = new Paint();
		if (lineInfos == null) {
			lineInfos = new ArrayList<>();
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	boolean isFirst = true;

	@Override
	protected void onDraw(Canvas canvas) {
		// Cleared every pass so tap tests only match points drawn in this pass.
		points.clear();
		// isFirst is cleared inside the loop, so with an empty series list the snapshot is taken
		// again on later draws.
		if (isFirst) {
			allLine = new CcbLineInfo[lineInfos.size()];
			for (int i = 0; i < lineInfos.size(); i++) {
				allLine[i] = lineInfos.get(i);
				isFirst = false;
			}
		}
		if (charInfo == null) {
			return;
		}
		paint.setColor(charInfo.getTitleColor());
		paint.setTextSize(charInfo.getTitleSize());
		paint.getTextBounds(charInfo.getTitle(), 0, charInfo.getTitle().length(), rect);
		canvas.drawText(charInfo.getTitle(), getWidth() / 2 - paint.measureText(charInfo.getTitle()) / 2,
				rect.height(),
				paint);

		int ySize, xSize;
		// xSize and ySize divide the plot width and height below, so both must be at least 1.
		if (charInfo.isConfigXYNum()) {
			ySize = charInfo.getyScaleNum();
			xSize = charInfo.getxScaleNum();
		} else {
			ySize = charInfo.getyScaleLeftLable().size();
			if (lineInfos.size() != 0) {
				xSize = lineInfos.get(0).getPoints().size();
			} else {
				xSize = 1;
			}
		}
		// 获取布局的坐标点
		int startX = charInfo.getPaddingLeft();
		int endX = getWidth() - charInfo.getPaddingRight();

		int endY = getHeight() - charInfo.getPaddingBottom();
		int startY = charInfo.getPaddingTop();

		int lineWidth = endX - startX;
		if (charInfo.isShowBottomText()) {
			// Receives the plot width, not a start coordinate, and lays legend slots across it. It
			// reads allLine, which is filled above.
			drawLineTag(canvas, lineWidth);
		}
		int lineHeight = endY > startY ? endY - startY : startY - endY;

		// 绘制纵横坐标轴
		paint.setStrokeWidth(charInfo.getxLineStrokeWidth());
		// 横坐标轴
		canvas.drawLine(startX, endY, // x y 坐标
				endX, endY, // x y 坐标
				paint);
		canvas.drawLine(startX, startY, // x y 坐标
				endX, startY, // x y 坐标
				paint);
		// 纵坐标轴
		canvas.drawLine(startX, endY, // x y 坐标
				startX, startY, // x y 坐标
				paint);

		// 绘制横坐标刻度
		Integer[] xPoint = new Integer[xSize];
		// Integer step between x ticks. For example, a width of 610 and 6 ticks give a step of
		// 101. xPoint holds startX, startX+101 up to startX+505, and data point j is plotted at
		// xPoint[j].
		int step = lineWidth / xSize;
		int temp = startX;
		paint.setColor(charInfo.getScaleColor());
		charInfo.getScaleSize();
		// xPoint stores the position before advancing, but the grid line is drawn after, so lines
		// fall at startX+step through startX+xSize*step.
		for (int i = 0; i < xSize; i++) {
			xPoint[i] = temp;
			temp += step;
			canvas.drawLine(temp, endY, temp, startY, paint);
		}

		// 绘制横坐标文本
		List<String> downTextList = charInfo.getxScaleDownLable();
		for (int i = 0; i < xSize; i++) {
			// 文本颜色
			paint.setColor(charInfo.getxTextColor());
			paint.setTextSize(charInfo.getxTextSize());
			// With RIGHT alignment, an anchor of xPoint + width/2 centers each label on its tick.
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.getTextBounds(downTextList.get(i), 0, downTextList.get(i).length(), rect);
			if (i == 0) {
				if (charInfo.isShowXStart()) {
					canvas.drawText(downTextList.get(i), xPoint[i] + rect.width() / 2, endY + 15 + rect.height() / 2, paint);
				}
			} else {
				canvas.drawText(downTextList.get(i), xPoint[i] + rect.width() / 2, endY + 15 + rect.height() / 2, paint);
			}
		}

		List<String> leftTextList = charInfo.getyScaleLeftLable();
		List<String> rightTextList = charInfo.getyScaleRightLable();
		// Segment tops from bottom to top. The last one is forced to startY so integer division
		// leaves no gap. For example, a height of 500 and 3 segments give endY-166, endY-332 and
		// then startY.
		Integer[] yPoint = new Integer[ySize];
		int yStep = lineHeight / ySize;
		temp = endY;
		for (int i = 0; i < ySize; i++) {
			if (i == ySize - 1) {

				temp = startY;
			} else {
				temp -= yStep;
			}
			yPoint[i] = temp;
			paint.setColor(charInfo.getySplitLineColor());
		}
		// 绘制纵坐标各段颜色及文本
		for (int i = 0; i < ySize; i++) {
			// The paint is reset per segment so text settings from the previous pass don't carry
			// into the line color and width.
			paint.reset();
			paint.setStrokeWidth(charInfo.getyLineStrokeWidth());
			if (charInfo.isYLineColor()) {
				if (i == 0) {
					paint.setColor(0xFF00FF00);
					canvas.drawLine(startX, endY, // x y 坐标
							startX, yPoint[i], // x y 坐标
							paint);
					if (charInfo.isShowYStart()) {
						paint.reset();
						paint.setColor(charInfo.getyTextColor());
						paint.setTextSize(charInfo.getyTextSize());
						paint.setTextAlign(Paint.Align.RIGHT);
						canvas.drawText(charInfo.getyStartContent(), startX - 6, endY, paint);
					}
				} else if (i == 1) {
					paint.setColor(0xFFFFFF00);
					canvas.drawLine(startX, yPoint[i - 1], // x y 坐标
							startX, yPoint[i], // x y 坐标
							paint);
				} else if (i == 2) {
					paint.setColor(0xFFFF7E00);
					canvas.drawLine(startX, yPoint[i - 1], // x y 坐标
							startX, yPoint[i], // x y 坐标
							paint);
				} else if (i == 3) {
					paint.setColor(0xFFFF0000);
					canvas.drawLine(startX, yPoint[i - 1], // x y 坐标
							startX, yPoint[i], // x y 坐标
							paint);
				} else if (i == 4) {
					paint.setColor(0xFF8E1752);
					canvas.drawLine(startX, yPoint[i - 1], // x y 坐标
							startX, yPoint[i], // x y 坐标
							paint);
				} else if (i == 5) {
					paint.setColor(0xFF781631);
					canvas.drawLine(startX, yPoint[i - 1], // x y 坐标
							startX, yPoint[i], // x y 坐标
							paint);
				} else {
					canvas.drawLine(startX, yPoint[i - 1], // x y 坐标
							startX, yPoint[i], // x y 坐标
							paint);
				}
			} else {
				if (i == 0) {
					paint.setColor(charInfo.getyLineColor());
					canvas.drawLine(startX, endY, // x y 坐标
							startX, yPoint[i], // x y 坐标
							paint);
					if (charInfo.isShowYStart()) {
						paint.setColor(charInfo.getyTextColor());
						paint.setTextSize(charInfo.getyTextSize());
						paint.setTextAlign(Paint.Align.RIGHT);
						canvas.drawText(charInfo.getyStartContent(), startX - 6, endY, paint);
					}
				} else {
					paint.setColor(charInfo.getyLineColor());
					canvas.drawLine(startX, yPoint[i - 1], // x y 坐标
							startX, yPoint[i], // x y 坐标
							paint);
				}
			}
			paint.reset();
			paint.setColor(charInfo.getyTextColor());
			paint.setTextSize(charInfo.getyTextSize());
			paint.setTextAlign(Paint.Align.RIGHT);
			if (leftTextList != null) {
				canvas.drawText(leftTextList.get(i), startX - 6, yPoint[i], paint);
			}

			paint.setTextAlign(Paint.Align.LEFT);
			if (rightTextList != null) {
				if (i == 0) {
					canvas.drawText(rightTextList.get(i), startX + 6, (yPoint[i] + endY) / 2, paint);
				} else {
					canvas.drawText(rightTextList.get(i), startX + 6, (yPoint[i - 1] + yPoint[i]) / 2, paint);
				}
			}
		}
		// Pixels per data unit. A height of 500 with a max of 500 gives 1.0, so a value of 120
		// plots at endY-120. Values below zero are not clamped and fall under the frame.
		lowStepY = (double) lineHeight / charInfo.getyMaxHeight();
		if (lineInfos.size() <= 0) {
			return;
		}
		for (int i = 0; i < lineInfos.size(); i++) {
			int x1 = -1, y1 = -1;
			CcbLineInfo lineInfo = lineInfos.get(i);
			for (int j = 0; j < lineInfo.getPoints().size(); j++) {
				// 绘制每点的坐标
				float positionX = startX + j * step;
				float positionY;
				if (lineInfo.getPoints().get(j) >= charInfo.getyMaxHeight()) {
					positionY = startY;
				} else {
					positionY = (float) (endY - lowStepY * lineInfo.getPoints().get(j));
				}
				// A point color of 0 means the point uses the line color.
				if (0 == lineInfo.getPointColor()) {
					paint.setColor(lineInfo.getLineColor());
				} else {
					paint.setColor(lineInfo.getPointColor());
				}
				canvas.drawCircle(positionX, // x 坐标
						positionY, // y 坐标
						lineInfo.getPointRadius(), // 半径
						paint);
				PointInfo pointInfo = new PointInfo();
				pointInfo.setPoint(new Point((int) positionX, (int) positionY));
				pointInfo.setyInfo(String.valueOf(lineInfo.getPoints().get(j)));
				// Requires the bottom label list to have an entry for every data index of every
				// series.
				pointInfo.setxInfo(charInfo.getxScaleDownLable().get(j));
				points.add(pointInfo);
				// The first point of each series only sets the start of the line; every later
				// point draws a segment from the previous one.
				if (x1 == -1 || y1 == -1) {
					x1 = (int) positionX;
					y1 = (int) positionY;
				} else {
					paint.setColor(lineInfo.getLineColor());
					paint.setStrokeWidth(lineInfo.getLineWidth());
					canvas.drawLine(x1, y1, // x y 坐标
							positionX, positionY, // x y 坐标
							paint);
				}
				// 记录上次绘制的坐标
				x1 = (int) positionX;
				y1 = (int) positionY;
			}
		}
	}

	private void drawLineTag(Canvas canvas, int startX) {
		bottomPoint.clear();
		for (int i = 0; i < allLine.length; i++) {
			CcbLineInfo lineInfo = allLine[i];
			// 绘制每条线的图例
			int positionX = 10 + startX / allLine.length * i;
			int positionY;
			positionY = getHeight() - lineInfo.getBottomTextMarginBottom();
			paint.reset();
			if (0 == lineInfo.getPointColor()) {
				paint.setColor(lineInfo.getLineColor());
			} else {
				paint.setColor(lineInfo.getPointColor());
			}
			canvas.drawCircle(lineInfo.getBottomLineLength() / 2 + positionX, // x 坐标
					positionY, // y 坐标
					lineInfo.getBottomCircleRadius(), // 半径
					paint);

			paint.setColor(lineInfo.getLineColor());
			paint.setStrokeWidth(lineInfo.getBottomLineWidth());
			canvas.drawLine(positionX, positionY, // x y 坐标
					positionX + lineInfo.getBottomLineLength(), positionY, // x y 坐标
					paint);

			paint.reset();
			paint.setColor(lineInfo.getBottomTextColor());
			paint.setTextSize(lineInfo.getBottomTextSize());
			paint.getTextBounds(lineInfo.getName(), 0, lineInfo.getName().length(), rect);
			canvas.drawText(lineInfo.getName(), positionX + lineInfo.getBottomLineLength(),
					positionY + rect.height() / 2 - lineInfo.getBottomLineWidth() / 2.0f, paint);
			// Hit spot for this entry: half the name's width past the end of the sample line, plus
			// 10 px, at the text's vertical middle.
			bottomPoint.add(new Point(positionX + lineInfo.getBottomLineLength() + rect.width() / 2 + 10, (int) (positionY + rect.height() / 2 - lineInfo.getBottomLineWidth() / 2.0f)));
		}
	}

	public CcbChartInfo getCharInfo() {
		return charInfo;
	}

	public void setCharInfo(CcbChartInfo charInfo) {
		this.charInfo = charInfo;
	}

	public List<CcbLineInfo> getLineInfos() {
		return lineInfos;
	}

	/**
	 * Setting a new list forces the legend snapshot to be rebuilt on the next draw.
	 */
	public void setLineInfos(List<CcbLineInfo> lineInfos) {
		this.lineInfos = lineInfos;
		isFirst = true;
	}

	public interface ICcbChartTapListener extends Serializable {

		public void onTap(Point point, int pos, String yInfo, String xInfo);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("TAG", points.toString() + "长度" + points.size());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only ACTION_DOWN is examined. Tapping never consumes the event beyond what View
			// itself does.
			float touchX = event.getX(), touchY = event.getY();
			Rect touchZone = new Rect(//
					(int) (touchX - oneFingerTap / 2.0F),//
					(int) (touchY - oneFingerTap / 2.0F), //
					(int) (touchX + oneFingerTap / 2.0F), //
					(int) (touchY + oneFingerTap / 2.0F));
			if (mListener == null) {
				return super.onTouchEvent(event);
			}
			if (points == null || points.size() == 0) {
				return super.onTouchEvent(event);
			}
			// pos counts across all visible series in draw order. With two series of five points
			// each, the second series' third point is pos 7.
			int size = points.size();
			for (int i = 0; i < size; i++) {
				Point p = points.get(i).getPoint();
				// chartHistogramWidth stays 0 here, so each point's own y is tested.
				int y = 0f == chartHistogramWidth ? p.y : (int) (p.y - chartPointRadius);
				if (touchZone.contains(p.x, y)) {
					mTapPoint = p;
					mListener.onTap(p, i, points.get(i).getyInfo(), points.get(i).getxInfo());
					this.invalidate();
					break;
				}
			}
			// A legend tap hides the series if it is visible and adds it back otherwise. The
			// re-added series goes to the end of lineInfos.
			for (int i = 0; i < bottomPoint.size(); i++) {
				Point p = bottomPoint.get(i);
				if (touchZone.contains(p.x, p.y)) {
					if (lineInfos.contains(allLine[i])) {
						remove(allLine[i]);
					} else {
						addLine(allLine[i]);
					}
					// Cleared so the stale hit spots are not matched again before the next draw
					// rebuilds them.
					bottomPoint.clear();
					break;
				}
			}
		}
		return super.onTouchEvent(event);
	}

	public void remove(CcbLineInfo lineInfo) {
		lineInfos.remove(lineInfo);
		this.invalidate();
	}

	/**
	 * Removes by index into the visible series list, not into the legend snapshot.
	 */
	public void remove(int pos) {
		lineInfos.remove(pos);
		this.invalidate();
	}

	public void addLine(CcbLineInfo lineInfo) {
		lineInfos.add(lineInfo);
		this.invalidate();
	}

}
