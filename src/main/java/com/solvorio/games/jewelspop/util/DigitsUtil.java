/*
 * Turns a non-negative integer into an array of digit bitmaps, most significant digit first, in
 * one of seven visual styles, and also supplies plus and multiply symbol bitmaps. getDigits splits
 * the number with parseDigit and maps each digit through getDigit. getDigit picks a per-style
 * method by the type constant, and that method loads a file named "<style prefix>_<digit>.png"
 * through the shared AssetsUtil. A single instance is created lazily by getInstance and reused by
 * every caller.
 */
package com.solvorio.games.jewelspop.util;

import android.content.Context;
import android.graphics.Bitmap;

public class DigitsUtil {

	//-----------------------------------------------------------
	// Constants
	//-----------------------------------------------------------
	public static final int DIGIT_TYPE_SCORE_TIP 			= 1;
	public static final int DIGIT_TYPE_SCORE_DISPLAY 		= 2;
	public static final int DIGIT_TYPE_SCORE_PARTICLE 		= 3;
	public static final int DIGIT_TYPE_SCORE_PARTICLE_SUM	= 4;
	public static final int DIGIT_TYPE_STAGE_DISPLAY		= 5;
	public static final int DIGIT_TYPE_POWER_UP_COUNT_DISPLAY	= 6;
	public static final int DIGIT_TYPE_LEVEL_PASSED_STATS_DISPLAY = 7;
	
	/**
	 * Lazily created shared instance; it keeps the context given on the first getInstance call,
	 * and later calls ignore their argument.
	 */
	private static DigitsUtil sInstance;
	
	//-----------------------------------------------------------
	// Members
	//-----------------------------------------------------------
	private Context mContext;
	private AssetsUtil mAssetsUtil;
	
	//-----------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------
	private DigitsUtil(Context context){
		mContext = context;
		// Fetched once here so that every digit lookup goes through the same AssetsUtil instance.
		mAssetsUtil = AssetsUtil.getInstance(context);
	}
	
	/**
	 * Creates the instance only when none exists yet; otherwise it returns the existing one
	 * unchanged.
	 */
	public static DigitsUtil getInstance(Context context){
		if(sInstance == null)
			sInstance = new DigitsUtil(context);
		return sInstance;
	}
	
	//-----------------------------------------------------------
	// Get digits for displaying
	//-----------------------------------------------------------
	public Bitmap[] getDigits(int number, int type){
		// Returns null for a negative number. For 407 with DIGIT_TYPE_SCORE_DISPLAY, parseDigit
		// yields {4,0,7} and the result holds the display bitmaps for 4, 0 and 7 in reading order.
		// Slots can still be null if the type is unknown or the asset lookup returns null.
		Bitmap[] digits = null;
		if(number < 0)
			return digits;
		else if(number == 0){
			// Zero needs its own branch because parseDigit returns null for any number <= 0, which
			// would fail on .length below.
			digits = new Bitmap[1];
			digits[0] = getDigit(0, type);
		} else {
			// The number is positive here, so parseDigit always returns at least one digit.
			int[] digitsIndices = parseDigit(number);
			int count = digitsIndices.length;
			digits = new Bitmap[count];
			for(int i = 0; i < count; i++){
				digits[i] = getDigit(digitsIndices[i], type);
			}
		}
		
		return digits;
	}
	
	/**
	 * The symbol bitmaps are shared by all styles and do not depend on any type argument.
	 */
	public Bitmap getPlusSymbol(){
		return mAssetsUtil.getNormalBitmap("plus_symbol.png");
	}
	
	public Bitmap getMultiplySymbol(){
		return mAssetsUtil.getNormalBitmap("multiply_symbol.png");
	}
	
	//-----------------------------------------------------------
	// Parse number to array
	//-----------------------------------------------------------
	private int[] parseDigit(int number){
		// Splits a positive int into its decimal digits, most significant first. It returns null
		// for zero and negatives, so callers must handle those cases first.
		if(number <= 0) return null;
		else{
			// Ten slots are enough because a positive int has at most ten decimal digits
			// (2147483647).
			int[] tempdigitsIndices = new int[10];
			int i=0;
			// Peels off the lowest digit on each pass. For 407 this stores 7, 0, 4 in that order
			// and leaves i = 3.
			do {
				int temp = number % 10;
				number /= 10;
				tempdigitsIndices[i++] = temp;
			} while(number > 0);
			
			// Copies the digits in reverse into an array sized to the real digit count. For 407
			// with j = 3, slot 0 gets temp[2] = 4, slot 1 gets temp[1] = 0 and slot 2 gets temp[0]
			// = 7.
			int[] digitsIndices = new int[i];
			int j = i;
			for(i = 0; i < j; i++){
				digitsIndices[i] = tempdigitsIndices[j-1-i];
			}
			return digitsIndices;
		}
	}
	
	//-----------------------------------------------------------
	// Get digit according to type
	//-----------------------------------------------------------
	private Bitmap getDigit(int digitIndex, int type){
		Bitmap digit = null;
		// Out-of-range indices return null before any style is consulted, so the per-style methods
		// only ever receive 0..9.
		if(digitIndex < 0 || digitIndex > 9)
			return digit;
		// There is no default branch, so an unrecognised type returns null rather than a fallback
		// style.
		switch (type) {
		case DIGIT_TYPE_SCORE_TIP:
			digit = getScoreTipDigit(digitIndex);
			break;
		case DIGIT_TYPE_SCORE_DISPLAY:
			digit = getScoreDisplayDigit(digitIndex);
			break;
		case DIGIT_TYPE_SCORE_PARTICLE:
			digit = getScoreParticleDigit(digitIndex);
			break;
		case DIGIT_TYPE_SCORE_PARTICLE_SUM:
			digit = getScoreParticleSumDigit(digitIndex);
			break;
		case DIGIT_TYPE_STAGE_DISPLAY:
			digit = getStageDisplayDigit(digitIndex);
			break;
		case DIGIT_TYPE_POWER_UP_COUNT_DISPLAY:
			digit = getPowerUpCountDigit(digitIndex);
			break;
		case DIGIT_TYPE_LEVEL_PASSED_STATS_DISPLAY:
			digit = getLevelStatsDisplay(digitIndex);
			break;
		}
		return digit;
	}

	/**
	 * Reached for DIGIT_TYPE_LEVEL_PASSED_STATS_DISPLAY. It maps digit n to
	 * "digit_level_stats_n.png"; an index outside 0..9 would leave the result null.
	 */
	private Bitmap getLevelStatsDisplay(int digitIndex) {
		// Local alias of the shared AssetsUtil; the same pattern appears in each per-style method.
		AssetsUtil assetsUtil = mAssetsUtil;
		Bitmap digit = null;
		switch (digitIndex) {
		case 0:
			digit = assetsUtil.getNormalBitmap("digit_level_stats_0.png");
			break;
		case 1:
			digit = assetsUtil.getNormalBitmap("digit_level_stats_1.png");
			break;
		case 2:
			digit = assetsUtil.getNormalBitmap("digit_level_stats_2.png");
			break;
		case 3:
			digit = assetsUtil.getNormalBitmap("digit_level_stats_3.png");
			break;
		case 4:
			digit = assetsUtil.getNormalBitmap("digit_level_stats_4.png");
			break;
		case 5:
			digit = assetsUtil.getNormalBitmap("digit_level_stats_5.png");
			break;
		case 6:
			digit = assetsUtil.getNormalBitmap("digit_level_stats_6.png");
			break;
		case 7:
			digit = assetsUtil.getNormalBitmap("digit_level_stats_7.png");
			break;
		case 8:
			digit = assetsUtil.getNormalBitmap("digit_level_stats_8.png");
			break;
		case 9:
			digit = assetsUtil.getNormalBitmap("digit_level_stats_9.png");
			break;
		}
		return digit;
	}

	/**
	 * Reached for DIGIT_TYPE_STAGE_DISPLAY; digit n loads "digit_stage_display_n.png".
	 */
	private Bitmap getStageDisplayDigit(int digitIndex) {
		AssetsUtil assetsUtil = mAssetsUtil;
		Bitmap digit = null;
		switch (digitIndex) {
		case 0:
			digit = assetsUtil.getNormalBitmap("digit_stage_display_0.png");
			break;
		case 1:
			digit = assetsUtil.getNormalBitmap("digit_stage_display_1.png");
			break;
		case 2:
			digit = assetsUtil.getNormalBitmap("digit_stage_display_2.png");
			break;
		case 3:
			digit = assetsUtil.getNormalBitmap("digit_stage_display_3.png");
			break;
		case 4:
			digit = assetsUtil.getNormalBitmap("digit_stage_display_4.png");
			break;
		case 5:
			digit = assetsUtil.getNormalBitmap("digit_stage_display_5.png");
			break;
		case 6:
			digit = assetsUtil.getNormalBitmap("digit_stage_display_6.png");
			break;
		case 7:
			digit = assetsUtil.getNormalBitmap("digit_stage_display_7.png");
			break;
		case 8:
			digit = assetsUtil.getNormalBitmap("digit_stage_display_8.png");
			break;
		case 9:
			digit = assetsUtil.getNormalBitmap("digit_stage_display_9.png");
			break;
		}
		return digit;
	}

	/**
	 * Reached for DIGIT_TYPE_POWER_UP_COUNT_DISPLAY; digit n loads "digit_power_up_count_n.png".
	 */
	private Bitmap getPowerUpCountDigit(int digitIndex) {
		AssetsUtil assetsUtil = mAssetsUtil;
		Bitmap digit = null;
		switch (digitIndex) {
		case 0:
			digit = assetsUtil.getNormalBitmap("digit_power_up_count_0.png");
			break;
		case 1:
			digit = assetsUtil.getNormalBitmap("digit_power_up_count_1.png");
			break;
		case 2:
			digit = assetsUtil.getNormalBitmap("digit_power_up_count_2.png");
			break;
		case 3:
			digit = assetsUtil.getNormalBitmap("digit_power_up_count_3.png");
			break;
		case 4:
			digit = assetsUtil.getNormalBitmap("digit_power_up_count_4.png");
			break;
		case 5:
			digit = assetsUtil.getNormalBitmap("digit_power_up_count_5.png");
			break;
		case 6:
			digit = assetsUtil.getNormalBitmap("digit_power_up_count_6.png");
			break;
		case 7:
			digit = assetsUtil.getNormalBitmap("digit_power_up_count_7.png");
			break;
		case 8:
			digit = assetsUtil.getNormalBitmap("digit_power_up_count_8.png");
			break;
		case 9:
			digit = assetsUtil.getNormalBitmap("digit_power_up_count_9.png");
			break;
		}
		return digit;
	}

	/**
	 * Reached for DIGIT_TYPE_SCORE_TIP; digit n loads "digit_tip_n.png".
	 */
	private Bitmap getScoreTipDigit(int digitIndex){
		AssetsUtil assetsUtil = mAssetsUtil;
		Bitmap digit = null;
		switch (digitIndex) {
		case 0:
			digit = assetsUtil.getNormalBitmap("digit_tip_0.png");
			break;
		case 1:
			digit = assetsUtil.getNormalBitmap("digit_tip_1.png");
			break;
		case 2:
			digit = assetsUtil.getNormalBitmap("digit_tip_2.png");
			break;
		case 3:
			digit = assetsUtil.getNormalBitmap("digit_tip_3.png");
			break;
		case 4:
			digit = assetsUtil.getNormalBitmap("digit_tip_4.png");
			break;
		case 5:
			digit = assetsUtil.getNormalBitmap("digit_tip_5.png");
			break;
		case 6:
			digit = assetsUtil.getNormalBitmap("digit_tip_6.png");
			break;
		case 7:
			digit = assetsUtil.getNormalBitmap("digit_tip_7.png");
			break;
		case 8:
			digit = assetsUtil.getNormalBitmap("digit_tip_8.png");
			break;
		case 9:
			digit = assetsUtil.getNormalBitmap("digit_tip_9.png");
			break;
		}
		return digit;
	}
	
	/**
	 * Reached for DIGIT_TYPE_SCORE_DISPLAY; digit n loads "digit_display_n.png".
	 */
	private Bitmap getScoreDisplayDigit(int digitIndex){
		AssetsUtil assetsUtil = mAssetsUtil;
		Bitmap digit = null;
		switch (digitIndex) {
		case 0:
			digit = assetsUtil.getNormalBitmap("digit_display_0.png");
			break;
		case 1:
			digit = assetsUtil.getNormalBitmap("digit_display_1.png");
			break;
		case 2:
			digit = assetsUtil.getNormalBitmap("digit_display_2.png");
			break;
		case 3:
			digit = assetsUtil.getNormalBitmap("digit_display_3.png");
			break;
		case 4:
			digit = assetsUtil.getNormalBitmap("digit_display_4.png");
			break;
		case 5:
			digit = assetsUtil.getNormalBitmap("digit_display_5.png");
			break;
		case 6:
			digit = assetsUtil.getNormalBitmap("digit_display_6.png");
			break;
		case 7:
			digit = assetsUtil.getNormalBitmap("digit_display_7.png");
			break;
		case 8:
			digit = assetsUtil.getNormalBitmap("digit_display_8.png");
			break;
		case 9:
			digit = assetsUtil.getNormalBitmap("digit_display_9.png");
			break;
		}
		return digit;
	}
	
	/**
	 * Reached for DIGIT_TYPE_SCORE_PARTICLE. Its prefix "digit_particle_" differs from the sum
	 * style, which adds "sum_".
	 */
	private Bitmap getScoreParticleDigit(int digitIndex){
		AssetsUtil assetsUtil = mAssetsUtil;
		Bitmap digit = null;
		switch (digitIndex) {
		case 0:
			digit = assetsUtil.getNormalBitmap("digit_particle_0.png");
			break;
		case 1:
			digit = assetsUtil.getNormalBitmap("digit_particle_1.png");
			break;
		case 2:
			digit = assetsUtil.getNormalBitmap("digit_particle_2.png");
			break;
		case 3:
			digit = assetsUtil.getNormalBitmap("digit_particle_3.png");
			break;
		case 4:
			digit = assetsUtil.getNormalBitmap("digit_particle_4.png");
			break;
		case 5:
			digit = assetsUtil.getNormalBitmap("digit_particle_5.png");
			break;
		case 6:
			digit = assetsUtil.getNormalBitmap("digit_particle_6.png");
			break;
		case 7:
			digit = assetsUtil.getNormalBitmap("digit_particle_7.png");
			break;
		case 8:
			digit = assetsUtil.getNormalBitmap("digit_particle_8.png");
			break;
		case 9:
			digit = assetsUtil.getNormalBitmap("digit_particle_9.png");
			break;
		}
		return digit;
	}
	
	/**
	 * Reached for DIGIT_TYPE_SCORE_PARTICLE_SUM; digit n loads "digit_particle_sum_n.png".
	 */
	private Bitmap getScoreParticleSumDigit(int digitIndex){
		AssetsUtil assetsUtil = mAssetsUtil;
		Bitmap digit = null;
		switch (digitIndex) {
		case 0:
			digit = assetsUtil.getNormalBitmap("digit_particle_sum_0.png");
			break;
		case 1:
			digit = assetsUtil.getNormalBitmap("digit_particle_sum_1.png");
			break;
		case 2:
			digit = assetsUtil.getNormalBitmap("digit_particle_sum_2.png");
			break;
		case 3:
			digit = assetsUtil.getNormalBitmap("digit_particle_sum_3.png");
			break;
		case 4:
			digit = assetsUtil.getNormalBitmap("digit_particle_sum_4.png");
			break;
		case 5:
			digit = assetsUtil.getNormalBitmap("digit_particle_sum_5.png");
			break;
		case 6:
			digit = assetsUtil.getNormalBitmap("digit_particle_sum_6.png");
			break;
		case 7:
			digit = assetsUtil.getNormalBitmap("digit_particle_sum_7.png");
			break;
		case 8:
			digit = assetsUtil.getNormalBitmap("digit_particle_sum_8.png");
			break;
		case 9:
			digit = assetsUtil.getNormalBitmap("digit_particle_sum_9.png");
			break;
		}
		return digit;
	}
}
