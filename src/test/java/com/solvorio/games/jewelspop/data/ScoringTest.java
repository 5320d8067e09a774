/*
 * Checks two scoring rules by driving ScoresTip and BonusCounter directly: a popped group of n
 * jewels scores 2·n², and the end bonus starts counting down only with fewer than ten jewels left.
 * The test is the bonus listener, recording the starting bonus and when the bonus info has gone.
 */
package com.solvorio.games.jewelspop.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solvorio.games.jewelspop.GameTestBase;
import com.solvorio.games.jewelspop.util.AssetsUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScoringTest extends GameTestBase implements BonusCounter.BonusProcedureListener {

	private Context mApp;
	/**
	 * -1 means onBonusStartCountDown never fired.
	 */
	private int mBonus = -1;
	private boolean mGone;

	@Before
	public void loadTextImages() {
		mApp = RuntimeEnvironment.getApplication();
		// The text bitmaps are prepared before any tip or counter is built.
		AssetsUtil.getInstance(mApp).updateTextBitmaps();
	}

	@Test
	public void aGroupOfNScoresTwoNSquared() {
		ScoresTip tip = new ScoresTip(mApp, 0);
		tip.setJewelsCount(5);
		assertEquals(50, tip.getScores());
		tip.setJewelsCount(2);
		assertEquals(8, tip.getScores());
		tip.setJewelsCount(0);
		assertEquals(0, tip.getScores());
	}

	/** Sets up the bonus for n jewels left, pops them as the ending does and runs it out. */
	private void runBonus(int jewelsLeft) {
		BonusCounter counter = new BonusCounter(mApp, this, 0);
		counter.setup(jewelsLeft);
		// One decrease per jewel left, at most ten; with more than ten, startDisappear ends the
		// rest. The frame loop stops once the info is gone and fails after 2000 frames.
		for (int i = 0; i < Math.min(jewelsLeft, 10); i++) {
			counter.decreaseBonusScores();
		}
		if (jewelsLeft > 10) {
			counter.startDisappear();
		}
		for (int frame = 0; frame < 2000 && !mGone; frame++) {
			counter.process();
		}
		assertTrue(mGone);
	}

	@Test
	public void theBonusIs800LessEightNSquaredBelowTen() {
		runBonus(3);
		// 3 left: 800 − 8·3² = 728.
		assertEquals(728, mBonus);
	}

	@Test
	public void aClearedBoardEarnsTheFullBonus() {
		runBonus(0);
		assertEquals(800, mBonus);
	}

	@Test
	public void tenOrMoreJewelsLeftEarnNoBonus() {
		runBonus(10);
		assertEquals(-1, mBonus);
		// mGone is shared, so it is cleared before the second run; mBonus is still -1 from the
		// first.
		mGone = false;
		runBonus(14);
		assertEquals(-1, mBonus);
	}

	@Override
	public void onBonusStartCountDown(int bonusScores) {
		mBonus = bonusScores;
	}

	@Override
	public void onBonusInfoGone() {
		mGone = true;
	}
}
