/*
 * Drives the game's main menu screen: it binds the menu's buttons, images and best-score display,
 * and routes button taps to starting or resuming a game, or to other screens. The constructor
 * loads bitmaps and builds pressed and disabled state drawables. It inflates one of two button
 * bars depending on whether GMS is in use, then wires the click and animation listeners. Leaving
 * the menu sets mNextState, reports the exit animation start, then plays three slide-out
 * animations, and only the end of mLeftOutAnim reports the state change. show() refreshes the
 * resume button, sound icon and best score before animating the menu in.
 */
package com.solvorio.games.jewelspop.states;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.common.SignInButton;
import com.solvorio.games.jewelspop.PopActivity;
import com.solvorio.games.jewelspop.R;
import com.solvorio.games.jewelspop.data.LevelInfo;
import com.solvorio.games.jewelspop.util.AssetsUtil;
import com.solvorio.games.jewelspop.util.DigitsUtil;
import com.solvorio.games.jewelspop.util.GameDataUtil;
import com.solvorio.games.jewelspop.util.GmsRelatedUtil;
import com.solvorio.games.jewelspop.util.OtherPrefsUtil;
import com.solvorio.games.jewelspop.util.ScreenUtil;
import com.solvorio.games.jewelspop.util.SoundPoolUtil;

public class MenuUIState extends UIState {

	@SuppressWarnings("unused")
	private static final String TAG = "MenuUIState";

	/**
	 * Set to the activity itself; it receives the animation start notices and the final state
	 * change.
	 */
	private OnUIStateChangeListener mUIStateListener;

	/** 音效 */
	private SoundPoolUtil mSoundPoolUtil;
	/** 图片素材管理器 */
	private AssetsUtil mAssetsUtil;
	/** 资源对象 */
	private Resources mRes;
	/** 记录数据管理器 */
	private GameDataUtil mGameData;
	/** 数字绘制工具栏 */
	private DigitsUtil mDigitsUtil;
	private GmsRelatedUtil mGmsRelatedUtil;

	/** 主菜单层本身 */
	private View mMenu;

	/** 最佳分数Bar */
	private LinearLayout mBestScoresBar;

	/** “最佳分数”图标 */
	private ImageView mBestScoresLabel;

	/** 用于绘制最佳分数的画布实例 */
	private ImageView mBestScores;
	/**
	 * Off-screen bitmap eight sample digits wide; refreshResumeButton redraws the best score into
	 * it through mBestScoreDigitCanvas and shows it in mBestScores.
	 */
	private Bitmap mBestScoreDigit;
	private Canvas mBestScoreDigitCanvas;

	/** “开始新游戏”按钮 */
	private ImageButton mNewGame;
	/** “回复最后一次游戏”按钮 */
	private ImageButton mResumeGame;

	/** 声音开关状态开位图 */
	private Bitmap mSoundOn;
	/** 声音开关状态关位图 */
	private Bitmap mSoundOff;

	private LinearLayout mImageButtons;
	private ImageButton mHighScores;
	private ImageButton mHelp;
	private ImageButton mSound;
	private ImageButton mAbout;
	private ImageButton mLeaderBoardButton;
	private SignInButton mSignInButton;

	private Button mSignOutButton;

	/**
	 * Screen to switch to once mLeftOutAnim ends; each exit path sets it before starting the
	 * animations, because the listener reads it only at animation end.
	 */
	private int mNextState;

	private View.OnClickListener mClickListener;

	private Animation mLeftInAnim;
	private Animation mRightInAnim;
	private Animation mDownInAnim;
	private Animation mLeftOutAnim;
	private Animation mRightOutAnim;
	private Animation mDownOutAnim;

	private Animation.AnimationListener mAnimListener;

	/**
	 * Shared by the New Game and Resume backgrounds; both state lists reference these same
	 * drawable instances.
	 */
	private BitmapDrawable mBtnDisabledBg;
	private BitmapDrawable mBtnPressedBg;
	private BitmapDrawable mBtnEnabledBg;

	private StateListDrawable mNewGameBtnBgStates;
	private StateListDrawable mResumeBtnBgStates;

	private BitmapDrawable mHighScoresDefault;
	private BitmapDrawable mHighScoresPressed;
	private StateListDrawable mHighScoresStates;

	private BitmapDrawable mHelpDefault;
	private BitmapDrawable mHelpPressed;
	private StateListDrawable mHelpStates;

	private BitmapDrawable mAboutDefault;
	private BitmapDrawable mAboutPressed;
	private StateListDrawable mAboutStates;

	/**
	 * Built only when GMS is in use and left null otherwise, as is the leaderboard button that
	 * shows them.
	 */
	private BitmapDrawable mGmsControllerIconDefault;
	private BitmapDrawable mGmsControllerIconPressed;
	private StateListDrawable mGmsControllerIconStates;

	public MenuUIState(PopActivity popActivity) {
		super(popActivity);

		mPopActivity = popActivity;
		mUIStateListener = popActivity;

		mAssetsUtil = AssetsUtil.getInstance(mPopActivity.getApplicationContext());
		mGameData = GameDataUtil.getInstance(mPopActivity.getApplicationContext());
		mSoundPoolUtil = SoundPoolUtil.getInstance(mPopActivity.getApplicationContext());
		mDigitsUtil = DigitsUtil.getInstance(mPopActivity.getApplicationContext());
		mGmsRelatedUtil = GmsRelatedUtil.getInstance(mPopActivity.getApplicationContext());

		mRes = mPopActivity.getApplicationContext().getResources();

		mMenu = popActivity.findViewById(R.id.menuUI);

		mBestScoresBar = (LinearLayout) mMenu.findViewById(R.id.menuBestScoreBar);

		mBestScoresLabel = (ImageView) mBestScoresBar.findViewById(R.id.menuBestScoreLabel);
		mBestScores = (ImageView) mBestScoresBar.findViewById(R.id.menuBestScore);

		// 初始化素材
		mBestScoresLabel.setImageBitmap(mAssetsUtil.getTextBitmap("menu_best_scores.png"));
		// Digit 5 is fetched only to measure one score digit; its width and height size the canvas
		// below.
		Bitmap sampleSingleDigit = mDigitsUtil.getDigits(5, DigitsUtil.DIGIT_TYPE_SCORE_DISPLAY)[0];
		int width = sampleSingleDigit.getWidth();
		int height = sampleSingleDigit.getHeight();
		// 此处做了个近似的估值：按8位数字的宽度分配画布
		mBestScoreDigit = Bitmap.createBitmap(width << 3, height, Bitmap.Config.ARGB_8888);
		mBestScoreDigitCanvas = new Canvas(mBestScoreDigit);
		// The background is resized against the digit canvas width so the score fits, see
		// adjustBgBitmap.
		BitmapDrawable bestScoreBg = new BitmapDrawable(mRes,
				adjustBgBitmap(mAssetsUtil.getNormalBitmap("menu_best_bg.png"), mBestScoreDigit));
		mBestScores.setBackgroundDrawable(bestScoreBg);

		mNewGame = (ImageButton) mMenu.findViewById(R.id.newGame);
		mResumeGame = (ImageButton) mMenu.findViewById(R.id.resumeGame);

		mSoundOn = mAssetsUtil.getNormalBitmap("sound_on.png");
		mSoundOff = mAssetsUtil.getNormalBitmap("sound_off.png");

		// Must run before the GMS branch below, which uses mGmsControllerIconStates, and before
		// the two main buttons get their backgrounds.
		this.initViewsListStates();

		mNewGame.setImageBitmap(mAssetsUtil.getTextBitmap("menu_new_game.png"));
		mNewGame.setBackgroundDrawable(mNewGameBtnBgStates);

		mResumeGame.setImageBitmap(mAssetsUtil.getTextBitmap("menu_resume.png"));
		mResumeGame.setBackgroundDrawable(mResumeBtnBgStates);

		// Exactly one of the two feature bar stubs is inflated and mImageButtons holds it, so the
		// shared buttons below are looked up inside whichever bar exists; sign-in views exist only
		// in this branch.
		if (mGmsRelatedUtil.isUseGMS()) {
			ViewStub newFeaturesBarStub = (ViewStub) mMenu.findViewById(R.id.view_stub_new_features_bar);
			mImageButtons = (LinearLayout) newFeaturesBarStub.inflate();
			mLeaderBoardButton = (ImageButton) mImageButtons.findViewById(R.id.leaderboardButton);
			mLeaderBoardButton.setImageDrawable(mGmsControllerIconStates);

			ViewStub signInBarStub = (ViewStub) mMenu.findViewById(R.id.view_stub_sign_in_bar);
			View signInBar = signInBarStub.inflate();
			mSignInButton = (SignInButton) signInBar.findViewById(R.id.sign_in_button);
			mSignOutButton = (Button) signInBar.findViewById(R.id.sign_out_button);

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sign-in leaves button visibility alone; onSignInSucceeded or onSignInFailed
					// switch it once the result arrives.
					if (v.getId() == R.id.sign_in_button) {
						mPopActivity.onSignInButtonClicked();

						playSoundEffect(R.raw.button_function);
					} else if (v.getId() == R.id.sign_out_button) {
						// Sign-out swaps the buttons back right away without waiting for any
						// callback.
						mPopActivity.onSignOutButtonClicked();

						mSignInButton.setVisibility(View.VISIBLE);
						mSignOutButton.setVisibility(View.GONE);

						playSoundEffect(R.raw.button_function);
					} else if (v.getId() == R.id.leaderboardButton) {
						mPopActivity.requestLeaderBoard();

						playSoundEffect(R.raw.button_function);
					}
				}
			};
			mSignInButton.setOnClickListener(listener);
			mSignOutButton.setOnClickListener(listener);
			mLeaderBoardButton.setOnClickListener(listener);

		} else {
			ViewStub originalFeaturesBarStub = (ViewStub) mMenu.findViewById(R.id.view_stub_original_features_bar);
			mImageButtons = (LinearLayout) originalFeaturesBarStub.inflate();
		}

		mHighScores = (ImageButton) mImageButtons.findViewById(R.id.highScoreButton);
		mHelp = (ImageButton) mImageButtons.findViewById(R.id.helpButton);
		mSound = (ImageButton) mImageButtons.findViewById(R.id.soundButton);
		mAbout = (ImageButton) mImageButtons.findViewById(R.id.aboutButton);

		mHighScores.setImageDrawable(mHighScoresStates);
		mHelp.setImageDrawable(mHelpStates);
		mAbout.setImageDrawable(mAboutStates);

		// Until a button is pressed, the target state is the level target screen, the same one used
		// by new game and resume.
		mNextState = PopActivity.STATE_LEVEL_TARGET_INFO;

		mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.newGame:
					// A finished or never-started game is replaced without asking; a game in
					// progress goes through the activity's confirm dialog instead.
					if (isLastGameFinished()) {
						newGame();
					} else {
						mPopActivity.showNewGameConfirmDialog();
					}

					playSoundEffect(R.raw.button_common);

					break;
				case R.id.resumeGame:
					resumeGame();

					playSoundEffect(R.raw.button_common);
					break;
				case R.id.highScoreButton:
					mNextState = PopActivity.STATE_HIGH_SCORES;
					// The menu passes its own state id when starting its exit animation.
					mUIStateListener.onStartAnimOut(PopActivity.STATE_MENU);
					// All three slide-outs start together, but only mLeftOutAnim carries the
					// listener that switches to mNextState.
					mNewGame.startAnimation(mLeftOutAnim);
					mResumeGame.startAnimation(mRightOutAnim);
					mImageButtons.startAnimation(mDownOutAnim);

					playSoundEffect(R.raw.button_function);

					break;
				case R.id.soundButton:
					// The preference is flipped before the click sound plays, so turning sound off
					// is silent and turning it on plays the click; the icon is chosen from the old
					// value, so on before means the off icon now.
					boolean isSoundOn = isSoundOn();

					OtherPrefsUtil otherPrefsUtil = OtherPrefsUtil.getInstance(mPopActivity
							.getApplicationContext());
					otherPrefsUtil.saveSoundOption(!isSoundOn);

					mSound.setImageBitmap(isSoundOn ? mSoundOff : mSoundOn);

					playSoundEffect(R.raw.button_function);

					break;
				case R.id.helpButton:
					mNextState = PopActivity.STATE_HELP;
					mUIStateListener.onStartAnimOut(PopActivity.STATE_MENU);
					mNewGame.startAnimation(mLeftOutAnim);
					mResumeGame.startAnimation(mRightOutAnim);
					mImageButtons.startAnimation(mDownOutAnim);
					playSoundEffect(R.raw.button_function);
					break;
				// About opens a dialog and keeps the menu in place, so mNextState and the
				// animations stay untouched.
				case R.id.aboutButton:
					mPopActivity.showAboutDialog();
					playSoundEffect(R.raw.button_function);
				}

			}

		};

		mNewGame.setOnClickListener(mClickListener);
		mResumeGame.setOnClickListener(mClickListener);
		mSound.setOnClickListener(mClickListener);
		mHelp.setOnClickListener(mClickListener);
		mHighScores.setOnClickListener(mClickListener);
		mAbout.setOnClickListener(mClickListener);

		// 初始化进出动画
		mLeftInAnim = AnimationUtils.loadAnimation(mPopActivity, R.anim.left_in);
		mRightInAnim = AnimationUtils.loadAnimation(mPopActivity, R.anim.right_in);
		mDownInAnim = AnimationUtils.loadAnimation(mPopActivity, R.anim.down_in);
		mLeftOutAnim = AnimationUtils.loadAnimation(mPopActivity, R.anim.left_out);
		mRightOutAnim = AnimationUtils.loadAnimation(mPopActivity, R.anim.right_out);
		mDownOutAnim = AnimationUtils.loadAnimation(mPopActivity, R.anim.down_out);

		mAnimListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// do nothing
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// do nothing
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 目前只有mNewGame.mLeftOut使用了
				if (animation == mLeftOutAnim) {
					mUIStateListener.onUIStateChange(mNextState);
				}
			}
		};

		// Only the left slide-out gets the listener, so each exit reports one state change rather
		// than three.
		mLeftOutAnim.setAnimationListener(mAnimListener);

	}

	public void onSignInFailed() {
		// The sign-in views are null unless GMS is in use, hence the guard.
		if (mGmsRelatedUtil.isUseGMS()) {
			// Sign in has failed. So show the user the sign-in button.
			mSignInButton.setVisibility(View.VISIBLE);
			mSignOutButton.setVisibility(View.GONE);
		}
	}

	public void onSignInSucceeded() {
		if (mGmsRelatedUtil.isUseGMS()) {
			// show sign-out button, hide the sign-in button
			mSignInButton.setVisibility(View.GONE);
			mSignOutButton.setVisibility(View.VISIBLE);
		}
	}

	public void newGame() {
		// Starts the new game on the activity's working thread before the exit animation begins.
		mPopActivity.startWorkingThreadNewGame();

		mNextState = PopActivity.STATE_LEVEL_TARGET_INFO;
		mUIStateListener.onStartAnimOut(PopActivity.STATE_MENU);
		mNewGame.startAnimation(mLeftOutAnim);
		mResumeGame.startAnimation(mRightOutAnim);
		mImageButtons.startAnimation(mDownOutAnim);
	}

	private void resumeGame() {
		// Restores the saved game state, then runs the same exit sequence that newGame uses.
		mPopActivity.restoreWorkingThreadGameState();

		mNextState = PopActivity.STATE_LEVEL_TARGET_INFO;
		mUIStateListener.onStartAnimOut(PopActivity.STATE_MENU);
		mNewGame.startAnimation(mLeftOutAnim);
		mResumeGame.startAnimation(mRightOutAnim);
		mImageButtons.startAnimation(mDownOutAnim);
	}

	@Override
	public void show() {
		// Refresh first so the menu appears with current saved data and the current sound
		// preference.
		this.refreshResumeButton();
		this.showView(mMenu);

		mUIStateListener.onStartAnimIn(PopActivity.STATE_MENU);
		mNewGame.startAnimation(mLeftInAnim);
		mResumeGame.startAnimation(mRightInAnim);
		mImageButtons.startAnimation(mDownInAnim);
	}

	@Override
	public void hide() {
		this.hideView(mMenu);
	}

	@Override
	public int toUIStateId() {
		return PopActivity.STATE_MENU;
	}

	@Override
	public void handleBackKey() {
		// close the activity directly
		mPopActivity.finish();
	}

	/**
	 * 判断最后一次的游戏是否已经结束
	 */
	private boolean isLastGameFinished() {
		// True means nothing to resume. A fresh stage 1 with zero score is true. A brand-new later
		// stage is false once the total reached the previous level's target, e.g. at stage 3 with
		// getLevelTarget(2) returning 1000, a score of 1500 gives false and 800 gives true. A
		// stage already under way is always false.
		boolean result = true;

		GameDataUtil gameData = GameDataUtil.getInstance(mPopActivity);

		boolean isBrandNewStage = gameData.isNeedBrandNewStage();
		int stage = gameData.getCurrentStageNumber();
		int currentScores = gameData.getTotalScoreDestValue();

		if (!isBrandNewStage || (stage != 1) || (currentScores != 0)) {
			if (isBrandNewStage) {
				int lastStageTargetScore;

				if (stage > 1) {
					lastStageTargetScore = LevelInfo.getLevelTarget(stage - 1);
				} else {
					lastStageTargetScore = 0;
				}

				if (currentScores >= lastStageTargetScore) {
					result = false;
				}
			} else {
				result = false;
			}
		}

		return result;
	}

	private void playSoundEffect(int raw) {
		if (isSoundOn()) {
			mSoundPoolUtil.playSound(raw);
		}
	}

	private boolean isSoundOn() {
		OtherPrefsUtil otherPrefsUtil = OtherPrefsUtil.getInstance(mPopActivity.getApplicationContext());

		return otherPrefsUtil.isSoundOn();
	}

	private void refreshResumeButton() {
		if (isSoundOn()) {
			mSound.setImageBitmap(mSoundOn);
		} else {
			mSound.setImageBitmap(mSoundOff);
		}

		if (isLastGameFinished()) {
			// Resume is enabled only while isLastGameFinished reports a game in progress.
			mResumeGame.setEnabled(false);
		} else {
			mResumeGame.setEnabled(true);
		}

		int[][] highScores = mGameData.getHighScores();
		int currScore = mGameData.getTotalScoreDestValue();
		// Shows the larger of the second entry in the first high-score row and the current total,
		// so a running game above the stored record is shown as the best.
		int bestScore = Math.max(highScores[0][1], currScore);

		Bitmap[] scoreDigits = mDigitsUtil.getDigits(bestScore, DigitsUtil.DIGIT_TYPE_SCORE_DISPLAY);

		// Clear to transparent first; the canvas is reused, and a shorter number would otherwise
		// leave old digits visible.
		mBestScoreDigitCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

		// 数字在画布中水平居中
		int marginLeft = mBestScoreDigit.getWidth();
		for (Bitmap b : scoreDigits) {
			marginLeft -= b.getWidth();
		}

		marginLeft >>= 1;

		for (int i = 0; i < scoreDigits.length; i++) {
			mBestScoreDigitCanvas.drawBitmap(scoreDigits[i], marginLeft, 0, null);
			marginLeft += scoreDigits[i].getWidth();
		}
		mBestScores.setImageBitmap(mBestScoreDigit);
	}

	private void initViewsListStates() {
		mBtnDisabledBg = new BitmapDrawable(mRes, mAssetsUtil.getNormalBitmap("btn_bg_disabled.png"));
		mBtnPressedBg = new BitmapDrawable(mRes, mAssetsUtil.getNormalBitmap("btn_bg_pressed.png"));
		mBtnEnabledBg = new BitmapDrawable(mRes, mAssetsUtil.getNormalBitmap("btn_bg_default.png"));

		mHighScoresDefault = new BitmapDrawable(mRes, mAssetsUtil.getNormalBitmap("high_scores_default.png"));
		mHighScoresPressed = new BitmapDrawable(mRes, mAssetsUtil.getNormalBitmap("high_scores_pressed.png"));
		mHelpDefault = new BitmapDrawable(mRes, mAssetsUtil.getNormalBitmap("help_default.png"));
		mHelpPressed = new BitmapDrawable(mRes, mAssetsUtil.getNormalBitmap("help_pressed.png"));
		mAboutDefault = new BitmapDrawable(mRes, mAssetsUtil.getNormalBitmap("about_default.png"));
		mAboutPressed = new BitmapDrawable(mRes, mAssetsUtil.getNormalBitmap("about_pressed.png"));

		// In a StateListDrawable the first matching entry wins, so disabled is listed before
		// pressed, and the empty set goes last as the default.
		mNewGameBtnBgStates = new StateListDrawable();
		mNewGameBtnBgStates.addState(new int[] { -android.R.attr.state_enabled }, mBtnDisabledBg);
		mNewGameBtnBgStates.addState(new int[] { android.R.attr.state_pressed }, mBtnPressedBg);
		mNewGameBtnBgStates.addState(new int[] {}, mBtnEnabledBg);

		mResumeBtnBgStates = new StateListDrawable();
		mResumeBtnBgStates.addState(new int[] { -android.R.attr.state_enabled }, mBtnDisabledBg);
		mResumeBtnBgStates.addState(new int[] { android.R.attr.state_pressed }, mBtnPressedBg);
		mResumeBtnBgStates.addState(new int[] {}, mBtnEnabledBg);

		mHighScoresStates = new StateListDrawable();
		mHighScoresStates.addState(new int[] { android.R.attr.state_pressed }, mHighScoresPressed);
		mHighScoresStates.addState(new int[] {}, mHighScoresDefault);

		mHelpStates = new StateListDrawable();
		mHelpStates.addState(new int[] { android.R.attr.state_pressed }, mHelpPressed);
		mHelpStates.addState(new int[] {}, mHelpDefault);

		mAboutStates = new StateListDrawable();
		mAboutStates.addState(new int[] { android.R.attr.state_pressed }, mAboutPressed);
		mAboutStates.addState(new int[] {}, mAboutDefault);

		if (mGmsRelatedUtil.isUseGMS()) {
			mGmsControllerIconDefault = new BitmapDrawable(mRes,
					mAssetsUtil.getNormalBitmap("gms_controller_icon_default.png"));
			mGmsControllerIconPressed = new BitmapDrawable(mRes,
					mAssetsUtil.getNormalBitmap("gms_controller_icon_pressed.png"));
			mGmsControllerIconStates = new StateListDrawable();
			mGmsControllerIconStates.addState(new int[] { android.R.attr.state_pressed }, mGmsControllerIconPressed);
			mGmsControllerIconStates.addState(new int[] {}, mGmsControllerIconDefault);
		}

	}

	/**
	 * Keeps the score background at least as wide as the digit canvas and, when room allows, no
	 * wider than the screen width minus a scaled 15 px padding and the label width. Example:
	 * screen 480, scale 1, label 100 gives a 365 px limit, so with a 160 px canvas a 400 px
	 * background shrinks to 365 and a 300 px one is kept. If the limit is at most the canvas
	 * width, the background is scaled to exactly the canvas width. Height never changes.
	 */
	private Bitmap adjustBgBitmap(Bitmap bgBitmap, Bitmap bestScoreDigit) {
		if ((mAssetsUtil != null) && (bestScoreDigit != null)) {
			int minBgWidth = bestScoreDigit.getWidth();

			ScreenUtil su = ScreenUtil.getInstance(mPopActivity.getApplicationContext());
			int screenWidth = su.getSurfaceWidth();
			int totalPadding = Math.round(15f * su.getResolutionScale());
			Bitmap bestScoreLabel = mAssetsUtil.getTextBitmap("menu_best_scores.png");
			int maxBgWidth = screenWidth - totalPadding - bestScoreLabel.getWidth();

			if (maxBgWidth > minBgWidth) {
				if (bgBitmap.getWidth() > maxBgWidth) {
					bgBitmap = Bitmap.createScaledBitmap(bgBitmap, maxBgWidth, bgBitmap.getHeight(), true);
				}
			} else {
				bgBitmap = Bitmap.createScaledBitmap(bgBitmap, minBgWidth, bgBitmap.getHeight(), true);
			}
		}

		return bgBitmap;
	}

}
