/*
 * Builds a two-button confirmation overlay on top of the running game from views already in the
 * activity's layout, and gives both buttons a pressed/default background. One click listener
 * routes by view id. Resume asks the activity to switch back to the running state. Quit saves the
 * game state, requests the menu state, and then asks the activity for an interstitial ad and a
 * score submission. Each click then plays the button sound if the sound preference is on.
 */
package com.solvorio.games.jewelspop.states;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;

import com.solvorio.games.jewelspop.PopActivity;
import com.solvorio.games.jewelspop.R;
import com.solvorio.games.jewelspop.util.AssetsUtil;
import com.solvorio.games.jewelspop.util.OtherPrefsUtil;
import com.solvorio.games.jewelspop.util.SoundPoolUtil;

/**
 * Confirmation overlay shown while a game is running. Resume returns to the running game and quit
 * goes to the menu.
 */
public class ExitRunningConfirmUIState extends UIState {
	private Button mResume;
	private Button mQuit;
	private View mExitRunningConfirm;
	private OnUIStateChangeListener mUIStateListener;
	private View.OnClickListener mClickListener;
	private SoundPoolUtil mSoundPoolUtil;
	private Resources mRes;
	private AssetsUtil mAssetsUtil;
	private BitmapDrawable mBtn2BgDefault;
	private BitmapDrawable mBtn2BgPressed;
	private StateListDrawable mResumeStates;
	private StateListDrawable mQuitStates;
	
	public ExitRunningConfirmUIState(final PopActivity popActivity) {
		super(popActivity);
		mSoundPoolUtil = SoundPoolUtil.getInstance(popActivity.getApplicationContext());
		mRes = popActivity.getResources();
		mAssetsUtil = AssetsUtil.getInstance(popActivity.getApplicationContext());
		mExitRunningConfirm = popActivity.findViewById(R.id.exitRunningConfirmUI);
		mResume = (Button)mExitRunningConfirm.findViewById(R.id.resumeRunning);
		mQuit = (Button)mExitRunningConfirm.findViewById(R.id.quitRunning);
		initViewsListStates();
		
		mResume.setBackgroundDrawable(mResumeStates);
		mQuit.setBackgroundDrawable(mQuitStates);
		// The activity itself receives state-change requests, so PopActivity must implement
		// OnUIStateChangeListener.
		mUIStateListener = popActivity;
		mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch(v.getId())
				{
				case R.id.resumeRunning:
					// back to the running game
					mUIStateListener.onUIStateChange(PopActivity.STATE_RUNNING);
					break;
				case R.id.quitRunning:
					// Only the quit path saves the working thread's game state, and it does so
					// before the menu switch is requested; resume leaves the stored state
					// untouched.
					saveGameProgress();
					// back to the main menu
					mUIStateListener.onUIStateChange(PopActivity.STATE_MENU);
					popActivity.showInterstitialAd();
                    popActivity.submitScore();
					break;
				}
				// The sound is played after the state change has been requested, for both buttons
				// alike.
				playSoundEffect();
				
			}
			
		};
		
		mResume.setOnClickListener(mClickListener);
		mQuit.setOnClickListener(mClickListener);
	}
	@Override
	public void show() {
		showView(mExitRunningConfirm);

	}

	@Override
	public void hide() {

		hideView(mExitRunningConfirm);

	}

	@Override
	public void handleBackKey() {
		// Back behaves like the resume button, except that it plays no click sound.
		mUIStateListener.onUIStateChange(PopActivity.STATE_RUNNING);

	}

	@Override
	public int toUIStateId() {
		return PopActivity.STATE_EXIT_RUNNING_CONFIRM;
	}
	
	private void saveGameProgress()
	{
		mPopActivity.saveWorkingThreadGameState();
	}
	
	private void initViewsListStates()
	{
		mBtn2BgDefault = new BitmapDrawable(mRes,
				mAssetsUtil.getNormalBitmap("btn2_bg_default.png"));

		mBtn2BgPressed = new BitmapDrawable(mRes,
				mAssetsUtil.getNormalBitmap("btn2_bg_pressed.png"));

		// The pressed entry must be added before the empty state set, because a StateListDrawable
		// uses the first entry that matches and an empty set matches every state. In the opposite
		// order the pressed image would never appear.
		mQuitStates = new StateListDrawable();
		mQuitStates.addState(new int[] { android.R.attr.state_pressed },
				mBtn2BgPressed);
		mQuitStates.addState(new int[] {}, mBtn2BgDefault);

		// Both state lists share the same two BitmapDrawable instances built just above.
		mResumeStates = new StateListDrawable();
		mResumeStates.addState(new int[] { android.R.attr.state_pressed },
				mBtn2BgPressed);
		mResumeStates.addState(new int[] {}, mBtn2BgDefault);


	}
	
	private void playSoundEffect() {
		// The preference is read on each click, so a sound toggle takes effect without rebuilding
		// this state.
		if (isSoundOn())
			mSoundPoolUtil.playSound(R.raw.button_function);
	}

	private boolean isSoundOn() {
		return OtherPrefsUtil.getInstance(mPopActivity.getApplicationContext())
				.isSoundOn();
	}

}
