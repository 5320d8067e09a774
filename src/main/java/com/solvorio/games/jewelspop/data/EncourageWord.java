/*
 * Animates one praise word. startEncourageWord picks its bitmap and resets the animation, each
 * process call advances one frame, and draw paints the word scaled about its center. It grows to
 * 1.8x, shrinks back to about 1.0x, fades out and then marks itself dead. Starting does not change
 * the state, so the owner sets it alive first.
 */
package com.solvorio.games.jewelspop.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.solvorio.games.jewelspop.util.AssetsUtil;
import com.solvorio.games.jewelspop.util.ScreenUtil;

public class EncourageWord {

	public static final int TYPE_COOL = 0;
	public static final int TYPE_AWESOME = 1;
	public static final int TYPE_EXCELLENT = 2;
	
	public static final int STATE_ALIVE = 1;
	public static final int STATE_DEAD = 0;
	
	private static final float MAX_SCALE = 1.8f;
	private static final float FINAL_SCALE = 1.0f;
	private static final float SCALE_DELTA = 0.1f;
	private static final int ALPHA_DELTA = 5;
	
	private boolean mIsAnimIn;
	private Bitmap mWordBitmap;
	private int width;
	private int height;
	private int left;
	private int top;
	private int mWorkingWidth;
	private int mWorkingHeight;
	private int mState;
	private int mAlpha;
	private float mScale;
	private AssetsUtil mAssetsUtil;
	
	public EncourageWord(Context context) {
		mAssetsUtil = AssetsUtil.getInstance(context);
		mWorkingWidth = ScreenUtil.getInstance(context).getWorkingWidth();
		mWorkingHeight = ScreenUtil.getInstance(context).getWorkingHeight();
	}
	
	public void setState(int state) {
		mState = state;
	}
	
	public int getState() {
		return mState;
	}
	
	/**
	 * Any unknown type falls back to the cool bitmap. If the lookup yields null, position, scale
	 * and alpha keep their previous values.
	 */
	public void startEncourageWord(int type) {
		switch (type) {
			case TYPE_COOL:
				mWordBitmap = mAssetsUtil.getTextBitmap("cool.png");
				break;
			case TYPE_AWESOME:
				mWordBitmap = mAssetsUtil.getTextBitmap("awesome.png");
				break;
			case TYPE_EXCELLENT:
				mWordBitmap = mAssetsUtil.getTextBitmap("excellent.png");
				break;
			default:
				mWordBitmap = mAssetsUtil.getTextBitmap("cool.png");
				break;
		}
		if (null != mWordBitmap) {
			width = mWordBitmap.getWidth();
			height = mWordBitmap.getHeight();
			// The word is centered horizontally and placed one third of the way down the spare
			// height: a 200x100 bitmap on a 480x800 area gives left 140 and top 233.
			left = (mWorkingWidth - width) >> 1;
			top = (mWorkingHeight - height) / 3;
			mScale = 0.0f;
			mAlpha = 255;
			mIsAnimIn = true;
		}
	}
	
	/**
	 * At 0.1 per frame the grow phase takes about 18 frames and the shrink about 8. The fade then
	 * takes 51 frames from 255 to 0, and that is the only path to the dead state.
	 */
	public void process() {
		if (mIsAnimIn) {
			mScale += SCALE_DELTA;
			if (mScale >= MAX_SCALE) {
				mScale = MAX_SCALE;
				mIsAnimIn = false;
			}
		} else {
			if (mScale > FINAL_SCALE) {
				mScale -= SCALE_DELTA;
			} else {
				if (mAlpha > 0) {
					mAlpha -= ALPHA_DELTA;
					if (mAlpha <= 0) {
						mAlpha = 0;
						mState = STATE_DEAD;
					}
				}
			}
		}
	}
	
	public void draw(Canvas canvas, Paint paint) {
		if (mWordBitmap != null) {
			paint.setAlpha(mAlpha);
			// Save and restore keep the scale from affecting later drawing on the same canvas. The
			// shared paint keeps this word's alpha afterwards.
			canvas.save();
			canvas.scale(mScale, mScale, left + (width >> 1), top + (height >> 1));
			canvas.drawBitmap(mWordBitmap, left, top, paint);
			canvas.restore();
		}
	}
}
