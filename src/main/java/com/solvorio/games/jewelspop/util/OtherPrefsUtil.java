/*
 * Persists a few one-off flags, a sound setting and a running count of started games in a private
 * SharedPreferences file, behind a lazily created singleton. Every setter writes through the one
 * shared editor and commits at once, so the value is stored before the call returns. Getters read
 * the preferences directly and fall back to a default for unset keys. The counter feeds two
 * threshold checks, and each check is also gated by a flag that only its matching persist method
 * sets, so a check turns true once the count is reached and stays true until that flag is saved.
 */
package com.solvorio.games.jewelspop.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * manages user's other util data (e.g., rescue game tipped etc..)
 *
 */
public class OtherPrefsUtil {

    /**
     * Keys inside the user_other_data_pref file; renaming one leaves earlier saved values under
     * the old key, so the getter returns its default again.
     */
    private static final String KEY_RESCUE_GAME_WITH_POWERUPS_TIPPED = "key_rescue_game_with_powerups_tipped";
    private static final String KEY_RESCUE_GAME_NOT_ENOUGH_POWERUPS_TIPPED = "key_rescue_game_not_enough_powerups_tipped";
    private static final String KEY_SOUND_OPTION_ON = "key_sound_option_on";
    private static final String KEY_POP_ALREADY_NOTIFIED = "key_jewels_pop_rate_notified_already";
    private static final String KEY_POP_START_GAME_COUNT = "key_jewels_pop_start_game_count";
    private static final String KEY_POP_PROMPTED_CLEVER_BLOCKS_2_ALREADY = "key_jewels_pop_prompted_clever_blocks_2";
    private static final String SHARED_PREF_NAME = "user_other_data_pref";
    private static OtherPrefsUtil sInstance;

    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;

    private OtherPrefsUtil(Context context) {
        mPref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // One editor serves every setter for the object's lifetime; each setter commits straight
        // after its put, so no change waits for a later call.
        mEditor = mPref.edit();
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static OtherPrefsUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OtherPrefsUtil(context);
        }
        return sInstance;
    }

    /**
     * Both tip flags are only ever written as true; no method here clears them.
     */
    public void saveRescueGameWithPowerUpsTipped() {
        mEditor.putBoolean(KEY_RESCUE_GAME_WITH_POWERUPS_TIPPED, true);
        mEditor.commit();
    }

    public boolean isRescueGameWithPowerUpsTipped() {
        return mPref.getBoolean(KEY_RESCUE_GAME_WITH_POWERUPS_TIPPED, false);
    }

    public void saveRescueGameNotEnoughPowerUpsTipped() {
        mEditor.putBoolean(KEY_RESCUE_GAME_NOT_ENOUGH_POWERUPS_TIPPED, true);
        mEditor.commit();
    }

    public boolean isRescueGameNotEnoughPowerUpsTipped() {
        return mPref.getBoolean(KEY_RESCUE_GAME_NOT_ENOUGH_POWERUPS_TIPPED, false);
    }

    public void saveSoundOption(boolean soundOn) {
        mEditor.putBoolean(KEY_SOUND_OPTION_ON, soundOn);
        mEditor.commit();
    }

    public boolean isSoundOn() {
        // Sound counts as on until saveSoundOption(false) has been stored.
        return mPref.getBoolean(KEY_SOUND_OPTION_ON, true);
    }

    public boolean isRateNotified() {
        return mPref.getBoolean(KEY_POP_ALREADY_NOTIFIED, false);
    }

    public void increaseGamePlayCount() {
        // An absent key reads as 0, so the first call stores 1.
        int startGameCount = mPref.getInt(KEY_POP_START_GAME_COUNT, 0);
        startGameCount++;
        mEditor.putInt(KEY_POP_START_GAME_COUNT, startGameCount);
        mEditor.commit();
    }

    public void persistRateNotified() {
        mEditor.putBoolean(KEY_POP_ALREADY_NOTIFIED, true);
        mEditor.commit();
    }

    public boolean isShowRateDialog() {
        // Example: after the tenth increaseGamePlayCount the stored count is 10, so this returns
        // true on every check until persistRateNotified stores its flag.
        return !isRateNotified() && mPref.getInt(KEY_POP_START_GAME_COUNT, 0) >= 10;
    }

    public boolean isShowCleverBlocks2PromptDialog() {
        // Reads the same counter as isShowRateDialog but with a threshold of 3, so this check can
        // turn true seven counts before the rate check.
        return !isCleverBlocks2Prompted() && mPref.getInt(KEY_POP_START_GAME_COUNT, 0) >= 3;
    }

    public void persistPromptedCleverBlocks2() {
        mEditor.putBoolean(KEY_POP_PROMPTED_CLEVER_BLOCKS_2_ALREADY, true);
        mEditor.commit();
    }

    public boolean isCleverBlocks2Prompted() {
        return mPref.getBoolean(KEY_POP_PROMPTED_CLEVER_BLOCKS_2_ALREADY, false);
    }

}
