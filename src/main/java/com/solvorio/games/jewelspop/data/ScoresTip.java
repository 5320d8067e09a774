/*
 * Shows a centred row "count, jewels label, plus sign, score" for a group of popped jewels, where
 * the score is twice the square of the count. setJewelsCount builds the digit bitmaps and lays out
 * every piece; process then grows the row from scale 0 to 1, and draw renders it scaled about its
 * centre. clear zeroes the score but keeps the bitmaps, which makes process fade the row out and
 * then drop the bitmaps; reset drops them at once. A null mScoresBitmaps is the "nothing to show"
 * state that process and draw both check.
 */
package com.solvorio.games.jewelspop.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.solvorio.games.jewelspop.util.AssetsUtil;
import com.solvorio.games.jewelspop.util.DigitsUtil;
import com.solvorio.games.jewelspop.util.ScreenUtil;

public class ScoresTip {
	private static final float SCALE_ANIM_SPEED = 0.1f;
	private static final float ALPHA_ANIM_SPEED = 25f;
	
	private float mScaleX;
	private float mScaleY;
	private int mAlpha;
	
	private Context mContext;
	
	private int mJewelsCount;
	private int mScores;
	
	private Bitmap[] mCountBitmaps;
	private Bitmap[] mScoresBitmaps;
	private Bitmap mJewelsLabel;
	private Bitmap mPlusSymbol;
	
	private int mCountDigitsPaddingLeft;
	private int mJewelsLabelPaddingLeft;
	private int mPlusSymbolPaddingLeft;
	private int mScoreDigitsPaddingLeft;
	private int mDigitsPaddingTop;
	private int mJewelsLabelPaddingTop;
	private int mPlusSymbolPaddingTop;
	
	/**
	 * Bounds of the laid-out row, filled by setJewelsCount; top comes from the constructor and is
	 * the base for the vertical paddings.
	 */
	public int top;
	public int left;
	public int width;
	public int height;
	
	private Paint mPaint;
	
	private DigitsUtil mDigitsUtil;
	private ScreenUtil mScreenUtil;
	
	public ScoresTip(Context context, int top) {
		mContext = context;
		mDigitsUtil = DigitsUtil.getInstance(mContext);
		mScreenUtil = ScreenUtil.getInstance(mContext);
		
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
		
		this.top = top;
		mJewelsLabel = AssetsUtil.getInstance(context).getTextBitmap("jewels.png");
		mPlusSymbol = mDigitsUtil.getPlusSymbol();
	}
	
	public void setJewelsCount(int jewelsCount) {
		mJewelsCount = jewelsCount;
		mScores = calcScores(mJewelsCount);
		
		// A count of zero or less scores 0, so nothing is built and the tip is hidden.
		if (mScores > 0) {
			mCountBitmaps = mDigitsUtil.getDigits(mJewelsCount, DigitsUtil.DIGIT_TYPE_SCORE_TIP);
			mScoresBitmaps = mDigitsUtil.getDigits(mScores, DigitsUtil.DIGIT_TYPE_SCORE_TIP);
			
			// Row height is the taller of a digit and the label; digits and label are placed so
			// their bottoms line up, and the plus sign is centred vertically.
			int height = Math.max(mScoresBitmaps[0].getHeight(), mJewelsLabel.getHeight());
			mDigitsPaddingTop = height - mScoresBitmaps[0].getHeight() + this.top;
			mJewelsLabelPaddingTop = height - mJewelsLabel.getHeight() + this.top;
			mPlusSymbolPaddingTop = ((height - mPlusSymbol.getHeight()) >> 1) + this.top;
			
			int countBitmapsWidth = 0;
			for (int i=0; i<mCountBitmaps.length; i++) {
				countBitmapsWidth += mCountBitmaps[i].getWidth();
			}
			int rowWidth = countBitmapsWidth;
			for (int i=0; i<mScoresBitmaps.length; i++) {
				rowWidth += mScoresBitmaps[i].getWidth();
			}
			rowWidth += mJewelsLabel.getWidth();
			rowWidth += mPlusSymbol.getWidth();
			
			// Centres the row in the working width; e.g. 720 wide with a 400 px row puts the count
			// digits at x 160, and each later piece starts where the previous one ends.
			mCountDigitsPaddingLeft =  (mScreenUtil.getWorkingWidth() - rowWidth) / 2;
			mJewelsLabelPaddingLeft = mCountDigitsPaddingLeft + countBitmapsWidth;
			mPlusSymbolPaddingLeft = mJewelsLabelPaddingLeft + mJewelsLabel.getWidth();
			mScoreDigitsPaddingLeft = mPlusSymbolPaddingLeft + mPlusSymbol.getWidth();
			
			this.height = height;
			this.left = mCountDigitsPaddingLeft;
			this.width = rowWidth;
			
			// Scale restarts at 0 so the row pops in again each time a new count is set.
			mScaleX = 0;
			mScaleY = 0;
			mAlpha = 255;
		}
		else {
			mScoresBitmaps = null;
		}
	}
	
	public void clear() {
		mScores = 0;
		mJewelsCount = 0;
		mAlpha = 255;
	}
	
	public void process() {
		if (mScoresBitmaps == null) return;
		
		if (mScaleX < 1f) {
			mScaleX += SCALE_ANIM_SPEED;
		}
		if (mScaleY < 1f) {
			mScaleY += SCALE_ANIM_SPEED;
		}
		
		if (mScaleX > 1f) mScaleX = 1f;
		if (mScaleY > 1f) mScaleY = 1f;
		
		// Only reached after clear; alpha drops 25 per frame from 255 to 5 over 10 frames, then
		// the next frame sets 0 and hides the tip.
		if (mScores <= 0) {
			if (mAlpha >= ALPHA_ANIM_SPEED) {
				mAlpha -= ALPHA_ANIM_SPEED;
			}
			else {
				mAlpha = 0;
				mScoresBitmaps = null;
			}
		}
	}
	
	public void draw(Canvas canvas) {
		if (mScoresBitmaps == null) return;
		
		mPaint.setAlpha(mAlpha);
		
		canvas.save();
		// Scales about the row's centre so it grows outward from the middle.
		canvas.scale(mScaleX, mScaleY, left+(width>>1), top+(height>>1));
		
		int paddingLeft = mCountDigitsPaddingLeft;
		for (int i=0; i<mCountBitmaps.length; i++) {
			canvas.drawBitmap(mCountBitmaps[i], paddingLeft, mDigitsPaddingTop, mPaint);
			paddingLeft += mCountBitmaps[i].getWidth();
		}
		
		canvas.drawBitmap(mJewelsLabel, mJewelsLabelPaddingLeft, mJewelsLabelPaddingTop, mPaint);
		
		paddingLeft = mPlusSymbolPaddingLeft;
		canvas.drawBitmap(mPlusSymbol, paddingLeft, mPlusSymbolPaddingTop, mPaint);
		
		paddingLeft = mScoreDigitsPaddingLeft;
		for (int i=0; i<mScoresBitmaps.length; i++) {
			canvas.drawBitmap(mScoresBitmaps[i], paddingLeft, mDigitsPaddingTop, mPaint);
			paddingLeft += mScoresBitmaps[i].getWidth();
		}
		
		canvas.restore();
	}
	
	public void reset() {
		mScores = 0;
		mJewelsCount = 0;
		mCountBitmaps = null;
		mScoresBitmaps = null;
	}
	
	public int getScores() {
		return mScores;
	}
	
	public int getJewelsCount() {
		return mJewelsCount;
	}
	
	private int calcScores(int jewelsCount) {
		// Multiplication binds tighter than the shift, so this is (n*n)<<1; e.g. 5 jewels score
		// 50.
		return jewelsCount <= 0 ? 0 : jewelsCount*jewelsCount<<1;
	}
}
