/*
 * Keeps one shared SoundPool of short game effects and plays them by raw resource id. Call init
 * before anything plays: it creates the pool and loads each effect, and it records each resource
 * id against the id that the pool returns. playSound looks up that mapping and plays the sound at
 * the current music volume. release drops the pool and the mapping, and a later init can build
 * them again.
 */
package com.solvorio.games.jewelspop.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.solvorio.games.jewelspop.R;

public class SoundPoolUtil {
	private static final String TAG = "SoundPoolUtil";
	private static final int MAX_STREAMS = 8;
	private static final int CAPACITY = 32;

	private static SoundPoolUtil sInstance;

	private SoundPool mSoundPool;
	private SparseIntArray mSoundMap;

	private Context context;
	private AudioManager audioManager;

	private SoundPoolUtil(Context context) {
		try {
			this.context = context;
			audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			mSoundMap = new SparseIntArray(CAPACITY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static SoundPoolUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SoundPoolUtil(context);
		}
		return sInstance;
	}

	public void init() {
		// The null check stops repeated init calls from loading the same sounds again; after
		// release the pool is null, so init reloads everything.
		if (mSoundPool == null) {
			mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
			addSound(R.raw.button_common);
			addSound(R.raw.button_function);
			addSound(R.raw.settle_down);
			addSound(R.raw.target_reached);
			addSound(R.raw.clapping);
			addSound(R.raw.cheering);
			addSound(R.raw.grid_selected);
			addSound(R.raw.grid_unselected);
			addSound(R.raw.grid_popped);
			addSound(R.raw.tick);
			addSound(R.raw.level_failed);
			addSound(R.raw.lightning_effect);
			addSound(R.raw.bomb_effect);
			addSound(R.raw.success_alert);
			addSound(R.raw.dialog_pop);
			addSound(R.raw.power_up_earned);
		}

	}


	public void playSound(int rawId) {
		if (mSoundPool != null) {
			int priority = 1;
			// Gives celebration sounds priority 2, so they win over ordinary priority 1 effects
			// when all 8 streams are busy.
			if (rawId == R.raw.cheering || rawId == R.raw.clapping || rawId == R.raw.target_reached
					|| rawId == R.raw.power_up_earned) {
				priority = 2;
			}
			try {
				float streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// The volume is the current music level divided by its maximum, giving 0 to 1 for
				// both channels; for example, level 5 of 15 gives 0.333.
				streamVolume = streamVolume / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				mSoundPool.play(mSoundMap.get(rawId), streamVolume, streamVolume, priority, 0, 1f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void release() {
		try {
			mSoundPool.release();
			mSoundPool = null;
			mSoundMap.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addSound(int rawId) {
		if (mSoundPool != null) {
			try {
				mSoundMap.put(rawId, mSoundPool.load(context, rawId, 1));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
