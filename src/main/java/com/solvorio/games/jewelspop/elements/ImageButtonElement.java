/*
 * An image button whose press runs on a short frame counter: isTouched latches the pressed state
 * on a hit, process counts frames while pressed and then releases the button and notifies the
 * listener, and draw shows the pressed bitmap in between. Both isTouched and process must be
 * called, with process called once per frame, or the press never completes.
 */
package com.solvorio.games.jewelspop.elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

public class ImageButtonElement extends Element {
	
	private static final String TAG = "ImageButtonElement";

	/**
	 * The press is released on the process call that takes the counter past 2, which is the third
	 * call after the touch.
	 */
	private static final int MAX_PRESSED_COUNT = 2;
	
	private Bitmap mDefaultBitmap;
	private Bitmap mPressedBitmap;
	private Bitmap mDisabledBitmap;
	
	private int mCount;
	
	private ImageButtonElement() {
		mEnabled = true;
		mClickable = true;
		mPressed = false;
	}
	public ImageButtonElement(Bitmap defaultBitmap, Bitmap pressedBitmap, Bitmap disabledBitmap, float x, float y) {
		this();
		
		mDefaultBitmap = defaultBitmap;
		mPressedBitmap = pressedBitmap;
		mDisabledBitmap = disabledBitmap;
		
		// Set position
		left = x;
		top = y;
		
		// Position is set before this check, so an invalid bitmap keeps its coordinates while its
		// size stays zero.
		if (mDefaultBitmap == null || mPressedBitmap == null) {
			Log.e(TAG, "Error, not valid bitmap in constructor.");
			return;
		}
		
		width = mDefaultBitmap.getWidth();
		height = mDefaultBitmap.getHeight();
	}
	
	/**
	 * Touches are ignored while a press is latched, so repeated taps during the press do not
	 * restart it. A hit resets the counter and latches the press.
	 */
	public boolean isTouched(float x, float y) {
		boolean touched = false;
		if (!mPressed) {
			touched = super.isTouched(x, y);
			
			if (touched) {
				mCount = 0;
				mPressed = true;
			}
		}
		
		return touched;
	}
	
	public void process() {
		if (mPressed) {
			mCount++;
			
			if (mCount > MAX_PRESSED_COUNT) {
				mCount = 0;
				mPressed = false;
				
				// The listener runs after the button is released, so a listener that reads
				// isPressed sees false.
				if (mPressedListener != null) {
					mPressedListener.onPressed(this);
				}
			}
		}
	}
	
	public void draw(Canvas canvas) {
		// Disabled wins over pressed; without a disabled bitmap the default one is drawn.
		if (!mEnabled) {
			if (mDisabledBitmap != null) {
				canvas.drawBitmap(mDisabledBitmap, left, top, null);
			} else {
				canvas.drawBitmap(mDefaultBitmap, left, top, null);
			}
		} else {
		if (mPressed) {
			canvas.drawBitmap(mPressedBitmap, left, top, null);
			} else {
				canvas.drawBitmap(mDefaultBitmap, left, top, null);
			}
		}
	}
}
