/*
 * Checks PopActivity's ads. The banner must load and follow the activity's pause and resume. On a
 * small screen it hides while a game runs and comes back on quitting. The interstitial appears on
 * a quit only after at least eight minutes since launch or since it last showed.
 */
package com.solvorio.games.jewelspop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class AdsTest extends GameTestBase {

	/**
	 * Pauses through the button drawn on the surface, then picks Quit on the confirm screen; the
	 * interstitial is counted after this route.
	 */
	private void pauseAndQuit() {
		pressPause();
		click(R.id.quitRunning);
	}

	@Test
	public void theBannerFollowsTheActivity() {
		launch();
		AdView banner = (AdView) activity.findViewById(R.id.adView);
		assertTrue(banner.isLoaded());
		assertTrue(isShown(R.id.adViewLayout));
		controller.pause();
		assertTrue(banner.isPaused());
		controller.resume();
		assertFalse(banner.isPaused());
	}

	@Test
	@Config(qualifiers = "small")
	public void onASmallScreenTheBannerHidesDuringPlay() {
		saveGame(2, 500, 3, 8, GROUPS);
		launch();
		resumeAndPlay();
		run(300);
		assertFalse(isShown(R.id.adViewLayout));
		pauseAndQuit();
		run(300);
		assertTrue(isShown(R.id.adViewLayout));
	}

	@Test
	public void theInterstitialWaitsEightMinutes() {
		saveGame(2, 500, 3, 8, GROUPS);
		launch();
		InterstitialAd interstitial = (InterstitialAd) field(activity, "mInterstitialAd");
		// Moves the main looper's clock just past eight minutes, so the first quit may show the
		// interstitial.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8).plusSeconds(1));
		resumeAndPlay();
		pauseAndQuit();
		assertEquals(1, interstitial.getShownCount());

		// A quit right after a showing must not show another, so the count stays at 1.
		resumeAndPlay();
		pauseAndQuit();
		assertEquals(1, interstitial.getShownCount());

		// Eight more minutes plus the time spent playing passes the gap again, so the count
		// reaches 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8));
		resumeAndPlay();
		pauseAndQuit();
		assertEquals(2, interstitial.getShownCount());
	}
}
