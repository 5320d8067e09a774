/*
 * Moves one score digit sprite in a straight line toward a destination, speeding up as it goes.
 * startFly builds the digit bitmaps and splits the pool-given speed and acceleration into x and y
 * parts along the unit direction. Each process call then moves by xv and yv and adds the
 * acceleration, and draw paints the digits centered on the current point.
 */
package com.solvorio.games.jewelspop.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.solvorio.games.jewelspop.util.DigitsUtil;

public class FlyDigits {

	public static final int STATE_ALIVE = 1;
	public static final int STATE_DEAD = 0;
	
	public int width;
	public int height;
	public float currCenterX;
	public float currCenterY;
	public float destCenterX;
	public float destCenterY;
	public float xv;
	public float yv;
	
	private int mState;
	private float mVelocity;
	private float mAcceleration;
	private Bitmap[] mDigitBitmaps;
	private float mAcceX;
	private float mAcceY;
	private DigitsUtil mDigitsUtil;
	
	public FlyDigits(Context context, float velocity, float acceleration) {
		mDigitsUtil = DigitsUtil.getInstance(context);
		mVelocity = velocity;
		mAcceleration = acceleration;
	}
	
	public int getState() {
		return mState;
	}
	
	public void setState(int state) {
		mState = state;
	}
	
	public void startFly(int digit, float initCenterX, float initCenterY, float destCenterX, float destCenterY) {
		// A null result throws instead of leaving an empty sprite.
		mDigitBitmaps = mDigitsUtil.getDigits(digit, DigitsUtil.DIGIT_TYPE_SCORE_PARTICLE);
		if (mDigitBitmaps == null) {
			throw new RuntimeException("Error, not valid digit or digit type.");
		}
		// The sprite is as wide as all its digits together and as tall as the tallest one.
		int n = mDigitBitmaps.length;
		width = 0;
		height = 0;
		for (int i=0; i<n; i++) {
			width += mDigitBitmaps[i].getWidth();
			height = height < mDigitBitmaps[i].getHeight() ? mDigitBitmaps[i].getHeight() : height;
		}
		
		this.currCenterX = initCenterX;
		this.currCenterY = initCenterY;
		this.destCenterX = destCenterX;
		this.destCenterY = destCenterY;
		
		float gapX = this.destCenterX - this.currCenterX;
		float gapY = this.destCenterY - this.currCenterY;
		float gapSquare = gapX * gapX + gapY * gapY;
		float gap = sqrt(gapSquare);
		// From (100,500) to (100,100) the gap is 400 and the unit direction is (0,-1). With speed
		// 13, xv is 0 and yv is -13, and the acceleration keeps adding speed in the same
		// direction.
		float ratioX = gapX / gap;
		float ratioY = gapY / gap;
		
		//Give initial value for velocity and acceleration.
		xv = mVelocity * ratioX;
		yv = mVelocity * ratioY;
		mAcceX = mAcceleration * ratioX;
		mAcceY = mAcceleration * ratioY;
	}
	
	public void process() {
		// Death is tested before moving: once the center is above the destination y the sprite is
		// marked dead, but it still moves this frame.
		if (currCenterY < destCenterY) {
			mState = STATE_DEAD;
		}
		currCenterX += xv;
		currCenterY += yv;
		xv += mAcceX;
		yv += mAcceY;
	}
	
	public void draw(Canvas canvas){
		int marginLeft = 0, marginTop = 0;
		int n = mDigitBitmaps.length;
		for (int i=0; i<n; i++) {
			// Each digit is vertically centered inside the tallest height and placed right after
			// the previous one.
			marginTop = (height - mDigitBitmaps[i].getHeight()) >> 1;
			canvas.drawBitmap(mDigitBitmaps[i], currCenterX - (width >> 1) + marginLeft, currCenterY - (height >> 1) + marginTop, null);
			marginLeft += mDigitBitmaps[i].getWidth();
		}
	}
	
	private float sqrt(float n) {
		return (float) Math.sqrt(n);
	}

}
