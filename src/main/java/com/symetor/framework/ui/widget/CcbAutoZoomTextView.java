/*
 * A TextView that shrinks its font on every draw until the text fits the width left after padding,
 * compound drawable padding and the left and right drawables. Each pass starts from the current
 * text size and lowers it 1px at a time, then applies the result in pixels. The text measured and
 * shown is the one given to setAutoText if set, otherwise the current text.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * @ClassName: CcbAutoZoomTextView
 * @Function: 自动缩放字体大小，达到文字长度正好适应长度
 */

public class CcbAutoZoomTextView extends CcbTextView {

	private Paint mPaint;
	private float mTextSize;
	private String text;

	public CcbAutoZoomTextView(Context context) {
		super(context);
	}

	public CcbAutoZoomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CcbAutoZoomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void refitText(String text, int textWidth) {
		if (textWidth > 0) {
			// 获取字体大小
			mTextSize = getTextSize();
			int availableWidth = 0;
			// 获取字体画笔
			mPaint = new Paint();
			mPaint.set(getPaint());
			// 获取CompoundDrawables大小
			Drawable[] drawables = getCompoundDrawables();
			int drawableLeft = 0;// CompoundDrawables总宽度
			for (int i = 0; i < drawables.length; i++) {
				// getCompoundDrawables returns left, top, right, bottom, so the even indexes are
				// the left and right drawables, whose widths reduce the room.
				if (drawables[i] != null && i % 2 == 0) {
					drawableLeft += drawables[i].getBounds().width();
				}
			}
			// 计算可用宽度
			availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight()
					- this.getCompoundDrawablePadding() - drawableLeft;
			float textLength = getTextLength(mTextSize, text);
			// The 1px floor ends the loop even if the text never fits. For example, size 40
			// measuring 300px against 250px available drops to roughly 33, since width scales
			// about linearly with size.
			while (textLength > availableWidth && mTextSize > 1) {
				mPaint.setTextSize(mTextSize -= 1);
				textLength = getTextLength(mTextSize, text);
			}
			setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

			// setText is called only when the target text differs, for example after setAutoText,
			// so matching text causes no extra update.
			if (!text.equals(getText().toString())) {
				setText(text);
			}
		}
	}

	// 获取字体长度
	private float getTextLength(float textSize, String text) {
		mPaint.setTextSize(textSize);
		return mPaint.measureText(text);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 重写onDraw方法缩放
		refitText(this.text == null ? getText().toString() : this.text, this.getWidth());
	}

	// 设置文本
	public void setAutoText(CharSequence text) {
		// Only stores the text. It is fitted and shown at the next onDraw pass.
		this.text = text.toString();
	}
}
