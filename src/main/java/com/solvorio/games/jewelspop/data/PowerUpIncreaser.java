/*
 * Animates a bomb or lightning indicator that grows in near the top third of the working area,
 * flies straight to a point just below that power-up's destination, pauses, then drifts upward
 * while fading and shrinking. When it passes the destination row it calls the listener with the
 * type. Callers drive it once per frame: startAnimation arms it, process advances one step of a
 * state machine, and draw renders the current state. reset and quickIncreasePowerUp stop it at
 * once; only quickIncreasePowerUp returns the type so the caller can apply it itself.
 */
package com.solvorio.games.jewelspop.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.solvorio.games.jewelspop.util.AssetsUtil;
import com.solvorio.games.jewelspop.util.ScreenUtil;

public class PowerUpIncreaser {
	private static final int STATE_GONE = 0;
	private static final int STATE_SCALE_IN = 1; // scale in then move to specific position.
	private static final int STATE_MOVING_TO_HOLDING_POSITION  = 2;
	private static final int STATE_HOLDING = 3;
	private static final int STATE_MOVING_AND_DISAPPEARING = 4;
	
	private static final float INIT_SCALE = 0.1f;
	private static final float MAX_SCALE = 1.0f;
	private static final float FINAL_SCALE = 0.5f;
	private static final float SCALE_IN_DELTA = 0.1f;
	
	private static final float NORMAL_MOVING_SPEED_BASE = 6.0f;
	private static final float DISAPPEARING_MOVING_SPEED_BASE = 2.5f;
	/**
	 * Per-frame speeds, scaled by the screen's resolution scale so the motion covers the same
	 * share of the screen on any device.
	 */
	private float mNormalMovingSpeed;
	private float mDisappearingMovingSpeed;
	
	private static final int HOLDING_POSITION_OFFSET_Y_BASE = 40;
	
	private int mHoldingPosCenterX;
	private int mHoldingPosCenterY;
	
	/**
	 * Number of process calls the indicator stays still at the holding position, 12 frames.
	 */
	private static final int MAX_HOLDING_COUNT = 12;
	private int mHoldingCount;
	
	public static final int TYPE_BOMB = 0;
	public static final int TYPE_LIGHTNING = 1;
	private int mPowerUpType;
	
	/**
	 * Alpha starts at 255 and loses 5 per frame, so it would take 51 frames to reach 0.
	 */
	private static final int DISAPPEARING_ALPHA_DELTA = 5;
	private float mDisappearingScaleDelta;

	private int mState;
	
	private int mAlpha;
	private float mScale;
	private float mLeft;
	private float mTop;
	
	/**
	 * Destination centres of the two power-ups; the matching pair picks the holding position, and
	 * mBombDestCenterY also ends the upward drift for either type.
	 */
	private int mBombDestCenterX;
	private int mBombDestCenterY;
	private int mLightningDestCenterX;
	private int mLightningDestCenterY;
	private int mHoldingPosOffsetY;
	private int mWidth;
	private int mHeight;
	
	private Bitmap mBombBitmap;
	private Bitmap mLightningBitmap;
	
	private Paint mPaint;
	
	private float mNormalXv;
	private float mNormalYv;
	
	private AssetsUtil mAssetsUtil;
	private ScreenUtil mScreenUtil;
	
	private OnPowerUpIncreaseListener mOnPowerUpIncreaseListener;
	
	public interface OnPowerUpIncreaseListener {
		public void onRequestPowerUpIncrease(int type);
	}
	
	public PowerUpIncreaser(Context context, OnPowerUpIncreaseListener onPowerUpIncreaseListener,
			int bombDestCenterX, int bombDestCenterY, 
			int lightningDestCenterX, int lightningDestCenterY) {
		mAssetsUtil = AssetsUtil.getInstance(context);
		mScreenUtil = ScreenUtil.getInstance(context);
		mOnPowerUpIncreaseListener = onPowerUpIncreaseListener;
		
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
		
		mBombDestCenterX = bombDestCenterX;
		mBombDestCenterY = bombDestCenterY;
		mLightningDestCenterX = lightningDestCenterX;
		mLightningDestCenterY = lightningDestCenterY;
		
		mBombBitmap = mAssetsUtil.getNormalBitmap("tip_bomb_indicator.png");
		mLightningBitmap = mAssetsUtil.getNormalBitmap("tip_lightning_indicator.png");
		// Both types are laid out with the bomb bitmap's size, so the two indicator images are
		// expected to match in size.
		mWidth = mBombBitmap.getWidth();
		mHeight = mBombBitmap.getHeight();
		
		float resScale = mScreenUtil.getResolutionScale();
		mHoldingPosOffsetY = (int)(HOLDING_POSITION_OFFSET_Y_BASE * resScale);
		mNormalMovingSpeed = NORMAL_MOVING_SPEED_BASE * resScale;
		// Negative so that adding it to mTop moves the indicator up the screen.
		mDisappearingMovingSpeed = -DISAPPEARING_MOVING_SPEED_BASE * resScale;
		// 0.5 / 16 = 0.03125 of scale lost per disappearing frame.
		mDisappearingScaleDelta = FINAL_SCALE / 16;
		
		mState = STATE_GONE;
	}
	
	public void reset() {
		mState = STATE_GONE;
	}
	
	/**
	 * Returns the type being animated, or -1 when idle. The animation ends here, so the listener
	 * is not also asked for it later.
	 */
	public int quickIncreasePowerUp() {
		if (mState == STATE_GONE) {
			return -1;
		}
		mState = STATE_GONE;
		return mPowerUpType;
	}
	
	/**
	 * Restarts the animation from scratch, so calling it mid-flight drops the previous run without
	 * notifying the listener.
	 */
	public void startAnimation(int type) {
		// Any value other than TYPE_BOMB is treated as lightning.
		if (type == TYPE_BOMB) {
			mPowerUpType = TYPE_BOMB;
		}
		else {
			mPowerUpType = TYPE_LIGHTNING;
		}
		mAlpha = 255;
		mScale = INIT_SCALE;
		mHoldingCount = 0;
		
		int workingWidth = mScreenUtil.getWorkingWidth();
		int workingHeight = mScreenUtil.getWorkingHeight();
		// Centred horizontally and placed a third of the way down; e.g. a working width of 720 and
		// mWidth 120 give mLeft 300.
		mLeft = (workingWidth - mWidth) >> 1;
		mTop = (workingHeight - mHeight) / 3;
		
		if (mPowerUpType == TYPE_BOMB) {
			mHoldingPosCenterX = mBombDestCenterX;
			mHoldingPosCenterY = mBombDestCenterY + mHoldingPosOffsetY;
		}
		else {
			mHoldingPosCenterX = mLightningDestCenterX;
			mHoldingPosCenterY = mLightningDestCenterY + mHoldingPosOffsetY;
		}
		
		// Vector from the current centre to the holding centre; dividing by its length gives a
		// unit direction, so the velocity has magnitude mNormalMovingSpeed whatever the distance.
		float xPointsDistance = mHoldingPosCenterX - (mLeft + (mWidth >> 1));
		float yPointsDistance = mHoldingPosCenterY - (mTop + (mHeight >> 1));
		float centerPointsDistance = sqrt(xPointsDistance*xPointsDistance + yPointsDistance*yPointsDistance);

		float xRatio = xPointsDistance / centerPointsDistance;
		float yRatio = yPointsDistance / centerPointsDistance;
		mNormalXv = mNormalMovingSpeed * xRatio;
		mNormalYv = mNormalMovingSpeed * yRatio;

		mState = STATE_SCALE_IN;
	}
	
	public void process() {
		switch (mState) {
		case STATE_SCALE_IN:
			mScale += SCALE_IN_DELTA;
			// Adding 0.1 repeatedly may not land exactly on 1.0, so the scale is clamped before
			// moving on.
			if (mScale >= MAX_SCALE) {
				mScale = MAX_SCALE;
				mState = STATE_MOVING_TO_HOLDING_POSITION;
			}
			break;
		case STATE_MOVING_TO_HOLDING_POSITION:
			mLeft += mNormalXv;
			mTop += mNormalYv;
			
			float currCenterX = mLeft + (mWidth >> 1);
			float currCenterY = mTop + (mHeight >> 1);
			
			// A step can overshoot the target, so arrival is detected by crossing the target's Y
			// in the direction of travel; X is used only for purely horizontal motion, and with no
			// velocity at all it snaps at once. Each branch snaps to the exact holding position.
			if (mNormalYv < 0) {
				if (currCenterY <= mHoldingPosCenterY) {
					mLeft = mHoldingPosCenterX - (mWidth >> 1);
					mTop = mHoldingPosCenterY - (mHeight >> 1);
					
					mState = STATE_HOLDING;
				}
			}
			else if (mNormalYv > 0) {
				if (currCenterY >= mHoldingPosCenterY) {
					mLeft = mHoldingPosCenterX - (mWidth >> 1);
					mTop = mHoldingPosCenterY - (mHeight >> 1);
					
					mState = STATE_HOLDING;
				}
			}
			else if (mNormalYv == 0) {
				if (mNormalXv > 0) {
					if (currCenterX >= mHoldingPosCenterX) {
						mLeft = mHoldingPosCenterX - (mWidth >> 1);
						mTop = mHoldingPosCenterY - (mHeight >> 1);
						
						mState = STATE_HOLDING;
					}
				}
				else if (mNormalXv < 0) {
					if (currCenterX <= mHoldingPosCenterX) {
						mLeft = mHoldingPosCenterX - (mWidth >> 1);
						mTop = mHoldingPosCenterY - (mHeight >> 1);
						
						mState = STATE_HOLDING;
					}
				}
				else if (mNormalXv == 0) {
					mLeft = mHoldingPosCenterX - (mWidth >> 1);
					mTop = mHoldingPosCenterY - (mHeight >> 1);
					
					mState = STATE_HOLDING;
				}
			}
			break;
		case STATE_HOLDING:
			mHoldingCount++;
			if (mHoldingCount >= MAX_HOLDING_COUNT) {
				mHoldingCount = 0;
				mState = STATE_MOVING_AND_DISAPPEARING;
			}
			break;
		case STATE_MOVING_AND_DISAPPEARING:
			// With resolution scale 1 the holding centre is 40 px below mBombDestCenterY for a
			// bomb, so at 2.5 px per frame it crosses after 17 frames, when alpha is 170 and scale
			// 0.46875.
			mTop += mDisappearingMovingSpeed;
			mAlpha -= DISAPPEARING_ALPHA_DELTA;
			mScale -= mDisappearingScaleDelta;

			float currentCenterY = mTop + (mHeight >> 1);
			// The listener is told only here, after the state is set to gone, so draw stops
			// rendering before the power-up is added.
			if (currentCenterY < mBombDestCenterY) {
				mState = STATE_GONE;
				if (mOnPowerUpIncreaseListener != null) {
					mOnPowerUpIncreaseListener.onRequestPowerUpIncrease(mPowerUpType);
				}
			}
			break;
		default:
			// Nothing to do for STATE_GONE.
			break;
		}
	}
	
	public void draw(Canvas canvas) {
		if (mState == STATE_GONE) return;
		
		mPaint.setAlpha(mAlpha);
		canvas.save();
		
		float centerX = mLeft + (mWidth >> 1);
		float centerY = mTop + (mHeight >> 1);
		// Scaling about the current centre keeps the indicator centred while it grows and shrinks;
		// save and restore keep the scale off other drawing.
		canvas.scale(mScale, mScale, centerX, centerY);
		
		if (mPowerUpType == TYPE_BOMB) {
			canvas.drawBitmap(mBombBitmap, mLeft, mTop, mPaint);
		}
		else {
			canvas.drawBitmap(mLightningBitmap, mLeft, mTop, mPaint);
		}
 		
		canvas.restore();
	}
	
	private float sqrt(float value) {
		return (float)Math.sqrt(value);
	}
}
