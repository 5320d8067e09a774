/*
 * Draws the logo image centered horizontally and fades it in or out. animIn or animOut sets the
 * starting alpha and direction, each process call moves alpha by a fixed step until it reaches 255
 * or 0, and draw paints at the current alpha. Before either is called alpha is 0, so the logo is
 * invisible.
 */
package com.solvorio.games.jewelspop.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.solvorio.games.jewelspop.R;
import com.solvorio.games.jewelspop.WorkingThread;
import com.solvorio.games.jewelspop.util.AssetsUtil;
import com.solvorio.games.jewelspop.util.GmsRelatedUtil;
import com.solvorio.games.jewelspop.util.ScreenUtil;

public class Logo {
	
	private Context mContext;
	private boolean mAnimIn;
	private boolean mAnimOut;
	private int mAnimDuration;
	private float mGap;
	private int mWidth;
	private int mHeight;
	private int mTop;
	private int mLeft;
	private int mAlpha;
	private Bitmap mLogo;
	private Paint mPaint;
	
	public Logo(Context context) {
		mContext = context;
		init();
	}
	
	public void process() {
		if (mAnimIn) {
			mAlpha = Math.round(mAlpha + mGap);
			if (mAlpha >= 255) {
				mAlpha = 255;
				mAnimIn = false;
			}
		} else if (mAnimOut) {
			mAlpha = Math.round(mAlpha - mGap);
			if (mAlpha <= 0) {
				mAlpha = 0;
				mAnimOut = false;
			}
		}
	}
	
	public void animIn() {
		mAnimIn = true;
		mAnimOut = false;
		mAlpha = 0;
	}
	
	public void animOut() {
		mAnimIn = false;
		mAnimOut = true;
		mAlpha = 255;
	}
	
	public void draw(Canvas canvas) {
		mPaint.setAlpha(mAlpha);
		canvas.drawBitmap(mLogo, mLeft, mTop, mPaint);
	}
	
	private void init() {
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
		mLogo = AssetsUtil.getInstance(mContext).getNormalBitmap("logo.png");
		mWidth = mLogo.getWidth();
		mHeight = mLogo.getHeight();
		ScreenUtil su = ScreenUtil.getInstance(mContext);
		// The logo is vertically centered in the upper half of the working area, then pushed down
		// by the extra room reported for the sign-in button.
		mTop = ((su.getWorkingHeight() / 2 - mHeight) / 2) + GmsRelatedUtil.getInstance(mContext).extraRoomForSignInButton();
		mLeft = (su.getWorkingWidth() - mWidth) / 2;
		mAnimDuration = mContext.getResources().getInteger(R.integer.anim_duration_medium);
		// The step per frame is 255 divided by the number of frames in the duration, with the
		// duration taken in milliseconds: 500 ms at 30 frames per second gives 255000 / 15000 =
		// 17, a 15-frame fade.
		mGap = (255 * 1000f) / (mAnimDuration * WorkingThread.FPS);
	}
}
