/*
 * Shows a "stage clear" banner that scales in at the screen centre, holds, then shrinks while
 * sliding to a fixed destination, where a pre-scaled small copy stays drawn. The constructor
 * computes the slide velocity and the per-frame shrink once from the straight-line distance;
 * showWithAnimation restarts at the centre and plays the celebration sounds when sound is on, and
 * showWithoutAnimation jumps straight to the final small banner. process advances one state per
 * frame and draw picks the bitmap and scale pivot for the current state.
 */
package com.solvorio.games.jewelspop.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.solvorio.games.jewelspop.R;
import com.solvorio.games.jewelspop.util.AssetsUtil;
import com.solvorio.games.jewelspop.util.OtherPrefsUtil;
import com.solvorio.games.jewelspop.util.ScreenUtil;
import com.solvorio.games.jewelspop.util.SoundPoolUtil;

public class StageClearIndicator {
	private static final int STATE_GONE = 0;
	private static final int STATE_SCALE_IN = 1;
	private static final int STATE_HOLDING = 2;
	private static final int STATE_SCALE_MOVING = 3;
	private static final int STATE_LASTING_SCALED = 4;
	
	/**
	 * Frames the full-size banner stays still before it starts moving.
	 */
	private static final int HOLDING_MAX_COUNT = 54;
	
	private static final float DEST_SCALE = 0.15f;
	private static final float INIT_SCALE = 0.1f;
	private static final float MAX_SCALE = 1f;
	private static final float SCALE_IN_DELTA = 0.1f;

	private static final float MOVING_POSITION_SPEED_BASE = 8f;
	private int mHoldingCount;
	private float mScale;
	private final float mMovingScalingSpeed;
	
	private Bitmap mOriginalBitmap;
	private Bitmap mDestinationBitmap;
	
	private final int mDestLeft;
	private final int mDestTop;
	private float mCurrLeft;
	private float mCurrTop;
	private final float xv;
	private final float yv;
	
	private int mState;
	
	private ScreenUtil mScreenUtil;
	private Context mContext;
	
	public StageClearIndicator(Context context, int destLeft, int destTop) {
		mContext = context;
		
		mScreenUtil = ScreenUtil.getInstance(mContext);
		
		mOriginalBitmap = AssetsUtil.getInstance(mContext).getTextBitmap("stage_clear.png");
		// The resting copy is pre-scaled to 15% of the original size.
		int w = (int)(mOriginalBitmap.getWidth() * DEST_SCALE);
		int h = (int)(mOriginalBitmap.getHeight() * DEST_SCALE);
		mDestinationBitmap = Bitmap.createScaledBitmap(mOriginalBitmap, w, h, true);
		
		mDestLeft = destLeft;
		mDestTop = destTop;
		
		int workingW = mScreenUtil.getWorkingWidth();
		int workingH = mScreenUtil.getWorkingHeight();
		mCurrLeft = (workingW - mOriginalBitmap.getWidth()) >> 1;
		mCurrTop = (workingH - mOriginalBitmap.getHeight()) >> 1;
		
		float movingPositionSpeed = MOVING_POSITION_SPEED_BASE * mScreenUtil.getResolutionScale();
		
		float xPointsDistance = mDestLeft - mCurrLeft;
		float yPointsDistance = mDestTop - mCurrTop;
		float centerPointsDistance = sqrt(xPointsDistance*xPointsDistance + yPointsDistance*yPointsDistance);
		
		float xRatio = xPointsDistance / centerPointsDistance;
		float yRatio = yPointsDistance / centerPointsDistance;
		xv = movingPositionSpeed * xRatio;
		yv = movingPositionSpeed * yRatio;
		
		// Frames needed for the slide; the 0.85 drop in scale is spread over them, e.g. 400 px at
		// 8 px per frame is 50 frames and about 0.017 less scale per frame.
		float movingFrameCount = centerPointsDistance / movingPositionSpeed;
		mMovingScalingSpeed = (MAX_SCALE - DEST_SCALE) / movingFrameCount;
		
		mState = STATE_GONE;
	}
	
	public void showWithAnimation() {
		mScale = INIT_SCALE;

		int workingW = mScreenUtil.getWorkingWidth();
		int workingH = mScreenUtil.getWorkingHeight();
		mCurrLeft = (workingW - mOriginalBitmap.getWidth()) >> 1;
		mCurrTop = (workingH - mOriginalBitmap.getHeight()) >> 1;
		
		mHoldingCount = 0;
		mState = STATE_SCALE_IN;
		
		// The three sounds are requested back to back so they overlap.
		if (OtherPrefsUtil.getInstance(mContext).isSoundOn()) {
			SoundPoolUtil.getInstance(mContext).playSound(R.raw.target_reached);
			SoundPoolUtil.getInstance(mContext).playSound(R.raw.clapping);
			SoundPoolUtil.getInstance(mContext).playSound(R.raw.cheering);
		}
	}
	
	public void showWithoutAnimation() {
		// Skips the animation and the sounds and shows the small banner right away.
		mState = STATE_LASTING_SCALED;
	}
	
	public boolean isShowing() {
		return mState != STATE_GONE;
	}
	
	public void process() {
		switch (mState) {
		case STATE_SCALE_IN: 
			mScale += SCALE_IN_DELTA;
			if (mScale >= MAX_SCALE) {
				mScale = MAX_SCALE;
				mState = STATE_HOLDING;
			}
			break;
		case STATE_HOLDING: 
			mHoldingCount++;
			if (mHoldingCount >= HOLDING_MAX_COUNT) {
				mState = STATE_SCALE_MOVING;
			}
			break;
		case STATE_SCALE_MOVING: 
			mScale -= mMovingScalingSpeed;
			// The scale is clamped so it never falls below the resting copy's size even if the
			// slide takes longer than computed.
			if (mScale <= DEST_SCALE) {
				mScale = DEST_SCALE;
			}

			mCurrLeft += xv;
			mCurrTop += yv;
			
			// Arrival is checked on the top edge reaching mDestTop from below; the position then
			// snaps to the destination and the pre-scaled bitmap takes over.
			if (mCurrTop <= mDestTop) {
				mCurrTop = mDestTop;
				mCurrLeft = mDestLeft;
				
				mState = STATE_LASTING_SCALED;
			}
			break;
		case STATE_LASTING_SCALED:
		case STATE_GONE:
		default:
			// Nothing  to do for these two states.
		}
	}
	
	public void draw(Canvas canvas) {
		if (mState == STATE_GONE) return;
		
		if (mState == STATE_LASTING_SCALED) {
			canvas.drawBitmap(mDestinationBitmap, mDestLeft, mDestTop, null);
		}
		else {
			canvas.save();
			// While scaling in or holding the banner scales about its centre; while sliding it
			// scales about its top-left corner, so that corner follows the path to where the small
			// copy is drawn.
			if (mState == STATE_SCALE_IN || mState == STATE_HOLDING) {
				int halfW = mOriginalBitmap.getWidth() >> 1;
				int halfH = mOriginalBitmap.getHeight() >> 1;
				canvas.scale(mScale, mScale, mCurrLeft+halfW, mCurrTop+halfH);
			}
			else {
				canvas.scale(mScale, mScale, mCurrLeft, mCurrTop);
			}
			canvas.drawBitmap(mOriginalBitmap, mCurrLeft, mCurrTop, null);
			canvas.restore();
		}
	}
	
	public void reset() {
		mState = STATE_GONE;
	}
	
	private float sqrt(float value) {
		return (float)Math.sqrt(value);
	}
}
