/*
 * Fits a fixed 320x450 design area onto the screen space above the ad strip and maps touch points
 * back into that area. getInstance builds one shared instance that reads screen-size flags from
 * resources, and init then measures the display and passes the result to setSurfaceSize, which
 * fills every scale, padding and working-size field. The getters and adaptedX/adaptedY read those
 * fields, so they only hold real values after init has run.
 */
package com.solvorio.games.jewelspop.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.solvorio.games.jewelspop.R;

public class ScreenUtil2 {
	private static final String TAG = "ScreenUtil";

	private static final int STANDARD_WIDTH = 320;
	private static final int STANDARD_HEIGHT = 450;
	/**
	 * About 0.711; wider screens are fitted by height, narrower or equal ones by width.
	 */
	private static final float STANDARD_RATIO = (float)STANDARD_WIDTH/STANDARD_HEIGHT;

	/**
	 * Aspect bounds for non-xlarge screens: within them the design is stretched to fill the
	 * screen, beyond them it is stretched only to this ratio and centred.
	 */
	private static final float MIN_RATIO_TO_FILL_SCREEN = 0.60f;
	private static final float MAX_RATIO_TO_FILL_SCREEN = 0.86f;

	private Context mContext;
	private static ScreenUtil2 sInstance;

	private boolean mIsXlarge;
	private boolean mIsLarge;
	private boolean mIsNormal;
	private boolean mIsSmall;

	private float mResolutionScale;
	private int mEffectPaddingLeft;
	private int mEffectPaddingTop;
	private int mWorkingWidth;
	private int mWorkingHeight;
	private float mEffectScaleX = 1.0f;
	private float mEffectScaleY = 1.0f;

	/**
	 * Only the first call's Context is kept; later callers get the same object whatever Context
	 * they pass.
	 */
	public static ScreenUtil2 getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ScreenUtil2(context);
		}
		return sInstance;
	}

	private ScreenUtil2(Context context) {
		mContext = context;
		Resources res = context.getResources();
		mIsXlarge = res.getBoolean(R.bool.screen_xlarge);
		mIsLarge = res.getBoolean(R.bool.screen_large);
		mIsNormal = res.getBoolean(R.bool.screen_normal);
		mIsSmall = res.getBoolean(R.bool.screen_small);
	}

	public void init() {
		Resources res = mContext.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// The ad height is removed so that the layout only uses the space left above the ad.
		int height = Math.round(dm.heightPixels - res.getDimension(R.dimen.ad_height));
		setSurfaceSize(dm.widthPixels, height);
	}

	public float getResolutionScale() {
		return mResolutionScale;
	}

	public int getEffectPaddingLeft() {
		return mEffectPaddingLeft;
	}

	public int getEffectPaddingTop() {
		return mEffectPaddingTop;
	}

	public int getWorkingWidth() {
		return mWorkingWidth;
	}

	public int getWorkingHeight() {
		return mWorkingHeight;
	}

	public float getEffectScaleX() {
		return mEffectScaleX;
	}

	public float getEffectScaleY() {
		return mEffectScaleY;
	}

	/**
	 * Maps a screen x back into design space by removing the left padding and dividing by the
	 * stretch; a touch inside the left padding gives -1.
	 */
	public float adaptedX(float originalX) {
		float x = 0;
		if (mEffectPaddingLeft == 0) {
			x = originalX/mEffectScaleX;
		}
		else if (originalX < mEffectPaddingLeft) {
			x = -1;
		}
		else if (originalX >= mEffectPaddingLeft) {
			x = (originalX - mEffectPaddingLeft)/mEffectScaleX;
		}
		return x;
	}

	/**
	 * Same mapping as adaptedX for y, with -1 for touches inside the top padding.
	 */
	public float adaptedY(float originalY) {
		float y = 0;
		if (mEffectPaddingTop == 0) {
			y = originalY/mEffectScaleY;
		}
		else if (originalY < mEffectPaddingTop) {
			y = -1;
		}
		else if (originalY >= mEffectPaddingTop) {
			y = (originalY - mEffectPaddingTop)/mEffectScaleY;
		}
		return y;
	}

	private void setSurfaceSize(int surfaceWidth, int surfaceHeight) {
		float sfWidth = surfaceWidth;
		float sfHeight = surfaceHeight;
		float actualRatio = sfWidth/sfHeight;

		if (actualRatio > STANDARD_RATIO) {//calculates based on the height
			mResolutionScale = sfHeight/STANDARD_HEIGHT;
			// Snaps values within 0.0001 of 1 to exactly 1, so float error does not turn an exact
			// fit into a tiny scale.
			if (mResolutionScale > 0.9999f && mResolutionScale < 1.0001f) {
				mResolutionScale = 1f;
			}
			mWorkingWidth = Math.round(STANDARD_WIDTH * mResolutionScale);
			mWorkingHeight = surfaceHeight;
			mEffectPaddingTop = 0;
			mEffectScaleY = 1.0f;
			if (mIsXlarge) {
				mEffectPaddingLeft = (int)((sfWidth - mWorkingWidth)/2);
				mEffectScaleX = 1.0f;
			}
			else {
				if (actualRatio <= MAX_RATIO_TO_FILL_SCREEN) {
					mEffectPaddingLeft = 0;
					mEffectScaleX = sfWidth/mWorkingWidth;
				}
				else {
					// E.g. a 1080x1200 surface: ratio 0.9 is above 0.86, so the scale is 2.667,
					// working width is 853, filled width is 1032, padding is 24 and the x stretch
					// is about 1.21.
					float filledWidth = mWorkingHeight * MAX_RATIO_TO_FILL_SCREEN;
					mEffectPaddingLeft = (int)((sfWidth - filledWidth)/2);
					mEffectScaleX = filledWidth/mWorkingWidth;
				}
			}
		}
		else {//calculates based on the width
			mResolutionScale = sfWidth/STANDARD_WIDTH;
			if (mResolutionScale > 0.9999f && mResolutionScale < 1.0001f) {
				mResolutionScale = 1f;
			}
			mWorkingWidth = surfaceWidth;
			mWorkingHeight = Math.round(STANDARD_HEIGHT*mResolutionScale);
			mEffectPaddingLeft = 0;
			mEffectScaleX = 1.0f;
			if (mIsXlarge) {
				mEffectPaddingTop = (int)((sfHeight - mWorkingHeight)/2);
				mEffectScaleY = 1.0f;
			}
			else {
				// E.g. a 720x1160 surface: ratio 0.62 is at least 0.60, so the scale is 2.25,
				// working height is 1013 and the y stretch is 1160/1013, about 1.145.
				if (actualRatio >= MIN_RATIO_TO_FILL_SCREEN) {
					mEffectPaddingTop = 0;
					mEffectScaleY = sfHeight/mWorkingHeight;
				}
				else {
					float filledHeight = mWorkingWidth/MIN_RATIO_TO_FILL_SCREEN;
					mEffectPaddingTop = (int)((sfHeight - filledHeight)/2);
					mEffectScaleY = filledHeight/mWorkingHeight;
				}
			}
		}
	}
}
