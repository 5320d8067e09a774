/*
 * Stores game progress in one private SharedPreferences file: UI state, grid contents, flash and
 * bonus-counter state, score counters, stage number, power-up counts and a ten-row high-score
 * table. Each save method only queues a value on a single shared Editor. Nothing reaches storage,
 * and no getter sees the new value, until commit() is called. Getters read straight from the
 * preferences and return a fixed default for keys never written.
 */
package com.solvorio.games.jewelspop.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvorio.games.jewelspop.PopActivity;
import com.solvorio.games.jewelspop.data.Grid;

/**
 * Utility class used for retrieving and storing application-related persistent information,
 * like the state of the grids controller or {@link Grid}, settings like score, stage number, etc.
 *
 */
public class GameDataUtil {

	//-----------------------------------------------------------
	// Constants
	//-----------------------------------------------------------
	private static final String SHARED_PREF_NAME = "pop_game_progress_pref";
	
	/**
	 * Preference keys. The grid key and the two high-score keys are prefixes; a position index is
	 * appended to them, for example KEY_HIGH_SCORES_SCORE_BASE + 3.
	 */
	private static final String KEY_CURRENT_UI_STATE 				= "pop_current_ui_state";
	private static final String KEY_BRAND_NEW_STAGE 				= "key_brand_new_stage";
	private static final String KEY_CURRENT_JEWELS_INDEX_BASE 		= "pop_current_jewels_index_base";
	private static final String KEY_GRIDS_CONTROLLER_STATE			= "key_grids_controller_state";
	private static final String KEY_GRIDS_NUM_UNPOPPED_ENDING_STAGE = "key_grids_num_unpopped_ending_stage";
	private static final String KEY_GRIDS_NUM_POPPED_ENDING_STAGE 	= "key_grids_num_popped_ending_stage";
	private static final String KEY_FLASH_COUNT						= "key_flash_count";
	private static final String KEY_FLASH_VISIBILITY				= "key_flash_visibility";
	private static final String KEY_BONUS_COUNTER_STATE				= "key_bonus_counter_state";
	private static final String KEY_BONUS_COUNTER_REMAINING_JEWELS_NUM	= "key_bonus_counter_remaining_jewels_num";
	private static final String KEY_BONUS_COUNTER_JEWELS_POPPED_NUM	= "key_bonus_counter_jewels_popped_num";
	private static final String KEY_BONUS_CHANGING_SCORES			= "key_bonus_changing_scores";
	private static final String KEY_TOTAL_SCORE_CURR_VALUE 			= "key_total_score_curr_value";
	private static final String KEY_TOTAL_SCORE_DEST_VALUE 			= "key_total_score_dest_value";
	private static final String KEY_TOTAL_SCORE_IS_FAST_COUNT 		= "key_total_score_is_fast_count";
	private static final String KEY_CURRENT_STAGE 					= "pop_current_stage";
	private static final String KEY_HIGH_SCORES_STAGE_BASE 			= "pop_high_scores_stage_base_";
	private static final String KEY_HIGH_SCORES_SCORE_BASE 			= "pop_high_scores_score_base_";
	private static final String KEY_BOMB_REMAINING 					= "pop_bomb_remaining";
	private static final String KEY_LIGHTNING_REMAINING 			= "pop_lightning_remaining";
	private static final String KEY_REPLAY_STAGE_FROM_FAILURE 		= "pop_replay_stage_from_failure";

	/**
	 * These defaults are returned when no count has been saved, so a fresh install starts with 8
	 * bombs and 3 lightnings.
	 */
	public static final int DEFAULT_BOMB_NUMBER = 8;
	public static final int DEFAULT_LIGHTNING_NUMBER = 3;
	
	/**
	 * Lazily created shared instance bound to the context passed on the first getInstance call.
	 */
	private static GameDataUtil sInstance;
	
	//-----------------------------------------------------------
	// Members
	//-----------------------------------------------------------
	private SharedPreferences mPref;
	/**
	 * One editor is reused by all save calls, so edits from different methods pile up and are
	 * written together by the next commit().
	 */
	private SharedPreferences.Editor mEditor;
	
	//-----------------------------------------------------------
	// Constructors
	//-----------------------------------------------------------
	private GameDataUtil(Context context){
		// MODE_PRIVATE keeps the preference file readable only by this application.
		mPref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		mEditor = mPref.edit();
	}
	
	public static GameDataUtil getInstance(Context context){
		if(sInstance == null)
			sInstance = new GameDataUtil(context);
		return sInstance;
	}
	
	public void 	saveCurrentUIState(int uiState){
		mEditor.putInt(KEY_CURRENT_UI_STATE, uiState);
	}
	
	/**
	 * The menu state is the fallback when no UI state has been saved.
	 */
	public int 		getLastUIState(){
		// When nothing is stored, the menu state is returned.
		return mPref.getInt(KEY_CURRENT_UI_STATE, PopActivity.STATE_MENU);
	}
	
	public void 	saveNeedBrandNewStage(boolean isBrandNew){
		mEditor.putBoolean(KEY_BRAND_NEW_STAGE, isBrandNew);
	}
	
	public boolean 	isNeedBrandNewStage(){
		// Defaults to true, so with no saved progress a brand-new stage is requested.
		return mPref.getBoolean(KEY_BRAND_NEW_STAGE, true);
	}
	
	public void 	saveGridsControllerState(int state){
		mEditor.putInt(KEY_GRIDS_CONTROLLER_STATE, state);
	}
	
	public int getGridsControllerState(){
		// Defaults to 0 when no controller state was saved.
		return mPref.getInt(KEY_GRIDS_CONTROLLER_STATE, 0);
	}
	
	/**
	 * Writes one key per array position, e.g. position 3 goes to "pop_current_jewels_index_base3".
	 * Only positions 0..length-1 are written; keys at higher positions keep whatever value was
	 * stored before.
	 */
	public void saveCurrentGridsInfo(Grid[] grids){
		int length = grids.length;
		for(int i = 0; i < length; i++){
			// Missing grids and dead grids are stored as -1
			if(grids[i] == null || grids[i].getState() == Grid.STATE_DEAD)
				mEditor.putInt(KEY_CURRENT_JEWELS_INDEX_BASE+i, -1);
			else
				mEditor.putInt(KEY_CURRENT_JEWELS_INDEX_BASE+i, grids[i].getTypeId());
		}
	}
	
	/**
	 * Returns -1 both for a grid saved as missing or dead and for a position never saved, so
	 * callers cannot tell those cases apart.
	 */
	public int getGridTypeId(int position){
		return mPref.getInt(KEY_CURRENT_JEWELS_INDEX_BASE+position, -1);
	}
	
	public void saveFlashCount(int remainingFlashCount){
		mEditor.putInt(KEY_FLASH_COUNT, remainingFlashCount);
	}
	
	public void saveFlashVisibility(boolean isVisible){
		mEditor.putBoolean(KEY_FLASH_VISIBILITY, isVisible);
	}
	
	public void saveGridsNumUnpoppedEndingStage(int num){
		mEditor.putInt(KEY_GRIDS_NUM_UNPOPPED_ENDING_STAGE, num);
	}
	
	public void saveGridsNumPoppedEndingStage(int num){
		mEditor.putInt(KEY_GRIDS_NUM_POPPED_ENDING_STAGE, num);
	}
	
	public int getFlashCount(){
		return mPref.getInt(KEY_FLASH_COUNT, 0);
	}
	
	public boolean getFlashVisibility(){
		// Flash visibility defaults to true, while the flash count defaults to 0.
		return mPref.getBoolean(KEY_FLASH_VISIBILITY, true);
	}
	
	public int getGridsNumUnpoppedEndingStage(){
		return mPref.getInt(KEY_GRIDS_NUM_UNPOPPED_ENDING_STAGE, 0);
	}
	
	public int getGridsNumPoppedEndingStage(){
		return mPref.getInt(KEY_GRIDS_NUM_POPPED_ENDING_STAGE, 0);
	}
	
	public void saveBonusCounterState(int bcState){
		mEditor.putInt(KEY_BONUS_COUNTER_STATE, bcState);
	}
	
	public int getBonusCounterState(){
		return mPref.getInt(KEY_BONUS_COUNTER_STATE, 0);
	}
	
	public void saveBonusCounterRemainingJewelsNum(int bcRemainingJewelsNum){
		mEditor.putInt(KEY_BONUS_COUNTER_REMAINING_JEWELS_NUM, bcRemainingJewelsNum);
	}
	
	public int getBonusCounterRemainingJewelsNum(){
		return mPref.getInt(KEY_BONUS_COUNTER_REMAINING_JEWELS_NUM, 0);
	}
	
	public void saveBonusCounterPoppedJewelsNum(int bcJewelsPoppedNum){
		mEditor.putInt(KEY_BONUS_COUNTER_JEWELS_POPPED_NUM, bcJewelsPoppedNum);
	}
	
	public int getBonusCounterPoppedJewelsNum(){
		return mPref.getInt(KEY_BONUS_COUNTER_JEWELS_POPPED_NUM, 0);
	}
	
	public void saveBonusChangingScores(int changingScores){
		mEditor.putInt(KEY_BONUS_CHANGING_SCORES, changingScores);
	}
	
	public int getBonusChangingScores(){
		return mPref.getInt(KEY_BONUS_CHANGING_SCORES, 0);
	}
	
	public void saveTotalScoreCurrValue(int scoreCurrValue){
		mEditor.putInt(KEY_TOTAL_SCORE_CURR_VALUE, scoreCurrValue);
	}
	
	public int getTotalScoreCurrValue(){
		return mPref.getInt(KEY_TOTAL_SCORE_CURR_VALUE, 0);
	}
	
	public void saveTotalScoreDestValue(int scoreDestValue){
		mEditor.putInt(KEY_TOTAL_SCORE_DEST_VALUE, scoreDestValue);
	}
	
	public int getTotalScoreDestValue(){
		return mPref.getInt(KEY_TOTAL_SCORE_DEST_VALUE, 0);
	}
	
	public void saveTotalScoreIsFastCount(boolean isFastCount){
		mEditor.putBoolean(KEY_TOTAL_SCORE_IS_FAST_COUNT, isFastCount);
	}
	
	public boolean isTotalScoreFastCount(){
		// Defaults to false when the fast-count flag was never saved.
		return mPref.getBoolean(KEY_TOTAL_SCORE_IS_FAST_COUNT, false);
	}
	
	public void saveCurrentStageNumber(int stageNumber){
		mEditor.putInt(KEY_CURRENT_STAGE, stageNumber);
	}
	
	public int getCurrentStageNumber(){
		// Stage numbering starts at 1 when nothing is stored.
		return mPref.getInt(KEY_CURRENT_STAGE, 1);
	}
	
	public void saveRemainingBombNumber(int number){
		mEditor.putInt(KEY_BOMB_REMAINING, number);
	}
	
	public int getRemainingBombNumber(){
		return mPref.getInt(KEY_BOMB_REMAINING, DEFAULT_BOMB_NUMBER);
	}
	
	public void saveRemainingLightningNumber(int number){
		mEditor.putInt(KEY_LIGHTNING_REMAINING, number);
	}
	
	public int getRemainingLightningNumber(){
		return mPref.getInt(KEY_LIGHTNING_REMAINING, DEFAULT_LIGHTNING_NUMBER);
	}
	
	/**
	 * Returns 10 entries of {stage, score}.
	 */
	public int[][] getHighScores(){
		// Rows never saved read back as {0, 0}, so a fresh table is ten zero entries.
		int highScores[][] = new int[10][2];
		for(int i = 0; i < 10; i++){
			highScores[i][0] = mPref.getInt(KEY_HIGH_SCORES_STAGE_BASE + i, 0);
			highScores[i][1] = mPref.getInt(KEY_HIGH_SCORES_SCORE_BASE + i, 0);
		}
		return highScores;
	}
	
	public void saveNewHighScores(int[][] scores){
		// Tables whose length is not exactly 10 are ignored silently. Each row must hold at least
		// two entries, {stage, score}, or the indexing below throws.
		if(scores == null || scores.length != 10)
			return;
		for(int i = 0; i < 10; i++){
			mEditor.putInt(KEY_HIGH_SCORES_STAGE_BASE + i, scores[i][0]);
			mEditor.putInt(KEY_HIGH_SCORES_SCORE_BASE + i, scores[i][1]);
		}
	}
	
	public void saveIsReplayFailedStage(boolean replayStage){
		mEditor.putBoolean(KEY_REPLAY_STAGE_FROM_FAILURE, replayStage);
	}
	
	public boolean isReplayFailedStage(){
		return mPref.getBoolean(KEY_REPLAY_STAGE_FROM_FAILURE, false);
	}
	
	public void clear(){
		// Queues removal of every key in this file, high scores and power-up counts included. On
		// commit, Android's Editor applies the clear before any queued puts, whatever the call
		// order, so values saved after clear() survive.
		mEditor.clear();
	}
	
	public void commit(){
		// Writes all pending edits synchronously on the calling thread; until this runs, earlier
		// save calls are not visible to any getter.
		mEditor.commit();
	}
}
