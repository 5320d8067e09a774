/*
 * Draws a rectangular button from up to three state bitmaps, with an optional text label rendered
 * once, centred, into an overlay bitmap at construction and drawn over the background each frame.
 * The button's size comes from the default bitmap. Hit-testing and the enabled, clickable and
 * pressed flags come from Element, and the pressed flag changes only when a caller uses
 * setPressed.
 */
package com.solvorio.games.jewelspop.elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public class ButtonElement extends Element {
	
	private static final String TAG = "ButtonElement";
	
	private Bitmap mDefaultBg;
	private Bitmap mPressedBg;
	private Bitmap mDisabledBg;
	
	private Bitmap mBitmap;
	
	private Paint mTextPaint;
	
	/**
	 * Shared defaults for every button: enabled, clickable, not pressed, and a black anti-aliased
	 * label paint of size 16 that fillText measures with.
	 */
	private ButtonElement() {
		mEnabled = true;
		mClickable = true;
		mPressed = false;
		
		mTextPaint = new Paint();
		mTextPaint.setTextSize(16);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setARGB(0xff, 0x00, 0x00, 0x00);
	}
	public ButtonElement(Bitmap defaultBg, Bitmap pressedBg, Bitmap disabledBg, float x, float y, String text) {
		this();
		
		mDefaultBg = defaultBg;
		mPressedBg = pressedBg;
		mDisabledBg = disabledBg;
		
		// A null default or pressed bitmap makes the constructor log and stop, leaving position
		// and size at zero and no label bitmap.
		if (mDefaultBg == null || mPressedBg == null) {
			Log.e(TAG, "Error, not valid BG in constructor.");
			return;
		}
		
		// Set position
		left = x;
		top = y;
		
		width = mDefaultBg.getWidth();
		height = mDefaultBg.getHeight();
		
		// Init text element
		if (text != null 
				&& text.length() != 0) {
			// The label bitmap has the full button size, so draw can place it at the button's own
			// left and top and the text lands centred over the background.
			mBitmap = Bitmap.createBitmap(Math.round(width), Math.round(height), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mBitmap);
			
			fillText(canvas, text, Math.round(width), Math.round(height));
		}
	}
	
	public void draw(Canvas canvas) {
		
		// Disabled takes priority over pressed, and falls back to the default bitmap when no
		// disabled bitmap was given.
		if (!mEnabled) {
			if (mDisabledBg != null) {
				canvas.drawBitmap(mDisabledBg, left, top, null);
			} else {
				canvas.drawBitmap(mDefaultBg, left, top, null);
			}
		} else {
			if (mPressed) {
				canvas.drawBitmap(mPressedBg, left, top, null);
			} else {
				canvas.drawBitmap(mDefaultBg, left, top, null);
			}
		}
		
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, left, top, null);
		}
	}
	
	/**
	 * Centres the text both ways; Paint.ascent() is negative, so it is negated to get the height
	 * above the baseline. Example: a 100x40 button, text 60 wide, ascent 15 and descent 4 give x =
	 * 20, text height 19, y = 10, and a baseline at 10 + 15 = 25.
	 */
	private void fillText(Canvas canvas, String text, int width, int height) {
		int ascent = (int) Math.ceil(-mTextPaint.ascent());
		int descent = (int) Math.ceil(mTextPaint.descent());
		int nWidth = (int) Math.ceil(mTextPaint.measureText(text));
		
		int nHeight = ascent + descent;
		
		int x = (width - nWidth) / 2;
		int y = (height - nHeight) / 2;
		
		canvas.drawText(text, x, y + ascent, mTextPaint);
	}
}
