/*
 * Fills and animates the level-passed summary panel. setLevelPassedResults writes the scores and
 * builds the level number image from per-digit bitmaps, and show fades the panel in. Each exit
 * (either button or the back key) sets mNextState and then starts the shared fade-out. When the
 * fade-out ends, its listener reads mNextState to tell the activity which state comes next, so the
 * target state must be set before the animation starts. Only an exit to the menu also shows the
 * interstitial ad and submits the score.
 */
package com.solvorio.games.jewelspop.states;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.solvorio.games.jewelspop.util.DigitsUtil;
import com.solvorio.games.jewelspop.util.OtherPrefsUtil;
import com.solvorio.games.jewelspop.util.SoundPoolUtil;

/**
 * Screen shown after a level is passed, with its target score, total score and jewels left. Its
 * buttons lead to the menu or the next level's target screen.
 */
public class LevelPassedStatsUIState extends UIState {
	/**
	 * Set to the activity itself, which receives the next state id when the fade-out finishes.
	 */
	private OnUIStateChangeListener mUIStateListener;
	private SoundPoolUtil mSoundPoolUtil;
	private Resources mRes;
	private AssetsUtil mAssetsUtil;

	private View mLevelPassedStats;
	private ImageView mStageLabelImg;
	private ImageView mStageNumberImg;
	private TextView mTargetScoreLabel;
	private TextView mTargetScore;
	private TextView mTotalScore;
	private TextView mJewelsLeftNumber;
	private Button mToMenu;
	private Button mNext;

	/**
	 * Written by the click handler and handleBackKey, and read by the fade-out end listener.
	 */
	private int mNextState;
	private View.OnClickListener mClickListener;
	private Animation mFadeInAnim;
	private Animation mFadeOutAnim;
	private Animation.AnimationListener mAnimListener;
	
	private int mLevelNum;
	private int mTargetPoints;
	private int mTotalPoints;
	private int mBlocksRemaining;
	/**
	 * Holds either the single digit bitmap from DigitsUtil or a newly drawn strip of several
	 * digits.
	 */
	private Bitmap mLevelNumberBitmap;

	/**
	 * One default drawable and one pressed drawable are shared by the state lists of both buttons.
	 */
	private BitmapDrawable mBtn2BgDefault;
	private BitmapDrawable mBtn2BgPressed;
	private StateListDrawable mToMenuStates;
	private StateListDrawable mNextStates;

	public LevelPassedStatsUIState(PopActivity popActivity) {
		super(popActivity);

		mUIStateListener = popActivity;
		mSoundPoolUtil = SoundPoolUtil.getInstance(popActivity.getApplicationContext());
		Resources res = mRes = popActivity.getResources();
		mAssetsUtil = AssetsUtil.getInstance(popActivity.getApplicationContext());

		mLevelPassedStats = popActivity.findViewById(R.id.lvlPassedStatsUI);
		mStageLabelImg = (ImageView) mLevelPassedStats.findViewById(R.id.levelPassedStageLabelImg);
		mStageNumberImg = (ImageView) mLevelPassedStats.findViewById(R.id.LevelPassedStageNumberImg);
		mTargetScoreLabel = (TextView) mLevelPassedStats.findViewById(R.id.targetScoreLabel);
		mTargetScore = (TextView) mLevelPassedStats.findViewById(R.id.targetLevelScore);
		mTotalScore = (TextView) mLevelPassedStats.findViewById(R.id.totalScore);
		mJewelsLeftNumber = (TextView) mLevelPassedStats.findViewById(R.id.jewelsRemainingNumber);
		mToMenu = (Button) mLevelPassedStats.findViewById(R.id.toMenu);
		mNext = (Button) mLevelPassedStats.findViewById(R.id.nextLevel);

		mStageLabelImg.setImageBitmap(mAssetsUtil.getTextBitmap("level.png"));
		mTargetScoreLabel.setText(new StringBuilder(
				res.getString(R.string.target_score_label)).append(res.getString(R.string.colon)).toString());
		
		// Must run before the setBackgroundDrawable calls, which would otherwise receive null
		// state lists.
		initViewsListStates();
		mToMenu.setBackgroundDrawable(mToMenuStates);
		mNext.setBackgroundDrawable(mNextStates);

		// The menu is the default, so a fade-out that no button started still leads there.
		mNextState = PopActivity.STATE_MENU;
		mClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.toMenu:
					mNextState = PopActivity.STATE_MENU;
					mLevelPassedStats.startAnimation(mFadeOutAnim);
					break;
				case R.id.nextLevel:
					mNextState = PopActivity.STATE_LEVEL_TARGET_INFO;
					// The working-thread game state is restored now, but the switch to that state
					// waits until the fade-out ends.
					mPopActivity.restoreWorkingThreadGameState();
					mLevelPassedStats.startAnimation(mFadeOutAnim);
					break;
				}
				
				// Runs for every click that reaches this listener, including ids that match
				// neither case.
				playSoundEffect();
			} // onClick()
		}; // OnClickListener

		mToMenu.setOnClickListener(mClickListener);
		mNext.setOnClickListener(mClickListener);

		mFadeInAnim = AnimationUtils.loadAnimation(mPopActivity,
				R.anim.fade_in);
		mFadeOutAnim = AnimationUtils.loadAnimation(mPopActivity,
				R.anim.fade_out);
		mAnimListener = new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				// An end event from any other animation is ignored.
				if (animation == mFadeOutAnim) {
					// The state change is requested before the ad and score calls run.
					mUIStateListener.onUIStateChange(mNextState);
					
					// The interstitial ad and score submission happen only on the way to the menu,
					// whether from the menu button or the back key.
					if(mNextState == PopActivity.STATE_MENU) {
						popActivity.showInterstitialAd();
						popActivity.submitScore();
					}
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		}; // AnimationListener
		mFadeOutAnim.setAnimationListener(mAnimListener);
	}

	/**
	 * Stores the stats and updates the text views at once, then builds the level image from
	 * DigitsUtil bitmaps of the level-passed stats type.
	 */
	public void setLevelPassedResults(int level, int targetPoints,
			int totalPoints, int jewelsLeft) {
		mLevelNum = level;
		mTargetPoints = targetPoints;
		mTotalPoints = totalPoints;
		mBlocksRemaining = jewelsLeft;

		mTargetScore.setText(String.valueOf(mTargetPoints));
		mTotalScore.setText(String.valueOf(mTotalPoints));
		mJewelsLeftNumber.setText(String.valueOf(mBlocksRemaining));

		DigitsUtil digitUtil = DigitsUtil.getInstance(mPopActivity);
		Bitmap[] digits = digitUtil.getDigits(mLevelNum,
				DigitsUtil.DIGIT_TYPE_LEVEL_PASSED_STATS_DISPLAY);

		// With no digits, the text values are still updated but the previous level image stays in
		// place.
		if (digits == null || digits.length == 0) {
			return;
		}

		// A one-digit level uses the digit bitmap directly, without copying it.
		if (digits.length == 1) {
			mLevelNumberBitmap = digits[0];
			mStageNumberImg.setImageBitmap(mLevelNumberBitmap);
		} else {
			int total = digits.length;
			// digit cell size is taken from the "0" digit image
			Bitmap sample = mAssetsUtil.getNormalBitmap("digit_level_stats_0.png");
			int bitmapWidth = sample.getWidth();
			int bitmapHeight = sample.getHeight();
			// The width is the digit count times the sample width; for example, level 12 with
			// 40-pixel-wide digits gives an 80-pixel-wide strip, as tall as the sample. Every
			// digit is placed as if it were the same size as the "0" image.
			mLevelNumberBitmap = Bitmap.createBitmap(total * bitmapWidth,
					bitmapHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mLevelNumberBitmap);
			int localWidth = 0;
			// Digits are drawn left to right at steps of the sample width, in the order DigitsUtil
			// returns them.
			for (int i = 0; i < total; ++i) {
				canvas.drawBitmap(digits[i], localWidth, 0, null);
				localWidth += bitmapWidth;
			} // for

			mStageNumberImg.setImageBitmap(mLevelNumberBitmap);
		}
	}

	/**
	 * The stats must be set beforehand, because show does not refresh any views.
	 */
	public void show() {
		showView(mLevelPassedStats);
		mLevelPassedStats.startAnimation(mFadeInAnim);
	}

	public void hide() {
		hideView(mLevelPassedStats);
	}

	@Override
	public int toUIStateId() {
		return PopActivity.STATE_LEVEL_PASSED_STATISTICS;
	}

	@Override
	public void handleBackKey() {
		// Behaves like the menu button but plays no sound; the fade-out listener then still shows
		// the ad and submits the score.
		mNextState = PopActivity.STATE_MENU;
		mLevelPassedStats.startAnimation(mFadeOutAnim);
	}
	
	/**
	 * The pressed state is added first because a StateListDrawable uses the first matching entry,
	 * and the empty state set matches every state.
	 */
	private void initViewsListStates() {
		mBtn2BgDefault = new BitmapDrawable(mRes,
				mAssetsUtil.getNormalBitmap("btn2_bg_default.png"));
		mBtn2BgPressed = new BitmapDrawable(mRes,
				mAssetsUtil.getNormalBitmap("btn2_bg_pressed.png"));

		mToMenuStates = new StateListDrawable();
		mToMenuStates.addState(new int[] { android.R.attr.state_pressed }, mBtn2BgPressed);
		mToMenuStates.addState(new int[] {}, mBtn2BgDefault);
		
		mNextStates = new StateListDrawable();
		mNextStates.addState(new int[] { android.R.attr.state_pressed }, mBtn2BgPressed);
		mNextStates.addState(new int[] {}, mBtn2BgDefault);
	}
	
	private void playSoundEffect() {
		if (isSoundOn()) {
			mSoundPoolUtil.playSound(R.raw.button_function);
		}
	}

	/**
	 * Reads the preference on each call, so a change applies from the next click.
	 */
	private boolean isSoundOn() {
		return OtherPrefsUtil.getInstance(mPopActivity.getApplicationContext()).isSoundOn();
	}

}
