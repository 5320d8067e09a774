/*
 * Plays a twelve-frame lightning strike built from five bitmaps, at a given horizontal center and
 * a fixed top. startEffect arms it, each process call picks the next frame, and draw paints the
 * picked frame while the effect is showing.
 */
package com.solvorio.games.jewelspop.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.solvorio.games.jewelspop.util.AssetsUtil;

public class LightningEffects {

	private static final int MAX_FRAME_COUNT = 12;
	
	private int mTop;
	private boolean mIsShowing;
	private Bitmap mFrame1;
	private Bitmap mFrame2;
	private Bitmap mFrame3;
	private Bitmap mFrame4;
	private Bitmap mFrame5;
	private Bitmap mFrame6;
	private Bitmap mFrame7;
	private Bitmap mFrame8;
	private Bitmap mFrame9;
	private Bitmap mFrame10;
	private Bitmap mFrame11;
	private Bitmap mFrame12;
	private Bitmap mCurrFrame;
	private int mCenterX;
	private int mFrameCount;
	private int mWorkingWidth;
	private int mWorkingHeight;
	
	public LightningEffects(Context context, int topMargin) {
		AssetsUtil assetsUtil = AssetsUtil.getInstance(context);
		mTop = topMargin;
		mFrame1 = assetsUtil.getNormalBitmap("lightning_frame_1.png");
		mFrame2 = assetsUtil.getNormalBitmap("lightning_frame_2.png");
		mFrame3 = assetsUtil.getNormalBitmap("lightning_frame_3.png");
		mFrame4 = assetsUtil.getNormalBitmap("lightning_frame_4.png");
		// Frames 5 to 12 reuse earlier bitmaps, so by asset number the sequence runs 1, 2, 3, 4,
		// 2, 3, 4, 5, 2, 3, 4, 5.
		mFrame5 = mFrame2;
		mFrame6 = mFrame3;
		mFrame7 = mFrame4;
		mFrame8 = assetsUtil.getNormalBitmap("lightning_frame_5.png");
		mFrame9 = mFrame2;
		mFrame10= mFrame3;
		mFrame11 = mFrame4;
		mFrame12 = mFrame8;
	}
	
	/**
	 * mCurrFrame is not cleared here, so process should run once before the next draw; otherwise
	 * draw shows the frame left over from the previous strike.
	 */
	public void startEffect(int centerX) {
		mIsShowing = true;
		mFrameCount = 0;
		mCenterX = centerX;
	}
	
	public void process() {
		if (mIsShowing) {
			mFrameCount++;
			// The thirteenth call ends the effect, so each strike lasts 12 process calls.
			if (mFrameCount > MAX_FRAME_COUNT) {
				mIsShowing = false;
			} else {
				switch (mFrameCount) {
					case 1:
						mCurrFrame = mFrame1;
						break;
					case 2:
						mCurrFrame = mFrame2;
						break;
					case 3:
						mCurrFrame = mFrame3;
						break;
					case 4:
						mCurrFrame = mFrame4;
						break;
					case 5:
						mCurrFrame = mFrame5;
						break;
					case 6:
						mCurrFrame = mFrame6;
						break;
					case 7:
						mCurrFrame = mFrame7;
						break;
					case 8:
						mCurrFrame = mFrame8;
						break;
					case 9:
						mCurrFrame = mFrame9;
						break;
					case 10:
						mCurrFrame = mFrame10;
						break;
					case 11:
						mCurrFrame = mFrame11;
						break;
					case 12:
						mCurrFrame = mFrame12;
						break;
					default:
						mCurrFrame = null;
						break;
				}
			}
		}
	}
	
	public void draw(Canvas canvas) {
		if (mIsShowing) {
			if (null != mCurrFrame) {
				// The left edge is computed from each frame's own width, which keeps that frame's
				// middle on mCenterX.
				int left = mCenterX - (mCurrFrame.getWidth() >> 1);
				canvas.drawBitmap(mCurrFrame, left, mTop, null);
			}
		}
	}
}
