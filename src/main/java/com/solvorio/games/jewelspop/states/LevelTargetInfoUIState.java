/*
 * Plays a timed intro for the level target. show writes the stored level and score into the text
 * views and slides in the level row. When mLeftInAnim ends, it schedules either the score row's
 * slide-in 600 ms later, while that row is still invisible, or the slide-out of all four views
 * 1000 ms later. When mLeftOutAnim ends, the activity switches to the running state. The score
 * row's visibility is the only marker of which step comes next, so setTargetScoreRowInvisible must
 * reset it before another show.
 */
package com.solvorio.games.jewelspop.states;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.solvorio.games.jewelspop.PopActivity;
import com.solvorio.games.jewelspop.R;

/**
 * Intro that slides in the level number, then the target score, then slides everything out and
 * switches to the running state.
 */
public class LevelTargetInfoUIState extends UIState {
	private OnUIStateChangeListener mUIStateListener;
	
	private ViewGroup mLevelTargetInfo;
	private TextView mTargetLvlLabel;
	private TextView mTargetScoreLabel;
	private TextView mTargetLevel;
	private TextView mTargetScore;
	
	/**
	 * Created on the constructing thread, so the delayed steps run on that thread's looper.
	 */
	private Handler mHandler;
	
	private Animation mLeftInAnim;
	private Animation mRightInAnim;
	private Animation mLeftOutAnim;
	private Animation mRightOutAnim;
	
	private Animation.AnimationListener mAnimInListener;
	private Animation.AnimationListener mAnimOutListener;
	
	private Runnable mScoreAnimInRunnable;
	private Runnable mAllAnimOutRunnable;
	private Runnable mCancelRunnable;
	
	private int mTargetLevelNumber;
	private int mTargetLevelScores;
	
	public LevelTargetInfoUIState (PopActivity popActivity) {
		super(popActivity);
		
		mUIStateListener = popActivity;
		mHandler = new Handler();
		
		mLevelTargetInfo = (ViewGroup)popActivity.findViewById(R.id.lvlTargetInfoUI);
		
		mTargetLvlLabel = (TextView)mLevelTargetInfo.findViewById(R.id.targetLevelLabel);
		mTargetScoreLabel = (TextView)mLevelTargetInfo.findViewById(R.id.targetScoreLabel);
		mTargetLevel = (TextView)mLevelTargetInfo.findViewById(R.id.targetLevel);
		mTargetScore = (TextView)mLevelTargetInfo.findViewById(R.id.targetScore);
		
		// Placeholders until show copies in the values given to resetTargetInfo.
		mTargetLevel.setText("0");
		mTargetScore.setText("0");
		
		// The score row starts hidden, so the first end of mLeftInAnim schedules its slide-in
		// rather than the slide-out.
		mTargetScoreLabel.setVisibility(View.INVISIBLE);
		mTargetScore.setVisibility(View.INVISIBLE);
		
		mLeftInAnim = AnimationUtils.loadAnimation(mPopActivity, R.anim.left_in);
		mRightInAnim = AnimationUtils.loadAnimation(mPopActivity, R.anim.right_in);
		mLeftOutAnim = AnimationUtils.loadAnimation(mPopActivity, R.anim.left_out);
		mRightOutAnim = AnimationUtils.loadAnimation(mPopActivity, R.anim.right_out);
		
		mAnimInListener = new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			
			public void onAnimationEnd(Animation animation) {
				// The level label and the score label both use mLeftInAnim, so this listener runs
				// once for each row; the score row's visibility tells the first end from the
				// second.
				if (mTargetScoreLabel.getVisibility() == View.INVISIBLE) {
					mHandler.postDelayed(mScoreAnimInRunnable, 600);
				} else {
					mHandler.postDelayed(mAllAnimOutRunnable, 1000);
				}
			} // onAnimationEnd
		}; // AnimationListener
		
		mAnimOutListener = new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			
			public void onAnimationEnd(Animation animation) {
				// The leaving animation ends by switching to the running state. Only mLeftOutAnim
				// carries this listener.
				mUIStateListener.onUIStateChange(PopActivity.STATE_RUNNING);
			}
		}; // AnimationListener
		
		mLeftInAnim.setAnimationListener(mAnimInListener);
		mLeftOutAnim.setAnimationListener(mAnimOutListener);
		
		
		mScoreAnimInRunnable = new Runnable() {
			public void run() {
				mTargetScoreLabel.setVisibility(View.VISIBLE);
				mTargetScore.setVisibility(View.VISIBLE);
				mTargetScoreLabel.startAnimation(mLeftInAnim);
				mTargetScore.startAnimation(mRightInAnim);
			}
		}; // Runnable
		
		mAllAnimOutRunnable = new Runnable() {
			public void run() {
				mTargetLvlLabel.startAnimation(mLeftOutAnim);
				mTargetLevel.startAnimation(mRightOutAnim);
				// The label animations are shared between the rows; the end of mLeftOutAnim is
				// what triggers the switch to the running state.
				mTargetScoreLabel.startAnimation(mLeftOutAnim);
				mTargetScore.startAnimation(mRightOutAnim);
			}
		}; // Runnable
		
		mCancelRunnable = new Runnable() {
			public void run() {
				mTargetLvlLabel.clearAnimation();
				mTargetLevel.clearAnimation();
				mTargetScoreLabel.clearAnimation();
				mTargetScore.clearAnimation();
				
				// Also removing pending steps keeps a scheduled slide-in or slide-out from
				// starting again after the views are cleared.
				mHandler.removeCallbacks(mScoreAnimInRunnable);
				mHandler.removeCallbacks(mAllAnimOutRunnable);
			}
		}; // Runnable
	}
	
	public void setTargetScoreRowInvisible() {
		mTargetScoreLabel.setVisibility(View.INVISIBLE);
		mTargetScore.setVisibility(View.INVISIBLE);
	}
	
	public void show() {
		refreshTargetViews();
		showView(mLevelTargetInfo);
		
		mTargetLvlLabel.startAnimation(mLeftInAnim);
		mTargetLevel.startAnimation(mRightInAnim);
	}

	public void hide() {
		hideView(mLevelTargetInfo);
	}
	
	@Override
	public void handleBackKey() {
		// do nothing
	}

	@Override
	public int toUIStateId() {
		return PopActivity.STATE_LEVEL_TARGET_INFO;
	}
	
	public void clearAnimAndRemoveCallbacks() {
		// Posted rather than run directly, so the clearing happens on the handler's thread after
		// any work already queued there.
		mHandler.post(mCancelRunnable);
	}
	
	/**
	 * Values are only stored here; the views take them on the next show.
	 */
	public void resetTargetInfo(int level, int scores) {
		mTargetLevelNumber = level;
		mTargetLevelScores = scores;
	}
	
	private void refreshTargetViews() {
		mTargetLevel.setText(String.valueOf(mTargetLevelNumber));
		mTargetScore.setText(String.valueOf(mTargetLevelScores));
	}
	
}
