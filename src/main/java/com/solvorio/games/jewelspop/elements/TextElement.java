/*
 * Shows a fixed line of bold text by rendering it once into a bitmap sized exactly to the text,
 * then drawing that bitmap at its position. It never reacts to touches, and its state setters are
 * empty, so it stays enabled, non-clickable and unpressed.
 */
package com.solvorio.games.jewelspop.elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

public class TextElement extends Element {
	
	private static final String TAG = "TextElement";
	
	/**
	 * Sentinel for the constructor's textSize: passing it keeps the paint's default size of 16.
	 */
	public static final int DEFAULT_TEXT_SIZE = -1;
	
	private Paint mTextPaint;
	private Bitmap mBitmap;
	
	private TextElement() {
		mClickable = false;
		mEnabled = true;
		mPressed = false;
		
		mTextPaint = new Paint();
		mTextPaint.setTextSize(16);
		mTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mTextPaint.setAntiAlias(true);
		mTextPaint.setARGB(0xff, 0x00, 0x00, 0x00);
	}
	public TextElement(String text, float x, float y, int textSize) {
		this();
		
		// Null or empty text leaves no bitmap and zero position and size, so draw does nothing.
		if (text == null || text.length() == 0) {
			Log.e(TAG, "Error, not valid text in constructor.");
			return;
		}
		
		// The size must be set before fillText, because the measured width and height depend on
		// it.
		if (textSize != DEFAULT_TEXT_SIZE) {
			mTextPaint.setTextSize(textSize);
		}
		
		fillText(text);
		
		// Set position
		left = x;
		top = y;
	}
	
	public boolean isTouched(float x, float y) {
		// Don't respond to any touch event.
		return false;
	}
	
	public void draw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, left, top, null);
		}
	}
	
	public void setEnabled(boolean b) {
		
	}
	
	public void setClickable(boolean b) {
		
	}
	
	public void setPressed(boolean b) {
		
	}
	
	/**
	 * Bitmap height is the ascent above the baseline plus the descent below it, and the baseline
	 * sits at y = ascent so the tallest glyphs touch the top. Example: ascent -14.2 and descent
	 * 3.6 round up to 15 and 4, giving a 19-pixel-high bitmap with its baseline at 15. The element
	 * takes the bitmap's width and height as its own.
	 */
	private void fillText(String text) {
		int ascent = (int) Math.ceil(-mTextPaint.ascent());
		int descent = (int) Math.ceil(mTextPaint.descent());
		int nWidth = (int) Math.ceil(mTextPaint.measureText(text));
		
		int nHeight = ascent + descent;
		
		mBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mBitmap);
		
		canvas.drawText(text, 0, ascent, mTextPaint);
		
		width = nWidth;
		height = nHeight;
	}
}
