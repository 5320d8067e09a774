/*
 * Runs the game screen. It sets up a full-screen window, shared asset, sound and data helpers, a
 * banner ad, an interstitial ad, and optional Google Play Games sign-in. Screens are UIState
 * objects, built lazily and cached by their STATE_ id. onUIStateChange hides the current screen,
 * picks the next one, sets the working thread's drawing mode, then shows the new screen. The
 * working thread reports level results, loaded data and its own mode changes through listener
 * callbacks, which fill the statistics screens, open the failure dialogs and toggle the banner.
 * Dialogs are built per id in onCreateDialog, and their buttons write preference flags so that
 * one-time tips and prompts are not repeated.
 */
package com.solvorio.games.jewelspop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.solvorio.games.jewelspop.states.ExitRunningConfirmUIState;
import com.solvorio.games.jewelspop.states.GameFailedStatsUIState;
import com.solvorio.games.jewelspop.states.HelpsUIState;
import com.solvorio.games.jewelspop.states.HighScoresUIState;
import com.solvorio.games.jewelspop.states.LevelPassedStatsUIState;
import com.solvorio.games.jewelspop.states.LevelTargetInfoUIState;
import com.solvorio.games.jewelspop.states.MenuUIState;
import com.solvorio.games.jewelspop.states.RunningUIState;
import com.solvorio.games.jewelspop.states.UIState;
import com.solvorio.games.jewelspop.util.AssetsUtil;
import com.solvorio.games.jewelspop.util.GameDataUtil;
import com.solvorio.games.jewelspop.util.GmsRelatedUtil;
import com.solvorio.games.jewelspop.util.OtherPrefsUtil;
import com.solvorio.games.jewelspop.util.ScreenUtil;
import com.solvorio.games.jewelspop.util.SoundPoolUtil;

/**
 * Listens to the UI states it creates and to the working thread taken from the game view, and
 * routes both kinds of event into one screen switch in onUIStateChange.
 */
public class PopActivity extends Activity implements UIState.OnUIStateChangeListener, WorkingThread.WorkingThreadListener {
	private static final String TAG = "PopActivity";
	
	/**
	 * Initial size of the screen cache; getUIState stores at most eight entries, for ids 2 to 9.
	 */
	private static final int CAPACITY = 32; 
	
	/**
	 * These dialog ids share one id space with the ids near the rate and about dialogs, because
	 * onCreateDialog switches on all of them together, so every id must stay distinct.
	 */
	private final static int GAME_FAILED_WITH_POWER_UPS_TIP_ID = 4;
	private final static int GAME_FAILED_NOT_ENOUGH_POWER_UPS_FIRST_TIP_ID = 5;
	private final static int GAME_FAILED_NOT_ENOUGH_POWER_UPS_SECOND_TIP_ID = 6;
	private final static int PROMPT_CLEVER_BLOCKS_2_DIALOG_ID = 7;
	
    /**
     * These ids key the screen cache and are also persisted through saveCurrentUIState, and
     * loadUIState compares the saved value against STATE_EXIT_RUNNING_CONFIRM, so renumbering them
     * changes what saved data means.
     */
    public final static int STATE_LOADING = 1;
    public final static int STATE_MENU = 2;
    public final static int STATE_LEVEL_TARGET_INFO = 3;
    public final static int STATE_RUNNING = 4;
    public final static int STATE_EXIT_RUNNING_CONFIRM = 5;
    public final static int STATE_LEVEL_PASSED_STATISTICS = 6;
    public final static int STATE_GAME_FAILED_STATISTICS = 7;
    public final static int STATE_HIGH_SCORES = 8;
    public final static int STATE_HELP = 9;
    
    private final static String INTERSTITIAL_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * 8 minutes is 480000 ms and 3 minutes is 180000 ms; the longer gap applies until the
     * isCleverBlocks2Prompted flag is set.
     */
    private final static long MIN_DURATION_BETWEEN_ADS_BEGINNING = 1000 * 60 * 8; // min: 8 mins
    private final static long MIN_DURATION_BETWEEN_ADS_REGULAR = 1000 * 60 * 3; // min: 3 mins
    
    private GameHelperWrapper mGameHelperWrapper;
    private GmsRelatedUtil mGmsRelatedUtil;
    
    private PopGameView mGameView;
    private GameDataUtil mGameDataUtil;
    private SoundPoolUtil mSoundPoolUtil;
    private UIState mCurrUIState;
    private AssetsUtil mAssetsUtil;
    private ScreenUtil mScreenUtil;
    private WorkingThread mWorkingThread;
    
    private View mAdViewLayout;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * elapsedRealtime of the last interstitial shown; it starts at 0, so the first comparison
     * measures time since device boot.
     */
    private long mLastShowAdTime;

    /**
     * Price of continuing after a failure. onLevelFailed checks the remaining counts against these
     * values, and the rescue dialog subtracts them.
     */
    private static final int RESUME_FROM_FAILURE_LIGHTNING_COST = 1;
    private static final int RESUME_FROM_FAILURE_BOMB_COST = 2;
    
    /**
     * Used only when opening the leaderboard; onActivityResult forwards every result to the game
     * helper regardless of code.
     */
    private static final int REQUEST_CODE_UNUSED = 5001;
    
    private static final int NEW_GAME_CONFIRM_DIALOG_ID = 1;
    private static final int RATE_MARKET_DIALOG_ID = 2;
    private static final int ABOUT_DIALOG_ID = 3;
	private static final String MARKET_SEARCH_JEWELS_POP_APP 
		= "market://details?id=com.example.jewelspop";
    private static final String MARKET_SEARCH_CLEVER_BLOCKS_2_APP 
		= "market://details?id=com.example.cleverblockstwo";
    
    
	/**
	 * Screen objects created on first use by getUIState and reused afterwards, so each screen
	 * keeps its own state between visits.
	 */
	private SparseArray<UIState> mUIStates;
	/**
	 * Kept so that dismissFailedTipDialogIfHaveAny can close whichever failure tip is showing;
	 * they are assigned only inside onCreateDialog.
	 */
	private AlertDialog mFailedWithPowerUpsDialog;
	private AlertDialog mFailedNoEnoughPowerUpFirstTipDialog;
	private AlertDialog mFailedNoEnoughPowerUpSecondTipDialog;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window flags and requestWindowFeature must come before setContentView, because Android
        // rejects feature requests once content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Makes the hardware volume keys adjust the music stream that game audio uses.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // Init utils
        mScreenUtil = ScreenUtil.getInstance(getApplicationContext());
        mAssetsUtil = AssetsUtil.getInstance(getApplicationContext());
        // Text and normal bitmaps are prepared before the layout is inflated, and the failure
        // dialogs later read "tip_lightning_indicator.png" and "tip_bomb_indicator.png" from the
        // same helper.
        mAssetsUtil.updateTextBitmaps();
        mAssetsUtil.initNormalBitmapsResources();
        
        setContentView(R.layout.pop_game);
        
        mGameDataUtil = GameDataUtil.getInstance(getApplicationContext());
        mSoundPoolUtil = SoundPoolUtil.getInstance(getApplicationContext());
        mUIStates = new SparseArray<UIState>(CAPACITY);
        // The game view needs this activity before its working thread is fetched and the listener
        // is registered, so that thread events reach the callbacks at the bottom of the class.
        mGameView = (PopGameView) findViewById(R.id.gameView);
        mGameView.setPopActivity(this);
        
        mWorkingThread = mGameView.getWorkingThread();
        mWorkingThread.setOnWorkingThreadListener(this);
        
        // Initialised here, before any playSoundEffect call can reach the pool.
        mSoundPoolUtil.init();
        
        // Create the adView
        mAdView = (AdView) findViewById(R.id.adView);
        // Create an ad request. Check logcat output for the hashed device ID to
	    // get test ads on a physical device. e.g.
	    // "Use AdRequest.Builder.addTestDevice("ABCDE0123") to get test ads on this device."
	    AdRequest adRequest = new AdRequest.Builder()
	    	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    	.build();
	
	    // Start loading the ad in the background.
	    mAdView.loadAd(adRequest);
	    // Container whose visibility onWorkingThreadStateChanged switches together with the ad
	    // view on small screens.
	    mAdViewLayout = findViewById(R.id.adViewLayout);
	    
	    // Create the InterstitialAd and set the adUnitId.
	    mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId(INTERSTITIAL_AD_ID);
	    // Each time an interstitial is closed, the next one is loaded, so showInterstitialAd has a
	    // ready ad at the next opportunity; the call below loads the first one.
	    mInterstitialAd.setAdListener(new AdListener() {
	    	@Override
	    	public void onAdClosed() {
	    		requestNewInterstitial();
	    	}
	    });
	    requestNewInterstitial();
        
	    // mGameHelperWrapper is created only when GMS is in use, which is why every later use
	    // first checks isUseGMS.
	    mGmsRelatedUtil = GmsRelatedUtil.getInstance(this);
	    if (mGmsRelatedUtil.isUseGMS()) {
	    	mGameHelperWrapper = new GameHelperWrapper(this);
	    	mGameHelperWrapper.onCreate();
	    }
	    
	    // Count plays until the rate dialog has been shown
	    final OtherPrefsUtil prefs = OtherPrefsUtil.getInstance(getApplicationContext());
        // Counts one play per activity creation until the rate dialog has been recorded as shown;
        // onResume then asks isShowRateDialog whether to show it.
        if (!prefs.isRateNotified()) {
        	prefs.increaseGamePlayCount();
        }
	}

    /**
     * Called when the game view replaces its working thread; the listener must be attached again,
     * or level and state callbacks from the new thread would not arrive here.
     */
    public void updateWorkingThread(WorkingThread workingThread) {
    	mWorkingThread = workingThread;
    	mWorkingThread.setOnWorkingThreadListener(this);
    }
    
    /**
     * Builds a request that also serves test ads on the emulator and starts loading into the
     * single interstitial instance.
     */
    private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
	    	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    	.build();
	    mInterstitialAd.loadAd(adRequest);
	}
    
    /**
     * Shows an ad only if one is loaded and enough time has passed. Example: last shown at 100000
     * ms, now 500000 ms, so the gap is 400000; before the prompt flag is set, 400000 is not above
     * 480000 and nothing shows; after it is set, 400000 exceeds 180000 and the ad shows. The
     * timestamp is updated only when an ad is actually shown.
     */
    public void showInterstitialAd() {	
    	if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
            	OtherPrefsUtil prefsUtil = OtherPrefsUtil.getInstance(this);
            	long duration = SystemClock.elapsedRealtime() - mLastShowAdTime;
            	if (prefsUtil.isCleverBlocks2Prompted() ? 
            			duration > MIN_DURATION_BETWEEN_ADS_REGULAR : duration > MIN_DURATION_BETWEEN_ADS_BEGINNING) {
            		mInterstitialAd.show();	
            		mLastShowAdTime = SystemClock.elapsedRealtime();
            	}
            }
        }
    }
    
    @Override
	protected void onStart() {
    	super.onStart();
    	// Starts the game helper alongside the activity lifecycle; onStop stops it again.
    	if (mGmsRelatedUtil.isUseGMS()) {
    		mGameHelperWrapper.onStart();
    	}
	}
    
    public void onSignInButtonClicked() {
    	if (mGmsRelatedUtil.isUseGMS()) {
    		mGameHelperWrapper.beginUserInitiatedSignIn();
    	}
    }
    
    public void onSignOutButtonClicked() {
    	if (mGmsRelatedUtil.isUseGMS()) {
    		mGameHelperWrapper.signOut();
    	}
    }
    
    /**
     * Submits only while signed in. It sends the larger of highScores[0][1] and the current total,
     * so with 1200 stored and 950 current, 1200 is sent.
     */
    public void submitScore() {
    	if (mGmsRelatedUtil.isUseGMS() 
    			&& mGameHelperWrapper.isSignedIn()) {
    		int highScores[][] = mGameDataUtil.getHighScores();
    		int currScore = mGameDataUtil.getTotalScoreDestValue();
    		int bestScore = Math.max(highScores[0][1], currScore);
    		Games.Leaderboards.submitScore(mGameHelperWrapper.getApiClient(), 
    				getString(R.string.leaderboard_score), bestScore);
    	}
    }
    
    /**
     * When signed in, opens the leaderboard screen; otherwise shows an alert explaining why
     * sign-in is needed, and nothing is launched.
     */
    public void requestLeaderBoard() {
    	if (mGmsRelatedUtil.isUseGMS()) {
	    	if (mGameHelperWrapper.isSignedIn()) {
		    	startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
		    			mGameHelperWrapper.getApiClient(), 
		    			getString(R.string.leaderboard_score)), 
		    			REQUEST_CODE_UNUSED);
	    	} else {
	    		mGameHelperWrapper.showAlert(getString(R.string.sign_in_title), 
	    				getString(R.string.sign_in_why_msg));
	    	}
    	}
    }
    
    /**
     * Fetching the menu through getUIState creates it if needed, so the cast and the call work
     * even before the menu has been shown.
     */
    public void onSignInFailed() {
    	if (mGmsRelatedUtil.isUseGMS()) {
	    	// Update UI
	    	MenuUIState menuUI = (MenuUIState) getUIState(STATE_MENU);
	    	menuUI.onSignInFailed();
    	}
    }
    
    /**
     * Updates the menu's sign-in controls, then pushes the best score now that the API client is
     * connected.
     */
    public void onSignInSucceeded() {
    	if (mGmsRelatedUtil.isUseGMS()) {
	    	// Update UI
	    	MenuUIState menuUI = (MenuUIState) getUIState(STATE_MENU);
	    	menuUI.onSignInSucceeded();
	    	// Submit the score
	    	submitScore();
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the helper can finish sign-in flows that return through an activity result.
        if (mGmsRelatedUtil.isUseGMS()) {
        	mGameHelperWrapper.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * At most one prompt appears per resume, and the rate dialog takes priority. Each flag is
     * persisted right after showDialog, so the next resume goes past that branch.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	mAdView.resume();
    	// Show rate dialog if necessary
    	if (!OtherPrefsUtil.getInstance(this).isRateNotified()
    			&& OtherPrefsUtil.getInstance(this).isShowRateDialog()) {
    		showDialog(RATE_MARKET_DIALOG_ID);
    		OtherPrefsUtil.getInstance(this).persistRateNotified();
    	} else if (!OtherPrefsUtil.getInstance(this).isCleverBlocks2Prompted() 
    			&& OtherPrefsUtil.getInstance(this).isShowCleverBlocks2PromptDialog()) {
    		showDialog(PROMPT_CLEVER_BLOCKS_2_DIALOG_ID);
    		OtherPrefsUtil.getInstance(this).persistPromptedCleverBlocks2();
    	}
    }
    
    @Override
	protected void onPause() {
    	// When pause() returns true, the screen switches to the exit confirmation, so the player
    	// returns to a paused game instead of a live board.
    	if (mWorkingThread.pause()) {
			onUIStateChange(STATE_EXIT_RUNNING_CONFIRM);
		}
    	mAdView.pause();
		super.onPause();
	}
    
    @Override
    protected void onStop() {
    	super.onStop();
    	if (mGmsRelatedUtil.isUseGMS()) {
    		mGameHelperWrapper.onStop();
    	}
    }
    
    @Override
    protected void onDestroy() {
    	// Frees the sound pool. The ad view is destroyed and the field cleared, so the null checks
    	// in onWorkingThreadStateChanged skip it afterwards.
    	mSoundPoolUtil.release();
    	// Destroy the AdView.
    	if (mAdView != null) {
      		mAdView.destroy();
      		mAdView = null;
      	}
    	super.onDestroy();
    }
    
    /**
     * Returns the id of the screen it shows. A saved STATE_EXIT_RUNNING_CONFIRM reopens the pause
     * confirmation; any other saved value, including none on a fresh start, opens the menu.
     */
    public int loadUIState() {
    	int result = STATE_EXIT_RUNNING_CONFIRM;
    	// check for last state
    	int savedState = mGameDataUtil.getLastUIState();
    	if (savedState == STATE_EXIT_RUNNING_CONFIRM) {
    		mCurrUIState = getUIState(STATE_EXIT_RUNNING_CONFIRM);
    		mCurrUIState.show();
    	} else { // newly open or STATE_MENU
        	mCurrUIState = getUIState(STATE_MENU);
        	mCurrUIState.show();
        	result = STATE_MENU;
    	}
    	return result;
    }
    
    // Return the UI state that was saved
    public int saveUIStateNotCommit() {
    	int state = stateToSave();
    	// Save current UI running state
    	mGameDataUtil.saveCurrentUIState(state);
    	// Hide the current UI state if there is one
    	if (mCurrUIState != null) {
    		mCurrUIState.hide();
    		// The target-info screen also clears its animation and removes its pending callbacks
    		// once hidden.
    		if (mCurrUIState.toUIStateId() == STATE_LEVEL_TARGET_INFO) {
    			((LevelTargetInfoUIState)mCurrUIState).clearAnimAndRemoveCallbacks();
    		}
    	}
    	return state;
    }
    
    /**
     * The game is written first and committed, and only then reset, so the stored data reflects
     * the game as it was before reset.
     */
    public void saveWorkingThreadGameState() {
    	mWorkingThread.saveGameNotCommit(false);
    	mGameDataUtil.commit();
    	mWorkingThread.reset();
    }
    
    /**
     * Rebuilds the game in the working thread from stored data; the rescue dialog commits its
     * changed stage and power-up counts just before calling this.
     */
    public void restoreWorkingThreadGameState() {
    	mWorkingThread.restoreGame(true);
    }
    
    public void startWorkingThreadNewGame() {
    	mWorkingThread.startNewGame();
    }
    
    public void showAboutDialog() {
    	showDialog(ABOUT_DIALOG_ID);
    }
    
    public void showNewGameConfirmDialog() {
    	showDialog(NEW_GAME_CONFIRM_DIALOG_ID);
    }

    // Just fail safe
    public void dismissFailedTipDialogIfHaveAny() {
    	OtherPrefsUtil pref = OtherPrefsUtil.getInstance(getApplicationContext());
    	if (mFailedWithPowerUpsDialog != null
			&& mFailedWithPowerUpsDialog.isShowing()) {
    		mFailedWithPowerUpsDialog.dismiss();
    		if (!pref.isRescueGameWithPowerUpsTipped()) {
    			pref.saveRescueGameWithPowerUpsTipped();
    		}
    	}
    	
    	if (mFailedNoEnoughPowerUpFirstTipDialog != null
    			&& mFailedNoEnoughPowerUpFirstTipDialog.isShowing()) {
    		mFailedNoEnoughPowerUpFirstTipDialog.dismiss();
    		if (!pref.isRescueGameNotEnoughPowerUpsTipped()) {
    			pref.saveRescueGameNotEnoughPowerUpsTipped();
    		}
    	}
    	
    	if (mFailedNoEnoughPowerUpSecondTipDialog != null
    			&& mFailedNoEnoughPowerUpSecondTipDialog.isShowing()) {
    		mFailedNoEnoughPowerUpSecondTipDialog.dismiss();
    		if (!pref.isRescueGameNotEnoughPowerUpsTipped()) {
    			pref.saveRescueGameNotEnoughPowerUpsTipped();
    		}
    	}
    }
    
	@Override
	protected Dialog onCreateDialog(int id) {
		// Returns null for any id not listed, and showDialog then has nothing to show.
		Dialog result = null;
		switch (id) {
		case NEW_GAME_CONFIRM_DIALOG_ID:
			AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);
			confirmBuilder.setIcon(R.drawable.dialog_icon);
			confirmBuilder.setTitle(R.string.app_name);
			confirmBuilder.setMessage(R.string.confirm_new_game_msg);
			confirmBuilder.setCancelable(false);
			confirmBuilder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						playSoundEffect(R.raw.button_function);
						// Starts a new game only when the menu is still the current screen,
						// because the confirmation can outlive a screen change.
						if (mCurrUIState != null && mCurrUIState.toUIStateId() == STATE_MENU) {
							((MenuUIState) mCurrUIState).newGame();
						}
					}
				});
			confirmBuilder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						playSoundEffect(R.raw.button_function);
					}
				});
			result = confirmBuilder.create();
			break;
		case RATE_MARKET_DIALOG_ID:
			AlertDialog.Builder rateBuilder = new AlertDialog.Builder(this);
			rateBuilder.setIcon(R.drawable.dialog_icon);
			rateBuilder.setTitle(R.string.app_name);
			rateBuilder.setMessage(R.string.rate_market_msg);
			rateBuilder.setCancelable(false);
			rateBuilder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						playSoundEffect(R.raw.button_function);
						// Opening the market page can fail when no app handles the intent; the
						// error is caught and shown as a toast instead.
						try {
							// Open the market page.
							Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse(MARKET_SEARCH_JEWELS_POP_APP));
							startActivity(i);
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), R.string.launch_market_fail,
								Toast.LENGTH_LONG).show();
						}
					}
				});
			rateBuilder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						playSoundEffect(R.raw.button_function);
					}
				});
			result = rateBuilder.create();
			break;
		case ABOUT_DIALOG_ID:
			AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(this);
			aboutBuilder.setIcon(R.drawable.dialog_icon);
			aboutBuilder.setTitle(R.string.app_name);
			aboutBuilder.setMessage(R.string.about_msg);
			aboutBuilder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						playSoundEffect(R.raw.button_function);
					}
				});
			result = aboutBuilder.create();
			break;
		// Shown when the player has enough power-ups to continue. The layout shows lightning and
		// bomb icons next to their costs, and OK spends them to replay.
		case GAME_FAILED_WITH_POWER_UPS_TIP_ID: {
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			View resumeMsgView = inflater.inflate(R.layout.failed_tip_popup,
					null);
			TextView lightningCost = (TextView) resumeMsgView
					.findViewById(R.id.gameFailedPopupLightningCost);
			TextView bombCost = (TextView) resumeMsgView.findViewById(R.id.gameFailedPopupBombCost);
			TextView resumeMsg = (TextView) resumeMsgView
					.findViewById(R.id.gameFailedPopupMsg);

			Drawable lightningDrawable = new BitmapDrawable(getResources(),
					mAssetsUtil.getNormalBitmap("tip_lightning_indicator.png"));
			Drawable bombDrawable = new BitmapDrawable(getResources(), mAssetsUtil
					.getNormalBitmap("tip_bomb_indicator.png"));
			lightningCost.setCompoundDrawablesWithIntrinsicBounds(lightningDrawable, null, null,
					null);
			bombCost.setCompoundDrawablesWithIntrinsicBounds(bombDrawable, null, null, null);

			resumeMsg.setText(R.string.game_failed_continue_asking);

			AlertDialog.Builder resumeFromFailedLevelBuilder = new AlertDialog.Builder(this);
			resumeFromFailedLevelBuilder.setIcon(R.drawable.dialog_icon);
			resumeFromFailedLevelBuilder.setTitle(R.string.app_name);
			resumeFromFailedLevelBuilder.setView(resumeMsgView);
			resumeFromFailedLevelBuilder.setCancelable(false);
			resumeFromFailedLevelBuilder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						OtherPrefsUtil pref = OtherPrefsUtil.
								getInstance(getApplicationContext());
						if (!pref.isRescueGameWithPowerUpsTipped()) {
							pref.saveRescueGameWithPowerUpsTipped();
						}
						// Example: stage 5, 3 lightning, 4 bombs becomes stage 4, 2 lightning, 2
						// bombs. Stage 1 with 0 lightning is clamped to stage 1 and 0, so no value
						// drops below its floor.
						int stage = mGameDataUtil.getCurrentStageNumber();
						int lightning = mGameDataUtil
								.getRemainingLightningNumber();
						int bomb = mGameDataUtil.getRemainingBombNumber();
						stage -= 1;
						lightning -= RESUME_FROM_FAILURE_LIGHTNING_COST;
						bomb -= RESUME_FROM_FAILURE_BOMB_COST;
						if (stage < 1) {
							stage = 1;
						}
						if (lightning < 0) {
							lightning = 0;
						}
						if (bomb < 0) {
							bomb = 0;
						}
						mGameDataUtil.saveCurrentStageNumber(stage);
						mGameDataUtil.saveRemainingLightningNumber(lightning);
						mGameDataUtil.saveRemainingBombNumber(bomb);
						mGameDataUtil.saveIsReplayFailedStage(true);
						// Committed before restoreWorkingThreadGameState rebuilds the game and the
						// target-info screen is shown.
						mGameDataUtil.commit();
						restoreWorkingThreadGameState();
						onUIStateChange(STATE_LEVEL_TARGET_INFO);
						playSoundEffect(R.raw.button_function);
					}
				});
			resumeFromFailedLevelBuilder.setNegativeButton(
				android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Set as tipped
						OtherPrefsUtil pref = OtherPrefsUtil.
								getInstance(getApplicationContext());
						if (!pref.isRescueGameWithPowerUpsTipped()) {
							pref.saveRescueGameWithPowerUpsTipped();
						}
						playSoundEffect(R.raw.button_function);
						// onLevelFailed plays the dialog sound instead of the level-failed sound
						// when it opens a dialog, so declining the rescue plays the failure sound
						// here.
						playSoundEffect(R.raw.level_failed);
					}
				});
			mFailedWithPowerUpsDialog = resumeFromFailedLevelBuilder.create();
			result = mFailedWithPowerUpsDialog;
		} break;
		// First tip when power-ups are short: it reuses the failure layout with cost icons and
		// explains that rescue is not possible.
		case GAME_FAILED_NOT_ENOUGH_POWER_UPS_FIRST_TIP_ID: {
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			View failedRuleView = inflater.inflate(
					R.layout.failed_tip_popup, null);
			TextView ruleLightningCost = (TextView) failedRuleView
					.findViewById(R.id.gameFailedPopupLightningCost);
			TextView ruleBombCost = (TextView) failedRuleView
					.findViewById(R.id.gameFailedPopupBombCost);
			TextView failedMsg = (TextView) failedRuleView
					.findViewById(R.id.gameFailedPopupMsg);
			
			Drawable lightningDrawable = new BitmapDrawable(getResources(),
					mAssetsUtil.getNormalBitmap("tip_lightning_indicator.png"));
			Drawable bombDrawable = new BitmapDrawable(getResources(),
					mAssetsUtil.getNormalBitmap("tip_bomb_indicator.png"));
			ruleLightningCost.setCompoundDrawablesWithIntrinsicBounds(lightningDrawable, null, null,
					null);
			ruleBombCost.setCompoundDrawablesWithIntrinsicBounds(bombDrawable, null, null, null);
			
			failedMsg.setText(R.string.game_failed_power_ups_not_enough_msg);
			
			AlertDialog.Builder gameFailedCannotResumeFirstTipBuilder 
			= new AlertDialog.Builder(this);
			gameFailedCannotResumeFirstTipBuilder.setIcon(R.drawable.dialog_icon);
			gameFailedCannotResumeFirstTipBuilder.setTitle(R.string.app_name);
			gameFailedCannotResumeFirstTipBuilder.setView(failedRuleView);
			gameFailedCannotResumeFirstTipBuilder.setCancelable(false);
			gameFailedCannotResumeFirstTipBuilder.setPositiveButton(android.R.string.ok, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Set as tipped
							OtherPrefsUtil pref = OtherPrefsUtil.
									getInstance(getApplicationContext());
							if (!pref.isRescueGameNotEnoughPowerUpsTipped()) {
								pref.saveRescueGameNotEnoughPowerUpsTipped();
							}
							playSoundEffect(R.raw.button_function);
							playSoundEffect(R.raw.level_failed);
						}
					});
			mFailedNoEnoughPowerUpFirstTipDialog = gameFailedCannotResumeFirstTipBuilder
					.create();
			result = mFailedNoEnoughPowerUpFirstTipDialog;
		} break;
		// Shorter follow-up tip with only a message, used once the with-power-ups tip has already
		// been seen.
		case GAME_FAILED_NOT_ENOUGH_POWER_UPS_SECOND_TIP_ID: {
			AlertDialog.Builder gameFailedCannotResumeSecondTipBuilder 
				= new AlertDialog.Builder(this);
			gameFailedCannotResumeSecondTipBuilder.setIcon(R.drawable.dialog_icon);
			gameFailedCannotResumeSecondTipBuilder.setTitle(R.string.app_name);
			gameFailedCannotResumeSecondTipBuilder
				.setMessage(R.string.game_failed_not_enough_powerups_tip_second_tip);
			gameFailedCannotResumeSecondTipBuilder.setCancelable(false);
			gameFailedCannotResumeSecondTipBuilder.setPositiveButton(android.R.string.ok, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							OtherPrefsUtil pref = OtherPrefsUtil.
									getInstance(getApplicationContext());
							// Both the first and second not-enough tips set the same flag, so
							// after either one onLevelFailed only plays the failure sound for
							// short power-ups.
							if (!pref.isRescueGameNotEnoughPowerUpsTipped()) {
								pref.saveRescueGameNotEnoughPowerUpsTipped();
							}
							playSoundEffect(R.raw.button_function);
							playSoundEffect(R.raw.level_failed);
						}
					});
			mFailedNoEnoughPowerUpSecondTipDialog = gameFailedCannotResumeSecondTipBuilder
					.create();
			result = mFailedNoEnoughPowerUpSecondTipDialog;
		} break;
		// Offers the market page in MARKET_SEARCH_CLEVER_BLOCKS_2_APP; onResume persists that it
		// was shown.
		case PROMPT_CLEVER_BLOCKS_2_DIALOG_ID: {
			AlertDialog.Builder goToBlocks2Builder = new AlertDialog.Builder(this);
			goToBlocks2Builder.setIcon(R.drawable.dialog_icon);
			goToBlocks2Builder.setTitle(R.string.app_name);
			goToBlocks2Builder.setMessage(R.string.prompt_clever_blocks_2);
			goToBlocks2Builder.setCancelable(false);
	
			goToBlocks2Builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						playSoundEffect(R.raw.button_function);
						try {
							// Open the market page.
							Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse(MARKET_SEARCH_CLEVER_BLOCKS_2_APP));
							startActivity(i);
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), R.string.launch_market_fail,
								Toast.LENGTH_LONG).show();
						}
					}
				});
				goToBlocks2Builder.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							playSoundEffect(R.raw.button_function);
						}
					});
			result = goToBlocks2Builder.create();
		} break;
		default:
			break;
		}
		return result;
	}
	
	// Wrapper for play sound effect, to add the sound on/off support
	private void playSoundEffect(int resId) {
		if (isSoundOn()) {
			mSoundPoolUtil.playSound(resId);
		}
	}
	
	private boolean isSoundOn() {
		return OtherPrefsUtil.getInstance(getApplicationContext()).isSoundOn();
	}

	/**
	 * Builds each screen on first request and caches it. Any id without a case, such as
	 * STATE_LOADING, stays absent, and null is returned.
	 */
	private UIState getUIState(int uiStateId) {
		UIState result = mUIStates.get(uiStateId);
		if (result == null) {
			switch (uiStateId) {
			case STATE_MENU: {
				mUIStates.put(uiStateId, new MenuUIState(this));
			} break;
			case STATE_LEVEL_TARGET_INFO: {
				mUIStates.put(uiStateId, new LevelTargetInfoUIState(this));
			} break;
			case STATE_RUNNING: {
				mUIStates.put(uiStateId, new RunningUIState(this));
			} break;
			case STATE_EXIT_RUNNING_CONFIRM: {
				mUIStates.put(uiStateId, new ExitRunningConfirmUIState(this));
			} break;
			case STATE_LEVEL_PASSED_STATISTICS: {
				mUIStates.put(uiStateId, new LevelPassedStatsUIState(this));
			} break;
			case STATE_GAME_FAILED_STATISTICS: {
				mUIStates.put(uiStateId, new GameFailedStatsUIState(this));
			} break;
			case STATE_HIGH_SCORES: {
				mUIStates.put(uiStateId, new HighScoresUIState(this));
			} break;
			case STATE_HELP: {
				mUIStates.put(uiStateId, new HelpsUIState(this));
			} break;
			default:
				break;	
			}
			result = mUIStates.get(uiStateId);
		}
		return result;
	}
	
	/**
	 * Maps the current screen to the one to restore. Running or the confirmation becomes the
	 * confirmation; every other screen, or no screen at all, becomes the menu.
	 */
	private int stateToSave() {
		int result = STATE_MENU;
		if (mCurrUIState != null && mUIStates != null) {
			switch (mCurrUIState.toUIStateId()) {
			case STATE_RUNNING:
			case STATE_EXIT_RUNNING_CONFIRM:
				result = STATE_EXIT_RUNNING_CONFIRM;
				break;
			case STATE_LEVEL_PASSED_STATISTICS:
			case STATE_GAME_FAILED_STATISTICS:
			case STATE_MENU:
			case STATE_LEVEL_TARGET_INFO:
			default:
				result = STATE_MENU;
				break;
			}
		}
		return result;
	}
	
	@Override
	public void onBackPressed() {
		backPressed();
	}

	/**
	 * On platforms before ECLAIR, where onBackPressed is not called, the back key is handled here.
	 * If parsing Build.VERSION.SDK throws, the default key handling is used.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			backPressed();
			return true;
		}
		} catch (Exception e) {
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Each screen decides what back means through handleBackKey; nothing happens before a screen
	 * exists.
	 */
	private void backPressed() {
		if (mCurrUIState != null) {
			mCurrUIState.handleBackKey();
		}
	}
	
	/**
	 * Only the menu has a logo animation, run by the working thread; every other id is ignored.
	 */
	@Override
	public void onStartAnimIn(int uiStateId) {
		switch (uiStateId) {
		case STATE_MENU: {
			mWorkingThread.logoAnimIn();
		} break;
		default:
			break;
		}
	}
	
	@Override
	public void onStartAnimOut(int uiStateId) {
		switch (uiStateId) {
		case STATE_MENU: {
			mWorkingThread.logoAnimOut();
		} break;
		default:
			break;
		}
	}
	
	/**
	 * The working thread mode follows the screen: the menu gets logo and background, running gets
	 * running, the confirmation gets paused, and the rest get background only. The mode is set
	 * before show().
	 */
	@Override
	public void onUIStateChange(int nextState) {
		// Every case calls hide() first, so mCurrUIState must not be null.
		switch (nextState) {
		case STATE_MENU: {
			mCurrUIState.hide();
			mCurrUIState = getUIState(nextState);
			mWorkingThread.setState(WorkingThread.STATE_LOGO_AND_BG);
			mCurrUIState.show();
		} break;
		case STATE_LEVEL_TARGET_INFO: {
			mCurrUIState.hide();
			mCurrUIState = getUIState(nextState);
			((LevelTargetInfoUIState)mCurrUIState).setTargetScoreRowInvisible();
			mWorkingThread.setState(WorkingThread.STATE_BG);
			mCurrUIState.show();
		} break;
		case STATE_RUNNING: {
			mCurrUIState.hide();
			mCurrUIState = getUIState(nextState);
			mWorkingThread.setState(WorkingThread.STATE_RUNNING);
			mCurrUIState.show();
		} break;
		case STATE_EXIT_RUNNING_CONFIRM: {
			mCurrUIState.hide();
			mCurrUIState = getUIState(nextState);
			mWorkingThread.setState(WorkingThread.STATE_PAUSED);
			mCurrUIState.show();
		} break;
		case STATE_LEVEL_PASSED_STATISTICS: {
			mCurrUIState.hide();
			mCurrUIState = getUIState(nextState);
			mWorkingThread.setState(WorkingThread.STATE_BG);
			mCurrUIState.show();
		} break;
		case STATE_GAME_FAILED_STATISTICS: {
			mCurrUIState.hide();
			mCurrUIState = getUIState(nextState);
			mWorkingThread.setState(WorkingThread.STATE_BG);
			mCurrUIState.show();
		} break;
		case STATE_HIGH_SCORES: {
			mCurrUIState.hide();
			mCurrUIState = getUIState(nextState);
			mWorkingThread.setState(WorkingThread.STATE_BG);
			mCurrUIState.show();
		} break;
		case STATE_HELP: {
			mCurrUIState.hide();
			mCurrUIState = getUIState(nextState);
			mWorkingThread.setState(WorkingThread.STATE_BG);
			mCurrUIState.show();
		} break;
		default:
			break;
		}
	}

	/**
	 * The results are stored on the statistics screen before switching, so they are ready when it
	 * is shown.
	 */
	@Override
	public void onLevelPassed(int levelNumber, int targetScore,
			int currentScore, int remainingJewelsCount) {
		UIState uiState = getUIState(STATE_LEVEL_PASSED_STATISTICS);
		if (uiState instanceof LevelPassedStatsUIState) {
			((LevelPassedStatsUIState)uiState).setLevelPassedResults(
				levelNumber, targetScore, currentScore, remainingJewelsCount);
		}
		onUIStateChange(STATE_LEVEL_PASSED_STATISTICS);
	}

	/**
	 * Rescue needs at least 1 lightning and 2 bombs; for example, 1 lightning and 1 bomb fails the
	 * check. With enough, the rescue dialog opens. Without enough, only the failure sound plays
	 * once the not-enough tip has been seen; otherwise the second tip opens if the rescue tip was
	 * seen, else the first tip.
	 */
	@Override
	public void onLevelFailed(int levelNumber, int targetScore,
		int currentScore, int lightningNumber, int bombNumber) {
		boolean isPowerUpsEnough = true;
		UIState uiState = getUIState(STATE_GAME_FAILED_STATISTICS);
		if (uiState instanceof GameFailedStatsUIState) {
			((GameFailedStatsUIState)uiState).setGameFailedResults(
				levelNumber, targetScore, currentScore);
		}
		onUIStateChange(STATE_GAME_FAILED_STATISTICS);
		
		if (lightningNumber < RESUME_FROM_FAILURE_LIGHTNING_COST 
			|| bombNumber < RESUME_FROM_FAILURE_BOMB_COST) {
			isPowerUpsEnough = false;
		}
		
		// Check if power ups are enough, and tipped
		OtherPrefsUtil pref = OtherPrefsUtil.getInstance(getApplicationContext());
		if (isPowerUpsEnough) {
			playSoundEffect(R.raw.dialog_pop);
			showDialog(GAME_FAILED_WITH_POWER_UPS_TIP_ID); 
		} else {
			if (pref.isRescueGameNotEnoughPowerUpsTipped()) {
				playSoundEffect(R.raw.level_failed);
			} else if (pref.isRescueGameWithPowerUpsTipped()) {
				playSoundEffect(R.raw.dialog_pop);
				showDialog(GAME_FAILED_NOT_ENOUGH_POWER_UPS_SECOND_TIP_ID);
			} else {
				playSoundEffect(R.raw.dialog_pop);
				showDialog(GAME_FAILED_NOT_ENOUGH_POWER_UPS_FIRST_TIP_ID);
			}
		}
	}
	
	@Override
	public void onRequestUIStateChange(int nextState) {
		onUIStateChange(nextState);
	}
	
	/**
	 * Loads the next level's number and target into the target-info screen ahead of time, creating
	 * that screen if needed.
	 */
	@Override
	public void onGameDataLoaded(int targetLevel, int targetScore) {
		UIState uiState = getUIState(STATE_LEVEL_TARGET_INFO);
		if (uiState instanceof LevelTargetInfoUIState) {
			((LevelTargetInfoUIState)uiState).resetTargetInfo(targetLevel, targetScore);
		}
	}

	@Override
	public void onWorkingThreadStateChanged(int nextState) {
		// On small screens the banner is hidden while the game is running and shown in every other
		// mode. The current visibility is checked first, so repeated mode changes do not set it
		// again.
		if (mScreenUtil.isSmallScreen() && mAdViewLayout != null && mAdView != null) {
			// Hide the ad on small screens while the game runs
			if (nextState == WorkingThread.STATE_RUNNING) {
				if (mAdViewLayout.getVisibility() != View.GONE) {
					mAdView.setVisibility(View.GONE);
					mAdViewLayout.setVisibility(View.GONE);
				}
			} else {
				if (mAdViewLayout.getVisibility() != View.VISIBLE) {
					mAdViewLayout.setVisibility(View.VISIBLE);
					mAdView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
