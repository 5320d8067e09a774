/*
 * Keeps five reusable praise words and decides, from how many jewels appeared at once, which word
 * to show and whether to cheer. process and draw reach only words in the alive state, and a word
 * leaves that state by itself once its fade ends.
 */
package com.solvorio.games.jewelspop.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.solvorio.games.jewelspop.R;
import com.solvorio.games.jewelspop.util.OtherPrefsUtil;
import com.solvorio.games.jewelspop.util.SoundPoolUtil;

public class EncourageWordsPool {

	private static final int LENGTH = 5;
	
	private Context mContext;
	private EncourageWord[] mEncourageWordsArray;
	private Paint mPaint;
	
	public EncourageWordsPool(Context context) {
		mContext = context;
		mEncourageWordsArray = new EncourageWord[LENGTH];
		for (int i = 0; i < LENGTH; i++) {
			mEncourageWordsArray[i] = new EncourageWord(context);
		}
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
	}
	
	/**
	 * Fewer than 6 jewels show nothing. 6 to 8 show cool without sound, 9 to 11 show awesome and
	 * 12 or more show excellent, both with sound. The sound plays before a slot is sought, so it
	 * is heard even when all five slots are busy and the word is dropped.
	 */
	public void startEncourageWord(int appearJewelsCount, boolean isMuteThisTime) {
		int type;
		if (appearJewelsCount >= 6) {
			if (appearJewelsCount < 9) {
				type = EncourageWord.TYPE_COOL;
			} else if (appearJewelsCount < 12) {
				type = EncourageWord.TYPE_AWESOME;
				playSoundEffect(isMuteThisTime);
			} else {
				type = EncourageWord.TYPE_EXCELLENT;
				playSoundEffect(isMuteThisTime);
			}
			// The first dead slot is marked alive before starting, because the word itself never
			// sets that state.
			for (int i = 0; i < LENGTH; i++) {
				if (mEncourageWordsArray[i].getState() == EncourageWord.STATE_DEAD) {
					mEncourageWordsArray[i].setState(EncourageWord.STATE_ALIVE);
					mEncourageWordsArray[i].startEncourageWord(type);
					return;
				}
			}
		}
	}
	
	public void process() {
		for (int i = 0; i < LENGTH; i++) {
			if (mEncourageWordsArray[i].getState() == EncourageWord.STATE_ALIVE) {
				mEncourageWordsArray[i].process();
			}
		}
	}
	
	public void draw(Canvas canvas) {
		for (int i = 0; i < LENGTH; i++) {
			if (mEncourageWordsArray[i].getState() == EncourageWord.STATE_ALIVE) {
				mEncourageWordsArray[i].draw(canvas, mPaint);
			}
		}
	}
	
	private void playSoundEffect(boolean isMuteThisTime) {
		// isMuteThisTime silences only this call, and the stored sound setting must also be on.
		// Both clips are started together.
		if (!isMuteThisTime && isSoundOn()) {
			SoundPoolUtil.getInstance(mContext).playSound(R.raw.clapping);
			SoundPoolUtil.getInstance(mContext).playSound(R.raw.cheering);
		}
	}
	
	private boolean isSoundOn() {
		return OtherPrefsUtil.getInstance(mContext).isSoundOn();
	}
}
