/*
 * Computes a portrait play area with the fixed 320 by 430 proportions, scaled to the device, and
 * maps touch X coordinates into it. init reads display metrics and resource flags, takes the
 * shorter side as width and the longer as height, subtracts the ad height and sometimes a
 * navigation bar height on screens not flagged small, then passes the result to setSurfaceSize.
 * That method scales by whichever side limits the standard ratio, centring a narrower area with
 * left padding on wide surfaces or leaving extra height on tall ones. All sizes and the scale read
 * as zero until init has run.
 */
package com.solvorio.games.jewelspop.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.solvorio.games.jewelspop.R;

public class ScreenUtil {

	private static final String TAG = "ScreenUtil";
	private static final int NAVIGATION_BAR_HEIGHT_BASE = 48;
	
	private static final int STANDARD_WIDTH = 320;
	private static final int STANDARD_HEIGHT = 430;
	/**
	 * 320 / 430 is about 0.7442; a surface with a larger width-to-height ratio counts as wider
	 * than standard, a smaller one as taller.
	 */
	private static final float STANDARD_RATIO = STANDARD_WIDTH * 1f / STANDARD_HEIGHT;
	
	private static ScreenUtil sInstance;
	
	private Context mContext;
	private float mResolutionScale;
	private int mWorkingWidth;
	private int mWorkingHeight;
	private boolean mIsSmallScreen;
	private int mSurfaceWidth;
	private int mSurfaceHeight;
	private int mEffectPaddingLeft;
	private int mExtraHeight;

	private ScreenUtil(Context context) {
		mContext = context;
	}
	
	/**
	 * The context from the first call is kept; later contexts are ignored.
	 */
	public static ScreenUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ScreenUtil(context);
		}
		return sInstance;
	}
	
	public void init() {
		Resources resources = mContext.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		
		mIsSmallScreen = resources.getBoolean(R.bool.screen_small);
		boolean isLarge = resources.getBoolean(R.bool.screen_large);
		boolean isXlarge = resources.getBoolean(R.bool.screen_xlarge);
		int sdk = 0;
		try {
			// If parsing fails, sdk stays 0, so no navigation bar height is subtracted.
			sdk = Integer.parseInt(Build.VERSION.SDK);
		} catch (Exception e) {
		}
		
	    int navigationBarHeight = 0;
	    if ((sdk == 11 || sdk == 12) && (isLarge || isXlarge)) {
	    	// Only for SDK values 11 or 12 on large or xlarge screens; for example density 1.5
	    	// gives round(48 * 1.5) = 72 pixels.
	    	navigationBarHeight = Math.round(NAVIGATION_BAR_HEIGHT_BASE * displayMetrics.density);
	    }
	    
	    // don't rely on orientation setting of activity. use portrait always
	    int width = displayMetrics.widthPixels;
	    int height = displayMetrics.heightPixels;
	    // Landscape metrics still give a portrait size: 1280 by 800 yields width 800 and height
	    // 1280.
	    int minVal = Math.min(width, height);
	    int maxVal = Math.max(width, height);

	    if (mIsSmallScreen) {
	    	setSurfaceSize(minVal, maxVal);
	    } else {
			// height excluding ad view
			int availHeight = Math.round(maxVal - resources.getDimension(R.dimen.ad_height) - navigationBarHeight);
			// getDimension returns pixels, so if the ad dimension resolves to 75 px, a height of
			// 1280 becomes 1205 before scaling.
			setSurfaceSize(minVal, availHeight);
	    }
	}
	
	public float getResolutionScale() {
		return mResolutionScale;
	}
	
	public int getWorkingWidth() {
		return mWorkingWidth;
	}

	public int getWorkingHeight() {
		return mWorkingHeight;
	}

	public int getEffectPaddingLeft() {
		return mEffectPaddingLeft;
	}

	public int getExtraHeight() {
		return mExtraHeight;
	}

	public float adaptedX(float origX) {
		// Acts only when there is left padding: an X from padding to padding plus working width is
		// shifted left by the padding, and anything outside returns -1. With padding 40 and width
		// 640: 30 gives -1, 40 gives 0, 500 gives 460, 700 gives -1. With padding 0, X passes
		// through even beyond the working width.
		if (mEffectPaddingLeft != 0) {
			if (origX < mEffectPaddingLeft) {
				origX = -1;
			} else if (origX > (mWorkingWidth + mEffectPaddingLeft)) {
				origX = -1;
			} else {
				origX -= mEffectPaddingLeft;
			}
		}
		return origX;
	}

	public float adaptedY(float origY) {
		// No vertical offset is computed in this class, so Y passes through unchanged.
		return origY;
	}

	public int getSurfaceWidth() {
		return mSurfaceWidth;
	}

	public int getSurfaceHeight() {
		return mSurfaceHeight;
	}
	
	public boolean isSmallScreen() {
		return mIsSmallScreen;
	}
	
	private void setSurfaceSize(int width, int height) {
		mSurfaceWidth = width;
		mSurfaceHeight = height;
		float ratio = width * 1f / height;
		
		final float DELTA = 0.00001f;
		// ratio equal
		if (Math.abs(ratio - STANDARD_RATIO) < DELTA) {
			// Example: 640 by 860 matches the standard ratio, so the scale is 860 / 430 = 2, the
			// working area is 640 by 860, and there is no padding or extra height.
			mResolutionScale = height  / (float) STANDARD_HEIGHT;
			mWorkingWidth = Math.round(STANDARD_WIDTH * mResolutionScale);
			mWorkingHeight = Math.round(STANDARD_HEIGHT * mResolutionScale);
			mEffectPaddingLeft = 0;
			mExtraHeight = 0;
			return;
		}
		
		if (ratio > STANDARD_RATIO) {
			// Wider example: 720 by 860 gives scale 2 and working width 640, so the padding is
			// (720 - 640) >> 1 = 40; with an odd difference the shift drops the half pixel.
			mResolutionScale = height / (float) STANDARD_HEIGHT;
			final float EXCEPTION_DELTA = 0.0001f;
			// A scale within 0.0001 of 1 is set to exactly 1, so rounding gives exactly the
			// standard size.
			if (mResolutionScale > (1 - EXCEPTION_DELTA) && mResolutionScale < (1 + EXCEPTION_DELTA)) {
				mResolutionScale = 1;
			}
			mWorkingHeight = mSurfaceHeight;
			mWorkingWidth = Math.round(STANDARD_WIDTH * mResolutionScale);
			mEffectPaddingLeft = (mSurfaceWidth - mWorkingWidth) >> 1;
			mExtraHeight = 0;
		} else {
			// Taller example: 480 by 800 gives scale 1.5, a working area of 480 by 800 and extra
			// height 800 - round(645) = 155.
			mResolutionScale = width / (float) STANDARD_WIDTH;
			final float EXCEPTION_DELTA = 0.0001f;
			if (mResolutionScale > (1 - EXCEPTION_DELTA) && mResolutionScale < (1 + EXCEPTION_DELTA)) {
				mResolutionScale = 1;
			}
			mWorkingWidth = mSurfaceWidth;
			mWorkingHeight = mSurfaceHeight;
			mExtraHeight = mWorkingHeight - Math.round(STANDARD_HEIGHT * mResolutionScale);
			mEffectPaddingLeft = 0;
		}
	}
	
	
}
