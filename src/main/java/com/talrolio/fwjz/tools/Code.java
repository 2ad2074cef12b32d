package com.talrolio.fwjz.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The login captcha: a random code of four letters and digits drawn on a bitmap.
 */
public class Code {
	// Letters and digits that can't be mistaken for each other
	private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
	private static Code instance;

	private int width;
	private int height;
	private int font_size;
	private int padding;
	private String code;
	private Random random = new Random();

	public static Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	/**
	 * Makes a new code and draws it; getCode gives it back afterwards.
	 */
	public Bitmap createBitmap() {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			buffer.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		code = buffer.toString();

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(font_size);
		paint.setFakeBoldText(true);
		float step = (width - 2 * padding) / 4f;
		for (int i = 0; i < 4; i++) {
			paint.setColor(Color.rgb(random.nextInt(128), random.nextInt(128), random.nextInt(128)));
			canvas.drawText(code.substring(i, i + 1), padding + i * step, (height + font_size) / 2f - padding, paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setFont_size(int font_size) {
		this.font_size = font_size;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}
}
