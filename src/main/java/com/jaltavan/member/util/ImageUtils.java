/*
 * Draws a four-character captcha bitmap and remembers the code it drew. A single shared instance
 * holds the last code, so each createBitmap call replaces the code that getCode returns. Read
 * getCode only after createBitmap; before that it returns null.
 */
package com.jaltavan.member.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/** 图形验证码：createBitmap() 画出新码，getCode() 取上次画的码 */
public class ImageUtils {

	/**
	 * Leaves out 0, 1, I, O, i, l and o, which are easy to confuse with one another.
	 */
	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz".toCharArray();
	private static final int WIDTH = 120, HEIGHT = 50, LENGTH = 4;

	private static ImageUtils imageUtils;
	private String code;
	private Random random = new Random();

	public static ImageUtils getInstance() {
		if (imageUtils == null) {
			imageUtils = new ImageUtils();
		}
		return imageUtils;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(36);
		// Characters are placed at x = 10, 37, 64 and 91, 27 px apart. The baseline varies from 36
		// to 43, which stays inside the 50 px height.
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * 27, 36 + random.nextInt(8), paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < 3; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Each channel stays below 160, so every colour is dark enough to read on the light grey
		// background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}

}
