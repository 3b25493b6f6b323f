/*
 * Draws an image-based verification code and checks the user's answer against it. Each getBitmap
 * call picks a new random code from CHARS and draws it character by character at offsets that step
 * to the right, then adds random noise lines. The code is kept in a field so that verificationCode
 * can compare against it later. Size, font and padding settings must be set before getBitmap to
 * take effect, and getBitmap must run before getCode or verificationCode.
 */
package com.symetor.framework.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;
import java.util.Random;

public class VerificationCodeHelper {

	// 字体大小
	private int FONT_SIZE = 40;
	// 左边距
	private int BASE_PADDING_LEFT = 25;
	// 左边距范围值
	private int RANGE_PADDING_LEFT = 1;
	// 上边距
	private int BASE_PADDING_TOP = 42;
	// 上边距范围值
	private int RANGE_PADDING_TOP = 15;

	// 图片宽度
	private int DEFAULT_WIDTH = 180;
	// 图片高度
	private int DEFAULT_HEIGHT = 70;

	private Random random = new SecureRandom();
	private Paint paint;

	private static final char[] CHARS = { '2', '3', '4', '5', '6', '7', '8',
			'9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
			'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	/**
	 * Holds the most recent generated code; it stays null until getBitmap has run once.
	 */
	private String code;
	// 验证码个数
	private int CODE_LENGTH;
	// 验证码线条数
	private int LINE_NUMBER;
	private int padding_left;
	private int padding_top;

	public void setPadding() {

	}

	private Canvas canvas;

	/**
	 * counts is the number of characters in the code, number is the count of noise lines; the
	 * default constructor uses 4 and 40.
	 */
	public VerificationCodeHelper(int counts, int number) {
		CODE_LENGTH = counts;
		LINE_NUMBER = number;
		paint = new Paint();
		canvas = new Canvas();

	}

	public VerificationCodeHelper() {
		this(4, 40);
	}

	/**
	 * 设置字号
	 * 
	 * @param fontSize 字号
	 */
	public void setFontSize(int fontSize) {
		FONT_SIZE = fontSize;
	}

	public void setConfigBitmap(int width, int height) {
		DEFAULT_WIDTH = width;
		DEFAULT_HEIGHT = height;
		// Spreads the characters across the new width, e.g. width 180 with 4 characters gives 180
		// / (4 + 2) = 30 pixels per step.
		BASE_PADDING_LEFT = DEFAULT_WIDTH / (CODE_LENGTH + 2);
	}

	/**
	 * 判断验证码是否正确（不区分大小写）
	 */
	public boolean verificationCode(String code) {
		// Both sides are lowercased, so "ab3c" matches a code drawn as "AB3C".
		return code.toLowerCase().equals(getCode());
	}

	/**
	 * 获取一个新的验证码Bitmap
	 */
	public Bitmap getBitmap() {
		return createBitmap();
	}

	// 绘制图形
	private Bitmap createBitmap() {
		// Reset so every new bitmap starts its characters from the left edge again, because
		// randomPadding adds to this value.
		padding_left = 0;

		Bitmap bp = Bitmap.createBitmap(DEFAULT_WIDTH, DEFAULT_HEIGHT,
				Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bp);

		canvas.drawColor(Color.WHITE);

		// 获取验证码
		code = createCode();
		paint = new Paint();
		paint.setTextSize(FONT_SIZE);
		for (int i = 0; i < code.length(); i++) {
			// 随机制定干扰素颜色
			randomTextStyle(paint);
			// 随机偏移值
			randomPadding();
			// With the defaults the characters land at x = 25, 50, 75, 100, and each character's
			// baseline y is random in 42 to 56.
			canvas.drawText(code.charAt(i) + "", padding_left, padding_top,
					paint);
		}
		// 画线
		paint.setColor(getRandColor(110, 133));
		for (int i = 0; i < LINE_NUMBER; i++) {
			drawLine(canvas, paint);
		}
		canvas.save();
		canvas.restore();
		return bp;
	}

	public String getCode() {
		return code.toLowerCase();
	}

	// 生成Code
	private String createCode() {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			buffer.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return buffer.toString();
	}

	// 绘制线
	private void drawLine(Canvas canvas, Paint paint) {
		int startX = random.nextInt(DEFAULT_WIDTH);
		int startY = random.nextInt(DEFAULT_HEIGHT);

		int stopX = random.nextInt(DEFAULT_WIDTH);
		int stopY = random.nextInt(DEFAULT_HEIGHT);
		paint.setStrokeWidth(1);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	/**
	 * 给定范围获得随机颜色
	 * 
	 * @param start 起始值
	 * @param end 结束值
	 * @return 颜色值
	 */
	private int getRandColor(int start, int end) {
		if (start > 255)
			start = 255;
		if (end > 255)
			end = 255;
		// For (110, 133) the bounds are 7, 9 and 5, so red falls in 110 to 116, green in 110 to
		// 118 and blue in 110 to 114: a narrow grey band.
		return Color.rgb(start + random.nextInt(end - start - 16), start
				+ random.nextInt(end - start - 14), start
				+ random.nextInt(end - start - 18));
	}

	/**
	 * 获取随机颜色
	 * 
	 * @param level 各分量的除数
	 * @return 颜色值
	 */
	private int randomColor(int level) {
		// Dividing by level darkens the colour, e.g. level 2 limits each component to 0 to 127.
		int red = random.nextInt(256) / level;
		int green = random.nextInt(256) / level;
		int blue = random.nextInt(256) / level;
		return Color.rgb(red, green, blue);
	}

	/**
	 * 随机设置制定干扰素字体颜色
	 * 
	 * @param paint 画笔
	 */
	private void randomTextStyle(Paint paint) {
		// Keeps the text dark, with red 0 to 100, green 0 to 110 and blue 0 to 120, so that it
		// stands out against the white background.
		paint.setColor(Color.rgb(random.nextInt(101), random.nextInt(111),
				random.nextInt(121)));
		paint.setFakeBoldText(true);
	}

	/**
	 * 随机设置左边距和上边距的值
	 */
	private void randomPadding() {
		padding_left += BASE_PADDING_LEFT + random.nextInt(RANGE_PADDING_LEFT);
		padding_top = BASE_PADDING_TOP + random.nextInt(RANGE_PADDING_TOP);
	}

}
