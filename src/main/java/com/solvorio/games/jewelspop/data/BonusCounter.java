/*
 * Drives the bonus display as a per-frame state machine. setup works out the final bonus from the
 * remaining jewels and lays out two vertically centred rows. decreaseBonusScores lowers the shown
 * bonus as each bonus jewel pops, and process advances the scale pulse, the upward slide of the
 * bonus row, the count-down and a timed hold before reset. The listener is told when the
 * count-down starts, with the final bonus, and when the display is gone. saveToNotCommit and
 * restore keep only the counts each state needs and rebuild the layout from them.
 */
package com.solvorio.games.jewelspop.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.solvorio.games.jewelspop.R;
import com.solvorio.games.jewelspop.util.AssetsUtil;
import com.solvorio.games.jewelspop.util.DigitsUtil;
import com.solvorio.games.jewelspop.util.GameDataUtil;
import com.solvorio.games.jewelspop.util.OtherPrefsUtil;
import com.solvorio.games.jewelspop.util.ScreenUtil;
import com.solvorio.games.jewelspop.util.SoundPoolUtil;

public class BonusCounter {
	
	/**
	 * State values are written to and read back from GameDataUtil by saveToNotCommit and restore,
	 * so renumbering them would misread saved state; mState starts at 0, STATE_GONE.
	 */
	private static final int STATE_GONE = 0;
	private static final int STATE_BONUS_CALCULATING = 1;
	private static final int STATE_RISING = 2;
	private static final int STATE_COUNTING_DOWN = 3;
	private static final int STATE_DISAPPEARING = 4;
	
	private static final int HORIZONTAL_GAP_BASE = 5;
	private static final int ROW_GAP_BASE = 8;
	
	private static final int FAST_COUNT_DOWN_DELTA = 5;
	
	private static final int DISAPPEARING_DURATION = 36;
	
	/**
	 * decreaseBonusScores shrinks the bonus row to START_SCALE, and process grows it back by
	 * SCALE_DELTA per frame, a pulse of about four frames.
	 */
	private static final float START_SCALE = 0.8f;
	private static final float DEST_SCALE = 1.0f;
	private static final float SCALE_DELTA = 0.05f;
	
	private static final int RISE_VELOCITY_BASE = 4;
	
	private Bitmap[] mBonusScoresDigits;
	private Bitmap mBonusLabel;
	private int mBonusRowTop;
	/**
	 * Target top the bonus row slides up to in STATE_RISING; the remaining-jewels row never moves
	 * from its centred place.
	 */
	private int mBonusRowDestTop;
	private int mBonusRowWidth;
	private int mBonusRowHeight;
	
	private Bitmap[] mRemainingJewelsDigits;
	private Bitmap mRemainingJewelsLabel;
	private int mRemainingJewelsRowTop;
	private int mRemainingJewelsRowWidth;
	private int mRemainingJewelsRowHeight;
	
	private final int mHorizontalGap;
	
	private BonusProcedureListener mProcedureListener;
	
	private int mRemainingJewelsNumber;
	private int mBonusJewelsPoppedNumber;
	private int mState;
	private int mFinalBonusScores;
	private int mChangingScores;
	private float mScale = DEST_SCALE;
	private Paint mPaint;
	
	private AssetsUtil mAssetsUtil;
	private DigitsUtil mDigitsUtil;
	
	private int mRowGap;
	private int mRiseVelocity;
	
	private int mWorkingWidth;
	private int mWorkingHeight;
	
	private int mDisappearFrameCount;
	private int mSoundCount;
	
	private Context mContext;
	
	public BonusCounter(Context context, BonusProcedureListener listener, int bonusRowDestTop) {
		mContext = context;
		mProcedureListener = listener;
		mBonusRowDestTop = bonusRowDestTop;
		
		mAssetsUtil = AssetsUtil.getInstance(context);		
		mDigitsUtil = DigitsUtil.getInstance(context);
		mBonusLabel = mAssetsUtil.getTextBitmap("bonus.png");
		mRemainingJewelsLabel = mAssetsUtil.getTextBitmap("jewels_remaining.png");
		
		ScreenUtil su = ScreenUtil.getInstance(context);
		mWorkingWidth = su.getWorkingWidth();
		mWorkingHeight = su.getWorkingHeight();
		
		mRowGap = (int)(ROW_GAP_BASE * su.getResolutionScale());
		// The +1 keeps the rise at least one pixel per frame even when the scaled base truncates
		// to 0.
		mRiseVelocity = (int)(RISE_VELOCITY_BASE * su.getResolutionScale()) + 1;
		
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
		
		mHorizontalGap = Math.round(HORIZONTAL_GAP_BASE * su.getResolutionScale());
	}
	
	public void setup(int remainingJewels) {
		mRemainingJewelsNumber = remainingJewels;
		
		// The final bonus comes from the remaining count, while the shown bonus starts at the best
		// value, 800 for zero popped; with no jewels left the two match, so the row rises at once.
		mFinalBonusScores = calcScoreWithRemainingJewels(mRemainingJewelsNumber);
		
		setBestBonusScore();	
		setRemainingJewelsRowInfo(remainingJewels);
		
		// Centres both rows plus the gap vertically; the heights come from the two row-info calls
		// just above, so those must run first.
		mBonusRowTop = (mWorkingHeight - mBonusRowHeight - mRemainingJewelsRowHeight - mRowGap) >> 1;
		mRemainingJewelsRowTop = mBonusRowTop + mBonusRowHeight + mRowGap;
		
		if(mRemainingJewelsNumber == 0) {
			rise();
		}
	}

	/**
	 * Called once per popped bonus jewel; each call restarts the scale pulse and shows the bonus
	 * for the popped count so far, e.g. with 3 remaining the row shows 800, then 792, 768 and 728.
	 */
	public void decreaseBonusScores() {
		mScale = START_SCALE;
		
		mBonusJewelsPoppedNumber += 1;
		mChangingScores = calcScoreWithRemainingJewels(mBonusJewelsPoppedNumber);
		
		setBonusRowInfo(mChangingScores);
		
		// Once the popped count reaches the remaining count (checked only for 10 or fewer), the
		// shown bonus equals the final one; with exactly 10 that is 0, so it skips rising and
		// counting and goes straight to disappearing.
		if(mRemainingJewelsNumber <= 10 && mRemainingJewelsNumber == mBonusJewelsPoppedNumber) {
			if(mRemainingJewelsNumber == 10) {
				startDisappear();
			} else {
				rise();
			}
		}
	}
	
	public void startDisappear() {
		mState = STATE_DISAPPEARING;
		mDisappearFrameCount = 0;
	}
	
	private void setBestBonusScore() {
		mScale = DEST_SCALE;
		mState = STATE_BONUS_CALCULATING;
		
		mBonusJewelsPoppedNumber = 0;
		mChangingScores = calcScoreWithRemainingJewels(0);
		
		setBonusRowInfo(mChangingScores);
	}
	
	/**
	 * Rebuilds the digit bitmaps for the score and measures the row: width is the digits plus the
	 * label, height the tallest of them.
	 */
	private void setBonusRowInfo(int score) {
		mBonusScoresDigits = mDigitsUtil.getDigits(score, DigitsUtil.DIGIT_TYPE_SCORE_PARTICLE);
		
		if(mBonusScoresDigits == null) {
			throw new RuntimeException("Error, not valid digit or digit type.");
		}
		
		int digitNum = mBonusScoresDigits.length;
		mBonusRowWidth = 0;
		mBonusRowHeight = 0;
		for(int i = 0; i < digitNum; i++) {
			mBonusRowWidth += mBonusScoresDigits[i].getWidth();
			if(mBonusRowHeight < mBonusScoresDigits[i].getHeight()) {
				mBonusRowHeight = mBonusScoresDigits[i].getHeight();
			}
		}
		mBonusRowWidth += mBonusLabel.getWidth();
		mBonusRowHeight = Math.max(mBonusRowHeight, mBonusLabel.getHeight());
	}
	
	private void setRemainingJewelsRowInfo(int jewels) {
		mRemainingJewelsDigits = mDigitsUtil.getDigits(jewels, DigitsUtil.DIGIT_TYPE_SCORE_PARTICLE);
		
		if(mRemainingJewelsDigits == null) {
			throw new RuntimeException("Error, not valid digit or digit type.");
		}
		
		int digitNum = mRemainingJewelsDigits.length;
		mRemainingJewelsRowWidth = 0;
		mRemainingJewelsRowHeight = 0;
		for(int i = 0; i < digitNum; i++) {
			mRemainingJewelsRowWidth += mRemainingJewelsDigits[i].getWidth();
			if(mRemainingJewelsRowHeight < mRemainingJewelsDigits[i].getHeight()) {
				mRemainingJewelsRowHeight = mRemainingJewelsDigits[i].getHeight();
			}
		}
		mRemainingJewelsRowWidth += mRemainingJewelsLabel.getWidth();
		mRemainingJewelsRowHeight = Math.max(mRemainingJewelsRowHeight, mRemainingJewelsLabel.getHeight());
	}
	
	private void rise() {
		mState = STATE_RISING;
	}
	
	private void countDown() {
		mState = STATE_COUNTING_DOWN;
		mProcedureListener.onBonusStartCountDown(mFinalBonusScores);
	}
	
	public void reset() {
		mState = STATE_GONE;
		
		mRemainingJewelsNumber = 0;	
		mBonusJewelsPoppedNumber = 0;
		mChangingScores = 0;
		mFinalBonusScores = 0;
		
		mScale = DEST_SCALE;
		mDisappearFrameCount = 0;
		
		mBonusScoresDigits = null;
		mRemainingJewelsDigits = null;
	}
	
	public void process() {
		switch(mState) {
		case STATE_BONUS_CALCULATING:
			if(mScale < DEST_SCALE) {
				mScale += SCALE_DELTA;
				if(mScale > DEST_SCALE) {
					mScale = DEST_SCALE;
				}
			}
			break;
			
		case STATE_RISING:
			// Slides up by mRiseVelocity per frame, clamped at the target; the frame after
			// reaching it starts the count-down, and a row already at or above the target starts
			// it at once.
			if(mBonusRowTop > mBonusRowDestTop) {
				mBonusRowTop -= mRiseVelocity;
				if(mBonusRowTop < mBonusRowDestTop) {
					mBonusRowTop = mBonusRowDestTop;
				}
			} else {
				countDown();
			}
			break;
			
		case STATE_COUNTING_DOWN:
			if(mChangingScores > 0) {
				// Drops 5 points per frame, e.g. 728 takes 146 frames, the last step clamped from
				// 3 to 0; the frame after reaching 0 starts disappearing.
				mChangingScores -= FAST_COUNT_DOWN_DELTA;
				if(mChangingScores < 0) {
					mChangingScores = 0;
				}
				setBonusRowInfo(mChangingScores);
				
				// play sound effect
				playSoundEffect();
			} else {
				startDisappear();
			}
			break;
			
		case STATE_DISAPPEARING:
			// Holds for DISAPPEARING_DURATION frames before clearing the display and notifying the
			// listener.
			if(mDisappearFrameCount < DISAPPEARING_DURATION) {
				mDisappearFrameCount++;
			} else {
				reset();
				mProcedureListener.onBonusInfoGone();
			}
			break;
		}
	}
	
	public void draw(Canvas canvas) {
		// Both arrays are null after reset, so nothing is drawn before setup or restore has
		// rebuilt them.
		if(mRemainingJewelsDigits != null && mBonusScoresDigits != null) {
			switch(mState) {
			case STATE_BONUS_CALCULATING:
				canvas.save();
				// Scales about the bonus row's centre so the pulse grows and shrinks in place.
				canvas.scale(mScale, mScale, mWorkingWidth >> 1, mBonusRowTop + (mBonusRowHeight >> 1));
				drawBonusRow(canvas);
				canvas.restore();				
				break;
			case STATE_RISING:
				drawBonusRow(canvas);
				break;
			case STATE_COUNTING_DOWN:
				drawBonusRow(canvas);				
				break;
			case STATE_DISAPPEARING:
				drawBonusRow(canvas);
				break;
			// STATE_GONE returns before the remaining-jewels row is drawn.
			default:
				return;
			}
			
			drawJewelsRemainingRow(canvas);
		}
	}
	
	private void drawBonusRow(Canvas canvas) {
		int left = 0;
		// Centres the row on the working width and draws the label first, then the digits left to
		// right, each vertically centred in the row height.
		int paddingLeft = (mWorkingWidth - mBonusRowWidth) >> 1;	
		
		int digitNum = mBonusScoresDigits.length;
		int labelTop = (mBonusRowHeight - mBonusLabel.getHeight()) >> 1;
		canvas.drawBitmap(mBonusLabel, paddingLeft, mBonusRowTop + labelTop, mPaint);
		left += mBonusLabel.getWidth() + mHorizontalGap;
		for(int i = 0; i < digitNum; i++) {
			int top = (mBonusRowHeight - mBonusScoresDigits[i].getHeight()) >> 1;
			canvas.drawBitmap(mBonusScoresDigits[i], paddingLeft + left, mBonusRowTop + top, mPaint);
			left += mBonusScoresDigits[i].getWidth();
		}
	}
	
	/**
	 * Same layout as the bonus row, at the fixed top set when the rows were laid out.
	 */
	private void drawJewelsRemainingRow(Canvas canvas) {
		int paddingLeft = (mWorkingWidth - mRemainingJewelsRowWidth) >> 1;
		
		int left = 0;
		int digitNum = mRemainingJewelsDigits.length;
		int top = (mRemainingJewelsRowHeight - mRemainingJewelsLabel.getHeight()) >> 1;
		canvas.drawBitmap(mRemainingJewelsLabel, paddingLeft, mRemainingJewelsRowTop + top, mPaint);	
		left += mRemainingJewelsLabel.getWidth() + mHorizontalGap;
		for(int i = 0; i < digitNum; i++) {
			top = (mRemainingJewelsRowHeight - mRemainingJewelsDigits[i].getHeight()) >> 1;				
			canvas.drawBitmap(mRemainingJewelsDigits[i], paddingLeft + left, mRemainingJewelsRowTop + top, mPaint);
			left += mRemainingJewelsDigits[i].getWidth();
		}
	}

	/**
	 * Bonus is 800 - 8n² for n from 0 to 9, e.g. n=0 gives 800, n=3 gives 728, n=9 gives 152; any
	 * other n, including 10 or more, gives 0. Multiplication binds tighter than the shift, so n*n
	 * is what gets shifted.
	 */
	private int calcScoreWithRemainingJewels(int remainingJewelsNumber) {
		if(remainingJewelsNumber >= 0 && remainingJewelsNumber < 10) {
			return 800 - (remainingJewelsNumber * remainingJewelsNumber << 3);
		} else {
			return 0;
		}
	}
	
	private void playSoundEffect() {
		mSoundCount++;
		// Wraps the counter well before int overflow; the odd-count test plays a tick on every
		// other count-down frame, and only when sound is on.
		if(mSoundCount >= 100000000) {
			mSoundCount = 0;
		}
		if(mSoundCount % 2 != 0) {
			if(OtherPrefsUtil.getInstance(mContext).isSoundOn()) {
				SoundPoolUtil.getInstance(mContext).playSound(R.raw.tick);
			}
		}
	}

	/**
	 * Writes only the values each state needs to rebuild itself; row positions and frame counts
	 * are not saved.
	 */
	public void saveToNotCommit(GameDataUtil dataUtil) {
		dataUtil.saveBonusCounterState(mState);
		switch(mState) {
		case STATE_BONUS_CALCULATING:
		case STATE_RISING:
			dataUtil.saveBonusCounterRemainingJewelsNum(mRemainingJewelsNumber);
			dataUtil.saveBonusCounterPoppedJewelsNum(mBonusJewelsPoppedNumber);
			break;
		case STATE_COUNTING_DOWN:
			dataUtil.saveBonusCounterRemainingJewelsNum(mRemainingJewelsNumber);
			dataUtil.saveBonusChangingScores(mChangingScores);
			break;
		case STATE_DISAPPEARING:
			dataUtil.saveBonusCounterRemainingJewelsNum(mRemainingJewelsNumber);
			break;
		default:
			break;
		}
	}
	
	public void restore(GameDataUtil dataUtil) {
		// Starting from reset zeroes every field the saved state does not cover, including the
		// disappear frame count, so a restored hold runs its full length again.
		reset();
		
		int lastState = dataUtil.getBonusCounterState();
		
		int lastRemainingJewelsNumber = dataUtil.getBonusCounterRemainingJewelsNum();
		int lastBonusJewelsPoppedNumber = dataUtil.getBonusCounterPoppedJewelsNum();
		int lastChangingScores = dataUtil.getBonusChangingScores();
		
		mState = lastState;
		switch(mState) {
		// Rise progress is not saved, so the bonus row goes back to its centred place and rises
		// again from there.
		case STATE_BONUS_CALCULATING:
		case STATE_RISING:
			mRemainingJewelsNumber = lastRemainingJewelsNumber;
			mFinalBonusScores = calcScoreWithRemainingJewels(mRemainingJewelsNumber);
			
			mBonusJewelsPoppedNumber = lastBonusJewelsPoppedNumber;
			
			mChangingScores = calcScoreWithRemainingJewels(mBonusJewelsPoppedNumber);
			
			setBonusRowInfo(mChangingScores);
			
			setRemainingJewelsRowInfo(mRemainingJewelsNumber);	
			
			mBonusRowTop = (mWorkingHeight - mBonusRowHeight - mRemainingJewelsRowHeight - mRowGap) >> 1;
			mRemainingJewelsRowTop = mBonusRowTop + mBonusRowHeight + mRowGap;
			break;
		// The final bonus stays 0 here; it is read only by countDown, which is entered from
		// STATE_RISING, not from this state.
		case STATE_COUNTING_DOWN:
			mRemainingJewelsNumber = lastRemainingJewelsNumber;
			mChangingScores = lastChangingScores;
			
			setBonusRowInfo(mChangingScores);
			
			setRemainingJewelsRowInfo(mRemainingJewelsNumber);	
			
			mBonusRowTop = (mWorkingHeight - mBonusRowHeight - mRemainingJewelsRowHeight - mRowGap) >> 1;
			mRemainingJewelsRowTop = mBonusRowTop + mBonusRowHeight + mRowGap;			
			
			// The remaining-jewels row keeps its centred place, then the bonus row jumps to the
			// rise target it had already reached.
			mBonusRowTop = mBonusRowDestTop;
			
			break;
		case STATE_DISAPPEARING:
			mRemainingJewelsNumber = lastRemainingJewelsNumber;
			mFinalBonusScores = calcScoreWithRemainingJewels(mRemainingJewelsNumber);
			
			mChangingScores = 0;
			
			setBonusRowInfo(mChangingScores);
			
			setRemainingJewelsRowInfo(mRemainingJewelsNumber);	
			
			mBonusRowTop = (mWorkingHeight - mBonusRowHeight - mRemainingJewelsRowHeight - mRowGap) >> 1;
			mRemainingJewelsRowTop = mBonusRowTop + mBonusRowHeight + mRowGap;			
			
			// A positive final bonus means fewer than 10 jewels remained, and only then is the
			// bonus row put at the rise target; with 10 or more it stays centred.
			if(mFinalBonusScores > 0) {
				mBonusRowTop = mBonusRowDestTop;
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Both callbacks run from process on the frame the state changes; onBonusInfoGone comes after
	 * reset, so the counter is already in STATE_GONE when it is called.
	 */
	public interface BonusProcedureListener {
		/**
		 * Called when the bonus row has risen and the bonus score count down starts.
		 * @param bonusScores The final bonus scores.
		 */
		public void onBonusStartCountDown(int bonusScores);
		/**
		 * Called when the bonus row is gone.
		 */
		public void onBonusInfoGone();
	}
}
