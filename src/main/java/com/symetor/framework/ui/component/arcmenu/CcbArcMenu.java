/*
 * Draws a fan-shaped menu. An outer stroked arc surrounds ring sectors that split sweepAngle
 * evenly, one per item. Each sector has a rotated label. A red pointer turns toward the checked
 * item, and a filled disc marks the centre. onSizeChanged sets rect and radius, which onDraw and
 * onTouchEvent both read, so it must run first. onDraw rebuilds each item's path and bounds, and
 * touch hit-testing uses those bounds. The selection is held in pressedItemId and checked:
 * ACTION_DOWN sets them, ACTION_UP reports the checked item to the listener, and the next draw
 * recolours the items to match.
 */
package com.symetor.framework.ui.component.arcmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CcbArcMenu extends View {
	
	private static final String TAG = "CcbArcMenu";
	
	private OnMenuItemClickListener menuItemClickListener;
	private List<MenuItem> items = new ArrayList<CcbArcMenu.MenuItem>();
	private MenuItem checked;
	
	private int outerArcColor = Color.parseColor("#61abd9");
	private int outerArcWidth = 10;
	private int margin = 60;
	private int height = 60;
	
	private int oddColor = Color.parseColor("#61abd9");
	private int evenColor =  Color.parseColor("#9fc8e5");
	private int checkedColor =  Color.parseColor("#84b8dd");
	private int shadowColor = Color.GRAY;
	private int sweepAngle = 200;
	private int startAngle ;
	private float density = getResources().getDisplayMetrics().density;
	private float textSize = 12 * density;
	private float shadowRadius = 5 * density;
	
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	// 扇形区域的边界及半径
	private RectF rect;
	private float radius = 0.0f;
	// 只有点中区域, 并且同时弹起才响应事件.
	private boolean isItemPressed = false;
	private String pressedItemId = null;

	public CcbArcMenu(Context context) {
		super(context);
		init();
	}

	public CcbArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CcbArcMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Setters that do not call invalidate() only take effect at the next redraw.
	 */
	public void setOuterArcColor(int outerArcColor) {
		this.outerArcColor = outerArcColor;
	}

	public void setOuterArcWidth(int outerArcWidth) {
		this.outerArcWidth = outerArcWidth;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public void setOddColor(int oddColor) {
		this.oddColor = oddColor;
	}

	public void setEvenColor(int evenColor) {
		this.evenColor = evenColor;
	}

	public void setCheckedColor(int checkedColor) {
		this.checkedColor = checkedColor;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		paint.setTextSize(textSize);
		invalidate();
	}

	/**
	 * 设置展开部分的扇形角度
	 * default 200
	 * @param sweepAngle
	 */
	public void setSweepAngle(int sweepAngle) {
		this.sweepAngle = sweepAngle;
		// Centres the arc on the top of the circle, because Android angles run clockwise from
		// three o'clock. With the default 200, the start is 170 and the arc runs from 170 to 370
		// degrees, centred on 270. With 180, it runs from 180 to 360.
		startAngle = 180 - (sweepAngle - 180)/2;
		invalidate();
	}

	public void setMenuItemClickListener(
			OnMenuItemClickListener menuItemClickListener) {
		this.menuItemClickListener = menuItemClickListener;
	}

	private void init(){
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
	}
	
	/**
	 * Each item added as checked takes over the selection, so the last checked item wins.
	 */
	public void addMenuItem(MenuItem menuItem){
		if (menuItem != null) {
			items.add(menuItem);
			if (menuItem.isChecked()) {
				pressedItemId = menuItem.getId();
				checked = menuItem;
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			if (!items.isEmpty()) {
				for (MenuItem menuItem : items) {
					// The bounds are the boxes computed in the last onDraw, so nothing can be hit
					// before the first draw. Because the boxes of neighbouring sectors can
					// overlap, the first item in list order wins.
					if (rect.contains(x, y) && menuItem.bounds.contains(x, y)) {
						isItemPressed = true;
						pressedItemId = menuItem.getId();
						checked = menuItem;
						break;
					}
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (isItemPressed) {
				if (menuItemClickListener != null) {
					menuItemClickListener.onMenuItemClick(checked);
				}
				isItemPressed = false;
				invalidate();
			}
			break;
		}
		return true;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For example, with w=600, h=400 and no padding, radius is 200 and margin is 60. That
		// gives left 160, right 440, bottom 340 and top 60, a 280-pixel square.
		if (w > h) {
			radius = h/2 - (getPaddingTop() + getPaddingBottom());
		}else {
			radius = w/2 - (getPaddingLeft() + getPaddingRight());
		}
		// 左
		int left = getWidth()/2 - (int)radius + margin;
		// 右
		int right = getWidth()/2 + (int)radius - margin;
		// 下
		int bottom = getHeight() - margin;
		// 上
		int top = bottom - (int) radius * 2 + margin * 2; 
		
		Rect rect = new Rect(left, top, right, bottom);
		this.rect = new RectF(rect);
		
		// startAngle stays 0 until setSweepAngle or a size change computes it, so it is recomputed
		// here.
		startAngle = 180 - (sweepAngle - 180)/2;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// 以基于环外部最大边框为边界的外围环形线
		paint.setColor(outerArcColor);
		//宽度
		paint.setStrokeWidth(outerArcWidth);
		//实线
		paint.setStyle(Paint.Style.STROKE);
		
		RectF outerArc = new RectF();
		// The outer stroke sits one margin outside the sector rect, pulled in by the stroke width.
		outerArc.set(
				rect.left - margin + outerArcWidth, 
				rect.top - margin + outerArcWidth , 
				rect.right + margin - outerArcWidth, 
				rect.bottom + margin - outerArcWidth
				);
		
		canvas.drawArc(outerArc, startAngle, sweepAngle, false, paint);

		float dStartAngle = 0;
		float angle = 0;
		float pointerAngle = 0;
		
		paint.setStrokeWidth(1);
		
		if (!items.isEmpty()) {
			int count = items.size();
			
			// 起始角度
			dStartAngle = startAngle;
			// 均分角度
			angle = (float) sweepAngle/count;
			// 半边
			float harf = angle/2;
			
			// index counts down from the middle, so shrinkAngle tilts each label to its sector's
			// centre, measured from vertical. With 4 items and a 200-degree sweep (angle 50, harf
			// 25), the labels rotate -75, -25, 25 and 75. With 3 items, harf is 0 and index starts
			// at 2, giving about -66.7, 0 and 66.7.
			int index = count / 2;
			// 奇数个时中间项正对指针, 无需半边偏移
			if (count % 2 != 0) {
				harf = 0;
				index ++;
			}
			
			paint.setStyle(Paint.Style.FILL);
			
			// 从1开始的菜单项序号, 用于奇偶配色
			int position = 0;
			for(MenuItem menuItem: items){
				index --;      
				position ++;
				
				float shrinkAngle = -(angle * index + harf);
				float itemStart = dStartAngle;
				float itemSweep = angle;
				// getId() is dereferenced here, so every item needs a non-null id before it is
				// drawn. All items sharing the pressed id draw as checked.
				if(menuItem.getId().equals(pressedItemId)){
					// setChecked must happen before buildPath, because buildPath pushes a checked
					// sector 20 pixels further out.
					menuItem.setChecked(true);
					paint.setShadowLayer(shadowRadius, 0, 0, checkedColor);
					paint.setColor(checkedColor);
					
					//上
					RectF rectF = new RectF();
					rectF.set(
							rect.left - 5, 
							rect.top - 5, 
							rect.right +  5, 
							rect.bottom
							);
					
					// 选中项两侧各收窄1度
					itemStart += 1;
					// Trims 1 degree from each side of the checked sector.
					itemSweep -= 2;
				}else{
					menuItem.setChecked(false);
					paint.setShadowLayer(0, 0, 0, shadowColor);
					
					if(position % 2 == 0){
						paint.setColor(evenColor); 
					}else{
						paint.setColor(oddColor);
					}
				}
				// 面
				menuItem.buildPath(rect, itemStart, itemSweep, radius, height);
				canvas.drawPath(menuItem.path, paint);
				// 文字, 位置
				canvas.save();
				canvas.translate(
						menuItem.textCenter.x, menuItem.textCenter.y);
				canvas.rotate(shrinkAngle);
				if(menuItem.getId().equals(pressedItemId)){
					pointerAngle = shrinkAngle;
				}
				// 没有阴影
				paint.setShadowLayer(shadowRadius, 0, 0, Color.TRANSPARENT);
				// 文字颜色
				paint.setColor(Color.WHITE);
				float width = paint.measureText(menuItem.getName());
				canvas.drawText(menuItem.getName(),
						-width / 2,margin + 20, paint);
				canvas.restore();
				paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
				
				dStartAngle += angle;
			}
		}
		
		canvas.save();
		//指针阴影
		paint.setShadowLayer(shadowRadius / 2, 0, 0, Color.BLACK);
		paint.setColor(Color.RED);
		canvas.translate(rect.centerX(), rect.centerY());
		// With no checked item, pointerAngle stays 0 and the pointer keeps pointing straight up.
		if (pointerAngle != 0) {
			canvas.rotate(pointerAngle);
		}
		Path path = new Path();
		//左
		path.moveTo(-15, 0);
		//右
		path.lineTo(15, 0);
		//上
		path.lineTo(0, -radius + 200);
		path.close();
		canvas.drawPath(path, paint);
		canvas.restore();
		
		//重心
		canvas.save();
		canvas.translate(rect.centerX(), rect.centerY());
		int r = 50;
		RectF rectF = new RectF();
		rectF.set(-r, -r, r, r);
		paint.setShadowLayer(shadowRadius, 0, 0, Color.WHITE);
		paint.setColor(Color.parseColor("#218bca"));
		canvas.drawArc(rectF, 0, 360, true, paint);
		paint.setShadowLayer(shadowRadius, 0, 0, Color.TRANSPARENT);
		canvas.restore();
	}

	public static interface OnMenuItemClickListener{
		public void onMenuItemClick(MenuItem menuItem);
	}
	
	public static class MenuItem{
		private String id;
		private String name;
		private boolean checked;
		private RectF bounds;
		private Path path;
		// 计算位置
		private Point textCenter;
		
		public MenuItem() {
			this(null, null, false);
		}

		public MenuItem(String id, String name) {
			this(id, name, false);
		}

		public MenuItem(String id, String name, boolean check) {
			this.id = id;
			this.name = name;
			this.checked = check;
			this.bounds = new RectF();
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean check) {
			this.checked = check;
		}

		/**
		 * Builds a ring sector: an arc along the outer rect, an arc back along the rect inset by
		 * height, then a closing segment. The ring is therefore height pixels thick. The bounding
		 * box is recomputed on every call, and that box drives hit-testing.
		 */
		private void buildPath(RectF rect, float start, float sweep, float raduis , int height){
			// 重心 
			Point center = new Point(
					(int) rect.centerX(), (int) rect.centerY());
			// 内部
			RectF insideRect = new RectF();
			insideRect.set(
					rect.left + height, rect.top + height,
					rect.right - height, rect.bottom - height
					);
			// 外部
			RectF outsideRect = new RectF();
			outsideRect.set(rect);
			
			// 选中项向外扩展
			if (checked) {
				outsideRect.set(
						outsideRect.left - 20, outsideRect.top - 20,
						outsideRect.right + 20 , outsideRect.bottom + 20
						);
			}
			
			bounds = new RectF();
			path = new Path();
			
			path.arcTo(outsideRect, start, sweep);
			path.arcTo(insideRect, start + sweep, -sweep);
			path.close();

			path.computeBounds(bounds, true);
			// The label anchor sits on the sector's middle angle at raduis - height - 30 from the
			// centre. With radius 200 and height 60, that is 110 pixels.
			textCenter = pointOnCircle(raduis - height - 30, start + sweep/2, center);
		}
		
		/**
		 * @param radius 半径
		 * @param angle 顺时针角度
		 * @param center 圆心
		 */
		private Point pointOnCircle(float radius, float angle, Point center){
			// Converts degrees to radians. Since screen y grows downward, angles turn clockwise,
			// so 270 degrees gives (0, -radius), a point straight above the centre.
			double a = radius;
			double b = angle * Math.PI/180;
			int x = (int) (a * Math.cos(b)) + center.x;
			int y = (int) (a * Math.sin(b))  + center.y;
			return new Point(x, y);
		}

	}
	
}
