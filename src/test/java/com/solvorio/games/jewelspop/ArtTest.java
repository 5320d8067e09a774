/*
 * Checks that AssetsUtil picks text images from the folder for the locale and falls back to
 * English for a language with no folder of its own. It also checks that normal images are sized to
 * the screen. The colour at pixel (2, 2) of stage.png shows which folder served it, and the logo's
 * size shows which scale applied.
 */
package com.solvorio.games.jewelspop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.solvorio.games.jewelspop.util.AssetsUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The placeholder text images of each language folder have their own background colour. */
public class ArtTest extends GameTestBase {

	/**
	 * Background colours of the English and German placeholder text images, compared as full ARGB
	 * ints from getPixel.
	 */
	private static final int ENGLISH = 0xFF2A2A5A;
	private static final int GERMAN = 0xFF2A5A2A;

	private int textColour() {
		// Pixel (2, 2) lies in the image's background, so it shows the folder's colour and not any
		// text.
		Bitmap stage = AssetsUtil.getInstance(activity).getTextBitmap("stage.png");
		return stage.getPixel(2, 2);
	}

	private Bitmap logo() {
		return AssetsUtil.getInstance(activity).getNormalBitmap("logo.png");
	}

	@Test
	@Config(qualifiers = "de")
	public void germanTextComesFromItsFolder() {
		launch();
		run(300);
		assertTrue(isShown(R.id.menuUI));
		assertEquals(GERMAN, textColour());
	}

	@Test
	@Config(qualifiers = "pl")
	public void anUnnamedLanguageFallsBackToEnglish() {
		launch();
		run(300);
		assertTrue(isShown(R.id.menuUI));
		assertEquals(ENGLISH, textColour());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void aMediumScreenTakesTheMoreTextures() {
		launch();
		run(300);
		assertTrue(isShown(R.id.menuUI));
		// drawn at 1.5 for a 1.5 scale: 240 x 100 at 1x
		assertEquals(360, logo().getWidth());
		assertEquals(150, logo().getHeight());
		// The medium screen still takes English text, since only the texture size depends on the
		// screen.
		assertEquals(ENGLISH, textColour());
	}

	@Test
	@Config(qualifiers = "w720dp-h1280dp")
	public void aWideScreenTakesTheMostTextures() {
		launch();
		run(300);
		assertTrue(isShown(R.id.menuUI));
		// drawn at 2.5 for a 2.25 scale
		assertEquals(540, logo().getWidth());
		assertEquals(225, logo().getHeight());
	}
}
