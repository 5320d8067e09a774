/*
 * Launches with no saved data and checks the main menu after 1.5 seconds. New Game is enabled,
 * Resume is disabled, both bars are inflated, and the surface has drawn more than ten frames with
 * a large area in the logo's colour.
 */
package com.solvorio.games.jewelspop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;

public class LaunchTest extends GameTestBase {

	@Test
	public void launchShowsTheMenuOverTheLogo() {
		launch();
		run(1500);

		assertTrue(isShown(R.id.menuUI));
		assertTrue(activity.findViewById(R.id.newGame).isEnabled());
		assertFalse(activity.findViewById(R.id.resumeGame).isEnabled());
		assertNotNull(activity.findViewById(R.id.inflated_sign_in_bar));
		assertNotNull(activity.findViewById(R.id.inflated_new_features_bar));
		// Counts the frames the game posted to the shadow holder.
		assertTrue(holder.frames() > 10);
		// the logo state draws the logo, faded in, over the background
		assertTrue(countPixels(holder.snapshot(), 0xFFE0A000) > 10000);
	}

	/**
	 * Counts exact ARGB matches only, so faded or blended edge pixels are left out and the test's
	 * threshold is loose.
	 */
	static int countPixels(Bitmap bitmap, int color) {
		int count = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (bitmap.getPixel(x, y) == color) {
					count++;
				}
			}
		}
		return count;
	}
}
