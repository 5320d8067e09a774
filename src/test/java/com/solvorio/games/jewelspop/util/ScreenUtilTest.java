/*
 * Checks how ScreenUtil fits the game area to a surface under two screen sizes: a wide one fitted
 * by height and centred, and a tall one fitted by width with leftover height.
 */
package com.solvorio.games.jewelspop.util;

import static org.junit.Assert.assertEquals;

import com.solvorio.games.jewelspop.GameTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class ScreenUtilTest extends GameTestBase {

	@Test
	@Config(qualifiers = "w600dp-h700dp")
	public void aWideSurfaceIsFittedByHeightAndCentred() {
		ScreenUtil su = ScreenUtil.getInstance(RuntimeEnvironment.getApplication());
		// 700 less the 50 of the ad
		assertEquals(650, su.getSurfaceHeight());
		assertEquals(650 / 430f, su.getResolutionScale(), 0.0001f);
		assertEquals(484, su.getWorkingWidth());
		// The 600 − 484 = 116 spare width splits into 58 per side; adaptedX subtracts it, so 100
		// maps to 42, while 30 and 590 lie outside 58 to 542 and give -1.
		assertEquals(58, su.getEffectPaddingLeft());
		assertEquals(0, su.getExtraHeight());
		assertEquals(-1f, su.adaptedX(30), 0f);
		assertEquals(42f, su.adaptedX(100), 0f);
		assertEquals(-1f, su.adaptedX(590), 0f);
	}

	@Test
	@Config(qualifiers = "w480dp-h900dp")
	public void aTallSurfaceIsFittedByWidthWithExtraHeight() {
		ScreenUtil su = ScreenUtil.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(1.5f, su.getResolutionScale(), 0.0001f);
		assertEquals(480, su.getWorkingWidth());
		// Width fixes the scale at 1.5, so the 430 height becomes 645 and 850 − 645 = 205 is
		// extra; 850 is 900 less the ad's 50.
		assertEquals(850, su.getWorkingHeight());
		assertEquals(850 - 645, su.getExtraHeight());
		assertEquals(0, su.getEffectPaddingLeft());
		assertEquals(100f, su.adaptedX(100), 0f);
	}
}
