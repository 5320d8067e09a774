/*
 * Shows the frame rate as a strip of digit bitmaps over a white box at the canvas's top-left
 * corner. setFps rebuilds the bitmaps and the box size, and draw paints nothing until setFps has
 * run once.
 */
package com.solvorio.games.jewelspop.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.solvorio.games.jewelspop.util.DigitsUtil;

public class FpsInfo {

	private Paint mPaint;
	private float width;
	private float height;
	private Bitmap[] mDigitBitmaps;
	private DigitsUtil mDigitsUtil;

	public FpsInfo(Context context) {
		mDigitsUtil = DigitsUtil.getInstance(context);
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
	}

	public void setFps(int fps) {
		// Negative rates are shown as 0.
		if (fps < 0) {
			fps = 0;
		}
		// The result is read without a null check.
		mDigitBitmaps = mDigitsUtil.getDigits(fps, DigitsUtil.DIGIT_TYPE_SCORE_TIP);
		width = 0;
		height = 0;
		// The box width is the sum of the digit widths and its height is that of the tallest
		// digit.
		for (int i=0, n=mDigitBitmaps.length; i<n; i++) {
			width += mDigitBitmaps[i].getWidth();
			height = height < mDigitBitmaps[i].getHeight() ? mDigitBitmaps[i].getHeight() : height;
		}
	}
	
	public void draw(Canvas canvas) {
		if (mDigitBitmaps != null) {
			canvas.drawRect(0, 0, width, height, mPaint);
			float left = 0;
			int n = mDigitBitmaps.length;
			for (int i=0; i<n; i++) {
				canvas.drawBitmap(mDigitBitmaps[i], left, 0, null);
				left += mDigitBitmaps[i].getWidth();
			}
		}
	}
}
