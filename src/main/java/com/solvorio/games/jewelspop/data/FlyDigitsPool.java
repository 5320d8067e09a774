/*
 * Holds 35 flying digit sprites created up front with one shared speed and acceleration. It hands
 * out the first dead one for each request and steps and draws only the alive ones.
 */
package com.solvorio.games.jewelspop.data;

import android.content.Context;
import android.graphics.Canvas;

import com.solvorio.games.jewelspop.util.ScreenUtil;

public class FlyDigitsPool {

	private static final int LENGTH = 35;
	private static final float INIT_VELOCITY_BASE = 13f;
	private static final float ACCELERATION_BASE = 0.2f;
	
	private FlyDigits[] mFlyDigitsArray;
	
	public FlyDigitsPool(Context context) {
		ScreenUtil su = ScreenUtil.getInstance(context);
		// Both base values are multiplied by the screen's resolution scale, so a scale of 1.5
		// gives speed 19.5 and acceleration 0.3 per frame.
		float initVelocity = INIT_VELOCITY_BASE * su.getResolutionScale();
		float acceleration = ACCELERATION_BASE * su.getResolutionScale();
		mFlyDigitsArray = new FlyDigits[LENGTH];
		for (int i = 0; i < LENGTH; i++) {
			mFlyDigitsArray[i] = new FlyDigits(context, initVelocity, acceleration);
		}
	}
	
	public void startFlyDigits(int digit, float initX, float initY, float destX, float destY) {
		// When all 35 sprites are alive the request is ignored and no digit flies.
		for (int i = 0; i < LENGTH; i++) {
			if (mFlyDigitsArray[i].getState() == FlyDigits.STATE_DEAD) {
				mFlyDigitsArray[i].setState(FlyDigits.STATE_ALIVE);
				mFlyDigitsArray[i].startFly(digit, initX, initY , destX, destY);
				return;
			}
		}
	}
	
	public void process() {
		for (int i = 0; i < LENGTH; i++) {
			if (mFlyDigitsArray[i].getState() == FlyDigits.STATE_ALIVE) {
				mFlyDigitsArray[i].process();
			}
		}
	}
	
	public void draw(Canvas canvas) {
		for (int i = 0; i < LENGTH; i++) {
			if (mFlyDigitsArray[i].getState() == FlyDigits.STATE_ALIVE) {
				mFlyDigitsArray[i].draw(canvas);
			}
		}
	}
	
}
