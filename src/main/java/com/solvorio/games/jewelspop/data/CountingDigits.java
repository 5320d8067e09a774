package com.solvorio.games.jewelspop.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.solvorio.games.jewelspop.util.DigitsUtil;

/**
 * 
 * @class CountingDigits
 * 
 * A class used to show scores, with a count-up animation if score changed.
 * 
 */
public class CountingDigits {
	
	public static final int COUNT_DELTA = 1;
	public static final int FAST_COUNT_DELTA = 5;

	private int mCurrValue;//the digit value currently displaying on this
	private int mDestValue;//the digit value finally to be displayed
	
	private Bitmap[] mDigitBitmaps;//the bitmaps of digits to be displayed
	
	public float bgLeft;
	public float bgTop;
	public float bgWidth;
	public float bgHeight;
	
	private float mPaddingLeft;//this left-padding is used to make the digit bitmaps display in the center of background
	private float mPaddingTop;//this top-padding is used to make the digit bitmaps display in the center of background
	
	private float width;
	private float height;
	
	private boolean mIsFastCounting;//if not fast, then COUNT_DELTA = 1 will be used to each over-time calling process() method, otherwise, FAST_COUNT_DELTA will be used
	
	private DigitsUtil mDigitsUtil;//the util class used to get digit bitmaps
	
	public CountingDigits(Context context, float bgLeft, float bgTop, float bgWidth, float bgHeight) {
		mDigitsUtil = DigitsUtil.getInstance(context);
		
		this.bgLeft = bgLeft;
		this.bgTop = bgTop;
		this.bgWidth = bgWidth;
		this.bgHeight = bgHeight;
	}

	/**
	 * Static style. It doesn't do count-up animation.
	 * @param digit the value to show
	 */
	public void setStaticDigits(int digit) {
		// The value is shown at once with no animation.
		mDigitBitmaps = mDigitsUtil.getDigits(digit, DigitsUtil.DIGIT_TYPE_SCORE_DISPLAY);
		
		if(mDigitBitmaps == null) {
			throw new RuntimeException("Error, not valid digit or digit type.");
		}
		
		int digitNum = mDigitBitmaps.length;
		width = 0;
		height = 0;
		for(int i = 0; i < digitNum; i++) {
			width += mDigitBitmaps[i].getWidth();
			if(height < mDigitBitmaps[i].getHeight()) {
				height = mDigitBitmaps[i].getHeight();
			}
		}
		
		mCurrValue = digit;
		mDestValue = digit;
		// Centres the digits inside the background rectangle.
		mPaddingLeft = (bgWidth - width) / 2;
		mPaddingTop = (bgHeight - height) / 2;
	}
	
	public void setCountingDigits(int digit, boolean fastCounting) {
		// Counting restarts from the previous destination, not the value on screen, so an
		// unfinished count jumps ahead. Bitmaps are rebuilt only by the next process().
		mCurrValue = mDestValue;
		mDestValue = digit;
		mIsFastCounting = fastCounting;
	}
	
	public int getDestValue() {
		return mDestValue;
	}
	
	public void process() {
		if(mCurrValue == mDestValue) {
			return;
		}	
		
		int delta;
		if(mIsFastCounting) {
			delta = FAST_COUNT_DELTA;
		} else {
			delta = COUNT_DELTA;
		}
		
		// Counts upward only; a lower destination is reached in one step by the clamp below.
		if(mCurrValue < mDestValue) {
			mCurrValue += delta;
		}
		if(mCurrValue > mDestValue) {//prevent the scores over-gone the destination
			mCurrValue = mDestValue;
		}
		
		mDigitBitmaps = mDigitsUtil.getDigits(mCurrValue, DigitsUtil.DIGIT_TYPE_SCORE_DISPLAY);
		
		if(mDigitBitmaps == null) {
			throw new RuntimeException("Error, not valid digit or digit type.");
		}
		
		int digitNum = mDigitBitmaps.length;
		width = 0;

		// Width is recomputed because the digit count can change, e.g. 99 to 100. Height keeps the
		// value from the last setStaticDigits().
		for(int i = 0; i < digitNum; i++) {
			width += mDigitBitmaps[i].getWidth();
		}
		
		mPaddingLeft = (bgWidth - width) / 2;
		mPaddingTop = (bgHeight - height) / 2;
	}
	
	public void draw(Canvas canvas) {
		if(mDigitBitmaps != null) {
			float left = 0;
			
			int digitNum = mDigitBitmaps.length;
			for(int i = 0; i < digitNum; i++) {
				// Every digit shares one top, so digits are top-aligned rather than centred
				// individually.
				canvas.drawBitmap(mDigitBitmaps[i], bgLeft + mPaddingLeft  + left, bgTop + mPaddingTop, null);
				left += mDigitBitmaps[i].getWidth();
			}
		}
	}
	
	public int getCurrValue() {
		return mCurrValue;
	}
	
	public boolean isFastCounting() {
		return mIsFastCounting;
	}
	
	public void restore(int currValue, int destValue, boolean isFastCounting) {
		mCurrValue = currValue;
		mDestValue = destValue;
		mIsFastCounting = isFastCounting;
		
		// When the values differ, the bitmaps are rebuilt on the next process() call.
		if(mCurrValue == mDestValue) {
			setStaticDigits(mDestValue);
		}
	}	
}
