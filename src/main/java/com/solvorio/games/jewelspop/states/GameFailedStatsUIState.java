/*
 * Binds the game-over views, sets the two labels to their string resource followed by the colon
 * resource, and gives both buttons a pressed/default background. Callers push the results in
 * through setGameFailedResults, which writes the three numbers into their text views. Each exit
 * path, whether one of the two buttons or the back key, first records its target in mNextState and
 * then starts the shared fade-out. The end listener reads that target, asks the activity to switch
 * to it, and then requests an interstitial ad and a score submission. show makes the view visible
 * and starts the fade-in.
 */
package com.solvorio.games.jewelspop.states;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvorio.games.jewelspop.PopActivity;
import com.solvorio.games.jewelspop.R;
import com.solvorio.games.jewelspop.util.AssetsUtil;
import com.solvorio.games.jewelspop.util.OtherPrefsUtil;
import com.solvorio.games.jewelspop.util.SoundPoolUtil;

/**
 * Game-over screen, showing the level, target score and total score. Leaving always
 * fades out first, and the state switch happens only when that fade-out ends.
 */
public class GameFailedStatsUIState extends UIState {
	private View mGameFailedStats;
	private OnUIStateChangeListener mUIStateListener;
	private Button mToMenu;
	private Button mToHighScores;
	private View.OnClickListener mClickListener;
	/**
	 * Target state read by the fade-out end callback. It defaults to the menu, and each exit path
	 * assigns it before starting the fade.
	 */
	private int mNextState;
	private Animation mFadeInAnim;
	private Animation mFadeOutAnim;
	private Animation.AnimationListener mAnimListener;
	private SoundPoolUtil mSoundPoolUtil;
	private Resources mRes;
	private AssetsUtil mAssetsUtil;
	private BitmapDrawable mBtn2BgDefault;
	private BitmapDrawable mBtn2BgPressed;
	private StateListDrawable mToMenuStates;
	private StateListDrawable mToHighScoresStates;
	private int mLevelNum;
	private int mTargetPoints;
	private int mTotalPoints;
	private TextView mTargetScoreLabel;
	private TextView mTargetScore;
	private TextView mTotalScore;
	private TextView mLevelLabel;
	private TextView mLevelNumber;
	private ImageView mGameOverTitle;
	
	
	/**
	 * Writes into text views looked up in the constructor, so it can only run after construction.
	 * For example, (3, 1500, 1320) shows "3" as the level, "1500" as the target and "1320" as the
	 * total.
	 */
	public void setGameFailedResults(int levelNum, int targetPoints, int totalPoints)
	{
		mLevelNum = levelNum;
		mTargetPoints = targetPoints;
		mTotalPoints = totalPoints;
		
		mLevelNumber.setText(String.valueOf(mLevelNum));
		mTargetScore.setText(String.valueOf(mTargetPoints));
		mTotalScore.setText(String.valueOf(mTotalPoints));
	}
	
	public GameFailedStatsUIState(final PopActivity popActivity) {
		super(popActivity);
		mUIStateListener = popActivity;
		mSoundPoolUtil = SoundPoolUtil.getInstance(popActivity.getApplicationContext());
		mRes = popActivity.getResources();
		mAssetsUtil = AssetsUtil.getInstance(popActivity.getApplicationContext());
		
		mGameFailedStats = popActivity.findViewById(R.id.gameFailedStatsUI);
		mGameOverTitle = (ImageView)mGameFailedStats.findViewById(R.id.gameOverTitle);
		mTargetScoreLabel = (TextView)mGameFailedStats.findViewById(R.id.failedTargetScoreLabel);
		mTargetScore = (TextView)mGameFailedStats.findViewById(R.id.failedTargetLevelScore);
		mTotalScore = (TextView)mGameFailedStats.findViewById(R.id.failedTotalScore);
		mLevelLabel = (TextView)mGameFailedStats.findViewById(R.id.failedStageLabel);
		mLevelNumber = (TextView)mGameFailedStats.findViewById(R.id.failedLevelNumber);
		mToMenu = (Button)mGameFailedStats.findViewById(R.id.failedToMenu);
		mToHighScores = (Button)mGameFailedStats.findViewById(R.id.failedToHighScores);
		mTargetScoreLabel.setText(new StringBuilder(mRes.getString(R.string.target_score_label)).append(mRes.getString(R.string.colon)).toString());
		mLevelLabel.setText(new StringBuilder(mRes.getString(R.string.level_label)).append(mRes.getString(R.string.colon)).toString());
		initViewsListStates();
		
		mToMenu.setBackgroundDrawable(mToMenuStates);
		mToHighScores.setBackgroundDrawable(mToHighScoresStates);
		mGameOverTitle.setImageBitmap(mAssetsUtil.getTextBitmap("game_over.png"));
		
		// Default target, so an unexpected fade-out end still leads to the menu.
		mNextState = PopActivity.STATE_MENU;
		
		mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch(v.getId())
				{
				case R.id.failedToMenu:
					// Assigned before startAnimation, because the end callback reads whatever
					// value mNextState holds when the fade finishes.
					mNextState = PopActivity.STATE_MENU;
					mGameFailedStats.startAnimation(mFadeOutAnim);
					break;
				case R.id.failedToHighScores:
					mNextState = PopActivity.STATE_HIGH_SCORES;
					mGameFailedStats.startAnimation(mFadeOutAnim);
					break;
				}
				// The click sound plays right away, while the screen is still fading, not when the
				// state switch happens.
				playSoundEffect();
				
			}		
		};
		
		mToMenu.setOnClickListener(mClickListener);
		mToHighScores.setOnClickListener(mClickListener);
		
		mFadeInAnim = AnimationUtils.loadAnimation(mPopActivity, R.anim.fade_in);
		mFadeOutAnim = AnimationUtils.loadAnimation(mPopActivity, R.anim.fade_out);
		mAnimListener = new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The identity check makes only the fade-out trigger a transition.
				if(animation == mFadeOutAnim)
				{
					mUIStateListener.onUIStateChange(mNextState);
					
					if(popActivity!=null)
					{
						// The ad and score submission are requested after the state switch,
						// whether the target is the menu or high scores.
						popActivity.showInterstitialAd();
						popActivity.submitScore();
					}
					
				}
				
			}
		};
		// Only the fade-out gets the listener, so the fade-in in show ends without any callback
		// effect.
		mFadeOutAnim.setAnimationListener(mAnimListener);
	}
	@Override
	public void show() {
		showView(mGameFailedStats);
		mGameFailedStats.startAnimation(mFadeInAnim);
	}

	@Override
	public void hide() {

		hideView(mGameFailedStats);

	}

	@Override
	public int toUIStateId() {
		return PopActivity.STATE_GAME_FAILED_STATISTICS;
	}

	@Override
	public void handleBackKey() {
		// Back always targets the menu, overwriting any target a button set earlier.
		mNextState = PopActivity.STATE_MENU;
		mGameFailedStats.startAnimation(mFadeOutAnim);

	}
	
	private void initViewsListStates()
	{
		mBtn2BgDefault = new BitmapDrawable(mRes,
				mAssetsUtil.getNormalBitmap("btn2_bg_default.png"));

		mBtn2BgPressed = new BitmapDrawable(mRes,
				mAssetsUtil.getNormalBitmap("btn2_bg_pressed.png"));

		// The pressed entry comes first so it wins over the catch-all empty state set.
		mToMenuStates = new StateListDrawable();
		mToMenuStates.addState(new int[] { android.R.attr.state_pressed },
				mBtn2BgPressed);
		mToMenuStates.addState(new int[] {}, mBtn2BgDefault);

		mToHighScoresStates = new StateListDrawable();
		mToHighScoresStates.addState(new int[] { android.R.attr.state_pressed },
				mBtn2BgPressed);
		mToHighScoresStates.addState(new int[] {}, mBtn2BgDefault);


	}

	private void playSoundEffect() {
		// The sound preference is read on each click.
		if (isSoundOn())
			mSoundPoolUtil.playSound(R.raw.button_function);
	}

	private boolean isSoundOn() {
		return OtherPrefsUtil.getInstance(mPopActivity.getApplicationContext())
				.isSoundOn();
	}
}
