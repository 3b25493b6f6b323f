/*
 * Draws a horizontally centred ring-segment menu that opens at the bottom, with one coloured slice
 * per MenuItem sized by its percent, and lets a touch pick a slice. onSizeChanged sets the radius,
 * the square bounds rect and the start angle, and both onDraw and onTouchEvent read that rect, so
 * layout must run before either. addMenuItem keeps the running total that turns each percent into
 * a share. The touch handler and onDraw split the sweep with the same formula, so hit areas match
 * the drawn slices. ACTION_DOWN stores the chosen item, ACTION_UP passes it to the listener, and
 * each draw rebuilds every item's path, enlarging the selected slice and adding its percent label
 * and tinted indicator.
 */
package com.symetor.framework.ui.component.arcmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CcbArcMenu3 extends View {

  private static final String COLOR_FORMAT = "#%sffffff";

  /**
   * Smallest slice in degrees: each item gets 7° first and only the rest of the sweep is shared by
   * percent, so a 0% item still shows a 7° sliver while 7 × item count stays below sweepAngle.
   */
  private static final float MIN_ANGLE = 7;
  /**
   * Sum of every added item's percent; shares are percent / total, so percents need not add up to
   * 100.
   */
  private float total = 0;
  private boolean isTouchEnabled = true;

  private static final List<Integer> COLORS = new ArrayList<>();

  // 触摸点所在角度
  private float angle = 0;
  private List<MenuItem> items = new ArrayList<>();

  private static final String TAG = "CcbArcMenu3";

  private int outerArcColor = Color.parseColor("#dadada");
  private int outerArcWidth = getResources().getDimensionPixelSize(R.dimen.x6);
  /**
   * Inset of the slice bounds from the view's bottom and from the radius on each side; onDraw also
   * uses it to push the outer ring out and to offset the percent text.
   */
  private int margin = getResources().getDimensionPixelSize(R.dimen.x43);
  /**
   * Radial thickness of a slice: buildPath insets the bounds by this much to get the inner edge.
   */
  private int height = getResources().getDimensionPixelSize(R.dimen.y46);
  /**
   * Thickness a selected slice grows to; its outer edge moves out by checkedItemHeight − height.
   */
  private int checkedItemHeight = getResources().getDimensionPixelSize(R.dimen.y63);
  private int oddColor = Color.parseColor("#61abd9");
  private int evenColor = Color.parseColor("#9fc8e5");
  private int checkedColor = Color.parseColor("#84b8dd");
  private int shadowColor = Color.GRAY;
  private float sweepAngle = 223;
  /**
   * Canvas angle (0 = 3 o'clock, clockwise) where the first slice begins, 270 − sweepAngle / 2, so
   * the arc is symmetric about the top; e.g. 270 − 223/2 = 158.5, ending at 381.5. It stays 0
   * until setSweepAngle or onSizeChanged sets it.
   */
  private float startAngle;
  private float density = getResources().getDisplayMetrics().density;
  private float textSize = getResources().getDimensionPixelSize(R.dimen.x32);
  private float nameTextSize = getResources().getDimensionPixelSize(R.dimen.x35);
  private float shadowRadius = density * 2;

  /**
   * Bounds of the slices' outer edge, set in onSizeChanged; null before the first layout.
   */
  private RectF rect;
  private Paint paint;
  private OnMenuItemClickListener menuItemClickListener;
  private MenuItem checked;
  private float radius = 0;

  /**
   * True from an ACTION_DOWN that moves the selection to a different item until the next
   * ACTION_UP, which fires the listener only in that case.
   */
  private boolean isItemPressed = false;
  /**
   * Id of the selected item; onDraw sets each item's checked flag from this, so it decides which
   * slice is drawn as selected.
   */
  private String pressedItemId = null;

  private Bitmap indicator;

  public CcbArcMenu3(Context context) {
    super(context);
    init();
  }

  public CcbArcMenu3(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CcbArcMenu3(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Rebuilds via addMenuItem so total is recomputed; the last item flagged checked becomes the
   * selection, and if none is flagged the previous selection fields are kept.
   */
  public void setItems(List<MenuItem> items) {
    this.items = new ArrayList<>();
    this.total = 0;
    for (MenuItem item : items) {
      addMenuItem(item);
    }
    invalidate();
  }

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
  }

  /**
   * Recomputes startAngle so the gap stays centred at the bottom; e.g. 180 starts at 180, a half
   * ring over the top.
   */
  public void setSweepAngle(int sweepAngle) {
    this.sweepAngle = sweepAngle;
    this.startAngle = 270 - this.sweepAngle / 2;
    invalidate();
  }

  public void setMenuItemClickListener(OnMenuItemClickListener listener) {
    this.menuItemClickListener = listener;
  }

  private void init() {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.WHITE);
    paint.setTextSize(textSize);
    indicator = BitmapFactory.decodeResource(getResources(), R.drawable.arc_indicator);
  }

  /**
   * Null is skipped and no redraw is requested; a checked item replaces the current selection.
   */
  public void addMenuItem(MenuItem item) {
    if (item != null) {
      items.add(item);
      if (item.isChecked()) {
        pressedItemId = item.id;
        checked = item;
      }
      total += item.getPercent();
    }
  }

  public void clear() {
    items.clear();
    total = 0;
    checked = null;
    pressedItemId = null;
    invalidate();
  }

  /**
   * Returning true for every event keeps the gesture coming to this view after ACTION_DOWN, so the
   * ACTION_UP branch can run.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        if (isItemPressed) {
          if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(checked);
          }
          isItemPressed = false;
          invalidate();
        }
        break;
      case MotionEvent.ACTION_DOWN:
        int itemCount = items.size();
        //落在底部缺口内的触摸无效
        float effectAngle = (360 - sweepAngle) / 2;
        // getAngleABC gives the touch direction clockwise from straight up; subtracting 90 turns
        // it into a canvas angle (0 = right, 90 = down). Only direction counts, not distance from
        // the centre.
        this.angle = getAngleABC(new Point((int) this.rect.centerX(), 0),
            new Point((int) this.rect.centerX(), (int) this.rect.centerY()),
            new Point((int) x, (int) y));
        this.angle -= 90;
        // Lifts small angles by 360 so the slice range is continuous; e.g. a touch straight right
        // gives 0, lifted to 360, inside 158.5–381.5 for sweep 223.
        if (angle < effectAngle) {
          this.angle += 360;
        }
        // Touches from 90 − effectAngle to 90 + effectAngle return without redraw; the rest of the
        // gap was lifted above the arc's end and matches no slice.
        if (this.angle > 90 - effectAngle && this.angle <= 90 + effectAngle) {
          return true;
        }
        // Once angle is below a slice's start, no later slice advances, so at most one item is
        // chosen.
        float startAngle = this.startAngle;
        for (MenuItem item : items) {
          float percent = item.getPercent() / total;
          if (this.angle >= startAngle) {
            startAngle += (sweepAngle - MIN_ANGLE * itemCount) * percent + MIN_ANGLE;
            if (this.angle < startAngle) {
              if (checked != item) {
                isItemPressed = true;
                pressedItemId = item.id;
                checked = item;
              }
              break;
            }
          }
        }
        invalidate();
        break;
    }
    return true;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Radius is half the shorter side minus both paddings on that axis and 100 px; the rect is a
    // square of side 2 × (radius − margin) whose bottom edge sits margin above the view's bottom.
    // Example: 1080 × 1920, no padding, margin 40 gives radius 440 and rect (140, 1080, 940,
    // 1880).
    if (w > h) {
      radius = (h / 2 - (this.getPaddingTop() + this.getPaddingBottom())) - 100;
    } else {
      radius = (w / 2 - (this.getPaddingLeft() + this.getPaddingRight())) - 100;
    }
    int left = getWidth() / 2 - (int) radius + margin;
    int right = getWidth() / 2 + (int) radius - margin;
    int top = getHeight() - margin - (int) radius * 2 + margin * 2;
    int bottom = getHeight() - margin;
    Rect rect = new Rect(left, top, right, bottom);
    this.rect = new RectF(rect);
    this.startAngle = 270 - sweepAngle / 2;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    paint.setColor(outerArcColor);
    paint.setStrokeWidth(this.outerArcWidth);
    paint.setStyle(Paint.Style.STROKE);
    RectF outterRect = new RectF();
    // Rect grown by margin minus the stroke width on each side, so the outer ring sits outside the
    // slices.
    outterRect.set(this.rect.left - margin + this.outerArcWidth, this.rect.top - margin + this.outerArcWidth, this.rect.right + margin - this.outerArcWidth, this.rect.bottom + margin - this.outerArcWidth);
    canvas.drawArc(outterRect, startAngle, sweepAngle, false, paint);
    paint.setStrokeWidth(1);
    if (!this.items.isEmpty()) {
      int itemCount = this.items.size();
      float startAngle = this.startAngle;
      int odd = itemCount / 2;
      int even = itemCount % 2;
      paint.setStyle(Paint.Style.FILL);
      int position = 0;
      for (MenuItem item : items) {
        position++;
        float percent = item.getPercent() / total;
        // E.g. items of 30 and 70 with sweep 223 get 209 × 0.3 + 7 = 69.7° and 209 × 0.7 + 7 =
        // 153.3°, together 223°.
        float currentAngle = (sweepAngle - MIN_ANGLE * itemCount) * percent + MIN_ANGLE;
        // Rotation that points local +y toward the centre at the slice's middle: 0 at the top
        // (270°), 90 on the right.
        float textAngle = startAngle + currentAngle / 2 - 270;
        float drawStartAngle = startAngle;
        float drawSweepAngle = currentAngle;
        RectF checkedRect = null;
        // The checked flag is set here and must come before buildPath, which enlarges checked
        // slices.
        if (item.id.equals(pressedItemId)) {
          item.setChecked(true);
          paint.setShadowLayer(shadowRadius, 0, 0, checkedColor);
          paint.setColor(checkedColor);
          checkedRect = new RectF();
          checkedRect.set(this.rect.left - 5, this.rect.top - 5, this.rect.right + 5, this.rect.bottom);
          drawStartAngle += 1;
          drawSweepAngle -= 2;
        } else {
          item.setChecked(false);
          paint.setShadowLayer(0, 0, 0, this.shadowColor);
        }
        // Fill colour cycles through the palette by position, replacing the colour set above; the
        // 11th item reuses the first.
        paint.setColor(COLORS.get((position - 1) % COLORS.size()));
        item.buildPath(this.rect, drawStartAngle, drawSweepAngle, this.radius, height, checkedItemHeight);
        canvas.drawPath(item.path, paint);
        // 选中样式
        if (item.checked) {
          //绘制选中百分比
          canvas.save();
          // The label is drawn margin + 20 px further toward the centre than percentCenter,
          // centred on it.
          canvas.translate(item.percentCenter.x, item.percentCenter.y);
          canvas.rotate(textAngle);
          //选中未选中
          if (item.id.equals(pressedItemId)) {
            paint.setShadowLayer(shadowRadius, 0, 0, 0);
            paint.setColor(Color.parseColor("#333333"));
          } else {
            paint.setShadowLayer(shadowRadius, 0, 0, 0);
            paint.setColor(Color.parseColor("#333333"));
          }
          paint.setTextSize(textSize);
          // Rounds half-up to two places, e.g. 7.5 becomes "7.50%".
          String percent2 = new BigDecimal(item.getPercent())
              .setScale(2, BigDecimal.ROUND_HALF_UP)
              .toPlainString()
              + "%";
          float textLength = paint.measureText(percent2);
          canvas.drawText(percent2,
              -textLength / 2, margin + 20,
              paint);
          canvas.restore();

          //绘制三角形指示器
          canvas.save();
          // The bitmap is offset (−28, −50) from indicatorCenter, which lies radius + 10 from the
          // centre, in the rotated frame.
          canvas.translate(item.indicatorCenter.x, item.indicatorCenter.y);
          canvas.rotate(textAngle);
          paint.setShadowLayer(shadowRadius, 0, 0, 0);
          paint.setColor(Color.WHITE);

          int mainColor=CcbSkinColorTool.getInstance().getSkinColor();
          //三角形换主色
          float fromatRgb1 = Color.red(mainColor);
          float fromatRgb2 = Color.green(mainColor);
          float fromatRgb3 = Color.blue(mainColor);
          //构造颜色矩阵，保留透明度，颜色统一替换为主色
          float[] colorMatrix2 = {
              0, 0, 0, 0, fromatRgb1,
              0, 0, 0, 0, fromatRgb2,
              0, 0, 0, 0, fromatRgb3,
              0, 0, 0, 1, 0,};
          ColorMatrix cm2 = new ColorMatrix();
          cm2.setSaturation(0);
          cm2.set(colorMatrix2);
          ColorMatrixColorFilter f2 = new ColorMatrixColorFilter(cm2);
          paint.setColorFilter(f2);
          canvas.drawBitmap(indicator, -(28),
              -((50)), paint);
          paint.setColorFilter(null);
          canvas.restore();
        }
        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        // Advances by the untrimmed width so the selected slice's 1° trims do not shift the later
        // slices.
        startAngle += currentAngle;
      }
    }
  }

  /**
   * Slice data set by callers; path, bounds and the label points are filled by buildPath during
   * onDraw. Ids must be non-null since onDraw calls id.equals.
   */
  public static class MenuItem {
    private String id;
    private String name;
    private boolean checked;
    private BigDecimal amount;
    private float percent;
    private Path path;
    private RectF bounds;
    private Point percentCenter;
    private Point nameCenter;
    private Point indicatorCenter;

    public MenuItem(String id, String name, BigDecimal amount, float percent) {
      this(id, name, amount, percent, false);
    }

    public MenuItem(String id, String name, BigDecimal amount, float percent, boolean checked) {
      this.id = id;
      this.name = name;
      this.amount = amount;
      this.percent = percent;
      this.checked = checked;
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

    public void setChecked(boolean checked) {
      this.checked = checked;
    }

    /**
     * The outer arc runs forward, arcTo adds a line to the inner arc, which runs back to the start
     * angle, and close joins the ends. Checked slices push the outer edge out by checkedItemHeight
     * − height, e.g. 60 − 40 = 20 px.
     */
    private void buildPath(RectF bounds, float startAngle, float sweepAngle, float radius, int height, int checkedItemHeight) {
      Point center = new Point((int) bounds.centerX(), (int) bounds.centerY());
      RectF innerRect = new RectF();
      innerRect.set(bounds.left + height, bounds.top + height, bounds.right - height, bounds.bottom - height);
      RectF outerRect = new RectF();
      outerRect.set(bounds);
      if (checked) {
        outerRect.set(outerRect.left - (checkedItemHeight - height), outerRect.top - (checkedItemHeight - height), outerRect.right + (checkedItemHeight - height), outerRect.bottom + (checkedItemHeight - height));
      }
      this.bounds = new RectF();
      this.path = new Path();
      this.path.arcTo(outerRect, startAngle, sweepAngle);
      this.path.arcTo(innerRect, startAngle + sweepAngle, -sweepAngle);
      this.path.close();
      this.path.computeBounds(this.bounds, true);
      float centerAngle = startAngle + sweepAngle / 2;
      // Points on the slice's middle angle: percent label inside the inner edge, indicator just
      // past radius, name farther out.
      this.percentCenter = pointOnCircle(radius - height - 30, centerAngle, center);
      this.indicatorCenter = pointOnCircle(radius + 10, centerAngle, center);
      this.nameCenter = pointOnCircle(radius + 80, centerAngle, center);
    }

    /**
     * Degrees to radians with y growing downward: angle 90, radius 100 around (500, 500) gives
     * (500, 600).
     */
    private Point pointOnCircle(float radius, float angle, Point center) {
      return new Point((int) (radius * Math.cos(angle * Math.PI / 180)) + center.x,
          (int) (radius * Math.sin(angle * Math.PI / 180)) + center.y);
    }

    public float getPercent() {
      return percent;
    }

    public void setPercent(float percent) {
      this.percent = percent;
    }

    public BigDecimal getAmount() {
      return amount;
    }

    public void setAmount(BigDecimal amount) {
      this.amount = amount;
    }
  }

  public interface OnMenuItemClickListener {
    void onMenuItemClick(MenuItem item);
  }

  /**
   * With A straight above B, returns C's direction from B clockwise from up, truncated to whole
   * degrees 0–359: right 90, below 180, left 270.
   */
  private int getAngleABC(Point pA, Point pB, Point pC) {
    Point q = new Point(pB.x - pA.x, pB.y - pA.y);
    Point p = new Point(pB.x - pC.x, pB.y - pC.y);

    //qp=q.x*p.x + q.y*p.y 内积的几何意义为向量模乘积乘以夹角的余弦值，派生出夹角运算方法
    float r = q.x * p.x + q.y * p.y;
    //向量q、p的叉积
    float n = q.x * p.y - q.y * p.x;
    double rad = (float) Math.atan2(n, r);

    if (((int) Math.toDegrees(rad)) < 0)
      return ((int) Math.toDegrees(rad)) + 360;
    else return ((int) Math.toDegrees(rad));
  }

  static {
    // Ten slice colours, used in item order.
    COLORS.add(Color.parseColor("#19c2f3"));
    COLORS.add(Color.parseColor("#ff5f9f"));
    COLORS.add(Color.parseColor("#fb995e"));
    COLORS.add(Color.parseColor("#f5c952"));
    COLORS.add(Color.parseColor("#83b4fd"));
    COLORS.add(Color.parseColor("#63d7aa"));
    COLORS.add(Color.parseColor("#d89bd9"));
    COLORS.add(Color.parseColor("#8da7e3"));
    COLORS.add(Color.parseColor("#b9d865"));
    COLORS.add(Color.parseColor("#ac81e5"));
  }
}
