/*
 * Shows ten ranked stage-and-score rows, recomputed on every show, plus a share button.
 * refreshContents reads the current total score and stage from GameDataUtil and lowers the stage
 * by one when a brand new stage is pending. It passes both values to
 * WorkingThread.generateNewHighScores and copies the returned table into the ten text-view pairs.
 * The share button builds a plain-text send intent from the rank-1 score currently displayed and
 * opens a chooser. The back key starts a fade-out whose end callback requests the menu state.
 */
package com.solvorio.games.jewelspop.states;

import android.content.Intent;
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
import com.solvorio.games.jewelspop.WorkingThread;
import com.solvorio.games.jewelspop.util.AssetsUtil;
import com.solvorio.games.jewelspop.util.GameDataUtil;
import com.solvorio.games.jewelspop.util.OtherPrefsUtil;
import com.solvorio.games.jewelspop.util.SoundPoolUtil;

/**
 * High scores screen, with ten rows of stage and score plus a share button. The back
 * key always fades out to the main menu, whichever state opened this screen.
 */
public class HighScoresUIState extends UIState {
	private View mHighScores;
	private ImageView mHighScoresImg;
	private OnUIStateChangeListener mUIStateListener;
	/**
	 * Each rank has a stage and a score view. Rank n is filled from row n-1 of the high-score
	 * table, with column 0 as the stage and column 1 as the score.
	 */
	private TextView mRank1Score;
	private TextView mRank1Stage;
	private TextView mRank2Score;
	private TextView mRank2Stage;
	private TextView mRank3Score;
	private TextView mRank3Stage;
	private TextView mRank4Score;
	private TextView mRank4Stage;
	private TextView mRank5Score;
	private TextView mRank5Stage;
	private TextView mRank6Score;
	private TextView mRank6Stage;
	private TextView mRank7Score;
	private TextView mRank7Stage;
	private TextView mRank8Score;
	private TextView mRank8Stage;
	private TextView mRank9Score;
	private TextView mRank9Stage;
	private TextView mRank10Score;
	private TextView mRank10Stage;
	private View.OnClickListener mClickListener;
	private SoundPoolUtil mSoundPoolUtil;
	private Resources mRes;
	private AssetsUtil mAssetsUtil;
	private Button mShareScore;
	private BitmapDrawable mBtn2BgDefault;
	private BitmapDrawable mBtn2BgPressed;
	private StateListDrawable mShareScoresStates;
	private Animation mFadeInAnim;
	private Animation mFadeOutAnim;
	private Animation.AnimationListener mAnimListener;

	public HighScoresUIState(PopActivity popActivity) {
		super(popActivity);
		mUIStateListener = popActivity;
		mSoundPoolUtil = SoundPoolUtil.getInstance(popActivity
				.getApplicationContext());
		mRes = popActivity.getResources();
		mAssetsUtil = AssetsUtil.getInstance(popActivity
				.getApplicationContext());
		mHighScores = popActivity.findViewById(R.id.highScoresUI);
		mHighScoresImg = (ImageView) mHighScores
				.findViewById(R.id.highScoresImg);
		mShareScore = (Button) mHighScores.findViewById(R.id.shareScore);
		mRank1Score = (TextView) mHighScores.findViewById(R.id.rankScore1);
		mRank1Stage = (TextView) mHighScores.findViewById(R.id.rankStage1);
		mRank2Score = (TextView) mHighScores.findViewById(R.id.rankScore2);
		mRank2Stage = (TextView) mHighScores.findViewById(R.id.rankStage2);
		mRank3Score = (TextView) mHighScores.findViewById(R.id.rankScore3);
		mRank3Stage = (TextView) mHighScores.findViewById(R.id.rankStage3);
		mRank4Score = (TextView) mHighScores.findViewById(R.id.rankScore4);
		mRank4Stage = (TextView) mHighScores.findViewById(R.id.rankStage4);
		mRank5Score = (TextView) mHighScores.findViewById(R.id.rankScore5);
		mRank5Stage = (TextView) mHighScores.findViewById(R.id.rankStage5);
		mRank6Score = (TextView) mHighScores.findViewById(R.id.rankScore6);
		mRank6Stage = (TextView) mHighScores.findViewById(R.id.rankStage6);
		mRank7Score = (TextView) mHighScores.findViewById(R.id.rankScore7);
		mRank7Stage = (TextView) mHighScores.findViewById(R.id.rankStage7);
		mRank8Score = (TextView) mHighScores.findViewById(R.id.rankScore8);
		mRank8Stage = (TextView) mHighScores.findViewById(R.id.rankStage8);
		mRank9Score = (TextView) mHighScores.findViewById(R.id.rankScore9);
		mRank9Stage = (TextView) mHighScores.findViewById(R.id.rankStage9);
		mRank10Score = (TextView) mHighScores.findViewById(R.id.rankScore10);
		mRank10Stage = (TextView) mHighScores.findViewById(R.id.rankStage10);

		mHighScoresImg.setImageBitmap(mAssetsUtil
				.getTextBitmap("high_scores.png"));

		initViewsListStates();
		mShareScore.setBackgroundDrawable(mShareScoresStates);

		mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch(v.getId())
				{
				case R.id.shareScore:
					// The send intent carries the app name as its subject. Its text is the
					// best-score label, the colon resource, a space, the rank-1 score, " -- ", the
					// app name and " :)". With a top score of 5400, the text reads label, colon, "
					// 5400 -- ", app name, " :)".
					Intent share = new Intent();
					share.setAction(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_SUBJECT, mPopActivity.getString(R.string.app_name));
					StringBuilder sb = new StringBuilder();
					sb.append(mPopActivity.getString(R.string.best_score_img)).append(mPopActivity.getString(R.string.colon))
					.append(" ").append(mRank1Score.getText()).append(" -- ").append(mPopActivity.getString(R.string.app_name)).append(" :)");
					String bestScore = sb.toString();
					share.putExtra(Intent.EXTRA_TEXT, bestScore);
					// createChooser asks the user to pick a target app each time instead of
					// reusing a default.
					mPopActivity.startActivity(Intent.createChooser(share, mPopActivity.getString(R.string.app_name)));
					
					break;
				}
				// The click sound is played after the chooser activity has been started.
				playSoundEffect();

			}
		};

		mShareScore.setOnClickListener(mClickListener);

		mFadeInAnim = AnimationUtils.loadAnimation(mPopActivity,
				R.anim.fade_in);
		mFadeOutAnim = AnimationUtils.loadAnimation(mPopActivity,
				R.anim.fade_out);
		mAnimListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (animation == mFadeOutAnim) {
					// back to the main menu
					mUIStateListener.onUIStateChange(PopActivity.STATE_MENU);
				}

			}
		};
		mFadeOutAnim.setAnimationListener(mAnimListener);

	}

	@Override
	public void show() {
		// The rows are refreshed before the view becomes visible, so the fade-in never shows stale
		// values.
		refreshContents();

		showView(mHighScores);
		mHighScores.startAnimation(mFadeInAnim);

	}

	@Override
	public void hide() {
		hideView(mHighScores);

	}

	@Override
	public void handleBackKey() {

		// The menu switch happens in the fade-out end callback, not here.
		mHighScores.startAnimation(mFadeOutAnim);

	}

	@Override
	public int toUIStateId() {
		return PopActivity.STATE_HIGH_SCORES;
	}
	
	private void refreshContents()
	{
		GameDataUtil gdUtil = GameDataUtil.getInstance(mPopActivity);
    	// The current game's total score is combined with the stored high scores below.
    	int scores = gdUtil.getTotalScoreDestValue();
    	
    	// A brand new stage has not been played yet, so the
    	// previous stage is the one reached.
    	int stage = gdUtil.getCurrentStageNumber();
    	boolean isBrandNewStage = gdUtil.isNeedBrandNewStage();
    	// For example, stage 5 with a brand new stage pending becomes 4. Stage 1 is never lowered,
    	// so this adjustment cannot produce 0.
    	if (isBrandNewStage && stage > 1) {
			stage--;
		}
    	// The table is indexed as [rank][0 = stage, 1 = score]. The lines below read exactly ten
    	// rows of two columns, so a shorter table would throw ArrayIndexOutOfBoundsException.
    	int[][] newScoresWithCurrGame = WorkingThread.generateNewHighScores(gdUtil, stage, scores);
        
    	mRank1Stage.setText(String.valueOf(newScoresWithCurrGame[0][0]));
        mRank1Score.setText(String.valueOf(newScoresWithCurrGame[0][1]));
        mRank2Stage.setText(String.valueOf(newScoresWithCurrGame[1][0]));
        mRank2Score.setText(String.valueOf(newScoresWithCurrGame[1][1]));
        mRank3Stage.setText(String.valueOf(newScoresWithCurrGame[2][0]));
        mRank3Score.setText(String.valueOf(newScoresWithCurrGame[2][1]));
        mRank4Stage.setText(String.valueOf(newScoresWithCurrGame[3][0]));
        mRank4Score.setText(String.valueOf(newScoresWithCurrGame[3][1]));
        mRank5Stage.setText(String.valueOf(newScoresWithCurrGame[4][0]));
        mRank5Score.setText(String.valueOf(newScoresWithCurrGame[4][1]));
        mRank6Stage.setText(String.valueOf(newScoresWithCurrGame[5][0]));
        mRank6Score.setText(String.valueOf(newScoresWithCurrGame[5][1]));
        mRank7Stage.setText(String.valueOf(newScoresWithCurrGame[6][0]));
        mRank7Score.setText(String.valueOf(newScoresWithCurrGame[6][1]));
        mRank8Stage.setText(String.valueOf(newScoresWithCurrGame[7][0]));
        mRank8Score.setText(String.valueOf(newScoresWithCurrGame[7][1]));
        mRank9Stage.setText(String.valueOf(newScoresWithCurrGame[8][0]));
        mRank9Score.setText(String.valueOf(newScoresWithCurrGame[8][1]));
        mRank10Stage.setText(String.valueOf(newScoresWithCurrGame[9][0]));
        mRank10Score.setText(String.valueOf(newScoresWithCurrGame[9][1]));
	}
	
	private void initViewsListStates()
	{
		mBtn2BgDefault = new BitmapDrawable(mRes,
				mAssetsUtil.getNormalBitmap("btn2_bg_default.png"));

		mBtn2BgPressed = new BitmapDrawable(mRes,
				mAssetsUtil.getNormalBitmap("btn2_bg_pressed.png"));

		// The pressed entry precedes the catch-all empty state set, since a StateListDrawable uses
		// the first entry that matches.
		mShareScoresStates = new StateListDrawable();
		mShareScoresStates.addState(new int[] { android.R.attr.state_pressed },
				mBtn2BgPressed);
		mShareScoresStates.addState(new int[] {}, mBtn2BgDefault);


	}

	private void playSoundEffect() {
		// The sound preference is read on each click, so toggling it takes effect immediately.
		if (isSoundOn())
			mSoundPoolUtil.playSound(R.raw.button_function);
	}

	private boolean isSoundOn() {
		return OtherPrefsUtil.getInstance(mPopActivity.getApplicationContext())
				.isSoundOn();
	}

}
