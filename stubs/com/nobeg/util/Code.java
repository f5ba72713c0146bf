/* Stand-in for the captcha library, which no registry serves: draws a fresh random code on a Bitmap. */
package com.nobeg.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public class Code {
	private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyz";
	private static final Code instance = new Code();
	private final Random random = new Random();
	private String code = "";

	public static Code getInstance() {
		return instance;
	}

	/** A new four-character code, drawn on a 100 x 40 picture. */
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		code = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setTextSize(28);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * 22, 30, paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
