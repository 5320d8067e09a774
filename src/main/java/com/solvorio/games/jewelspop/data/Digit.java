package com.solvorio.games.jewelspop.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.solvorio.games.jewelspop.util.DigitsUtil;

/**
 * 
 * @class Digit
 * 
 * this class holds a number to be displayed, with optional plus and multiply symbols
 * it can use different digit bitmap types through the digit type passed to setDigit
 */
public class Digit {
	
	public float left;
	public float top;
	public float width;
	public float height;	
	
	private Bitmap[] mDigitBitmaps;//the bitmaps of the single digits to be displayed
	
	private boolean mNeedPlus;
	private Bitmap mPlusBitmap;
	
	private boolean mNeedMultiply;
	private Bitmap mMultiplyBitmap;
	
	private int mValue;
	
	private DigitsUtil mDigitsUtil;
	
	public Digit(Context context) {
		mDigitsUtil = DigitsUtil.getInstance(context);
	}
	
	/**
	 * 
	 * @param digit the digit to be displayed
	 * @param digitType the digit bitmap type
	 * @param needPlusSymbol whether a plus symbol is drawn before the digits
	 * @param needMultiplySymbol whether a multiply symbol is drawn before the digits
	 */
	public void setDigit(int digit, int digitType, boolean needPlusSymbol, boolean needMultiplySymbol) {
		// A null result means no bitmaps exist for that value or type.
		mDigitBitmaps = mDigitsUtil.getDigits(digit, digitType);
		
		if(mDigitBitmaps == null) {
			throw new RuntimeException("Error, not valid digit or digit type.");
		}
		
		int digitNum = mDigitBitmaps.length;
		mNeedPlus = needPlusSymbol;
		mNeedMultiply = needMultiplySymbol;
		width = 0;
		height = 0;
		for(int i = 0; i < digitNum; i++) {
			width += mDigitBitmaps[i].getWidth();
			if(height < mDigitBitmaps[i].getHeight()) {
				height = mDigitBitmaps[i].getHeight();
			}
		}
		// Symbol bitmaps are fetched only when requested and count towards width and height.
		if(mNeedPlus) {
			mPlusBitmap = mDigitsUtil.getPlusSymbol();
			width += mPlusBitmap.getWidth();
			if(height < mPlusBitmap.getHeight()) {
				height = mPlusBitmap.getHeight();
			}
		}
		if(mNeedMultiply) {
			mMultiplyBitmap = mDigitsUtil.getMultiplySymbol();
			width += mMultiplyBitmap.getWidth();
			if(height < mMultiplyBitmap.getHeight()) {
				height = mMultiplyBitmap.getHeight();
			}
		}
		
		mValue = digit;
	}
	
	public void setPosition(float left, float top) {
		this.left = left;
		this.top = top;
	}
	
	public int getValue() {
		return mValue;
	}
	
	/**
	 * A Digit is static, so nothing changes per frame.
	 */
	public void process() {
		
	}
	
	/**
	 * setDigit() must run first, since mDigitBitmaps is read without a null check. Drawn left to
	 * right: plus, multiply, digits.
	 */
	public void draw(Canvas canvas) {
		float left = this.left;
		
		if(mNeedPlus) {
			// Each bitmap is centred vertically in the tallest height, e.g. height 40 and a
			// 20-high symbol give paddingTop 10.
			float paddingTop = (height - mPlusBitmap.getHeight()) / 2;
			canvas.drawBitmap(mPlusBitmap, left, top + paddingTop, null);
			left += mPlusBitmap.getWidth();
		}
		
		if(mNeedMultiply) {
			float paddingTop = (height - mMultiplyBitmap.getHeight()) / 2;
			canvas.drawBitmap(mMultiplyBitmap, left, top + paddingTop, null);
			left += mMultiplyBitmap.getWidth();
		}
		
		int digitNum = mDigitBitmaps.length;
		for(int i = 0; i < digitNum; i++) {
			float paddingTop = (height - mDigitBitmaps[i].getHeight()) / 2;
			canvas.drawBitmap(mDigitBitmaps[i], left, top + paddingTop, null);
			left += mDigitBitmaps[i].getWidth();
		}
	}
}
