/*
 * Checks that DigitsUtil turns a number into one bitmap per decimal digit, most significant first,
 * using the images of the requested display type from AssetsUtil.
 */
package com.solvorio.games.jewelspop.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import com.solvorio.games.jewelspop.GameTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DigitsUtilTest extends GameTestBase {

	@Test
	public void digitsComeMostSignificantFirst() {
		Context app = RuntimeEnvironment.getApplication();
		DigitsUtil digits = DigitsUtil.getInstance(app);
		AssetsUtil assets = AssetsUtil.getInstance(app);
		Bitmap d0 = assets.getNormalBitmap("digit_display_0.png");
		Bitmap d3 = assets.getNormalBitmap("digit_display_3.png");
		Bitmap d5 = assets.getNormalBitmap("digit_display_5.png");
		Bitmap d7 = assets.getNormalBitmap("digit_stage_display_7.png");

		// Zero gives one digit image, not an empty array; 305 keeps its inner zero; a negative
		// number gives null; the stage type uses the digit_stage_display images.
		assertArrayEquals(new Bitmap[] {d0}, digits.getDigits(0, DigitsUtil.DIGIT_TYPE_SCORE_DISPLAY));
		assertArrayEquals(new Bitmap[] {d7}, digits.getDigits(7, DigitsUtil.DIGIT_TYPE_STAGE_DISPLAY));
		assertArrayEquals(new Bitmap[] {d3, d0, d5}, digits.getDigits(305, DigitsUtil.DIGIT_TYPE_SCORE_DISPLAY));
		assertNull(digits.getDigits(-4, DigitsUtil.DIGIT_TYPE_SCORE_DISPLAY));
	}
}
