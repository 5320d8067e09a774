/*
 * Checks the Play Games links. Signing in and out swaps the two buttons, and the leaderboard opens
 * only when signed in; otherwise a dialog explains why sign-in is needed. The submitted score is
 * read back from the leaderboard intent. Launch submits the best record, and quitting a game
 * submits the game's total when it beats the record.
 */
package com.solvorio.games.jewelspop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlayGamesTest extends GameTestBase {

	/**
	 * Yields -1 when the intent has no score extra.
	 */
	private long submitted() {
		return Games.Leaderboards.getLeaderboardIntent(null, activity.getString(R.string.leaderboard_score))
				.getLongExtra(Games.EXTRA_SCORE, -1);
	}

	@Test
	public void signInAndOutSwapTheButtonsAndGuardTheLeaderboard() {
		saveRecords(5, 2000);
		launch();
		run(600);
		// Launch ends signed in, with the saved record of 2000 already submitted.
		assertTrue(isShown(R.id.sign_out_button));
		assertFalse(isShown(R.id.sign_in_button));
		assertEquals(2000, submitted());

		click(R.id.leaderboardButton);
		Intent board = shadowOf(activity).getNextStartedActivity();
		assertEquals(Games.ACTION_SHOW_LEADERBOARD, board.getAction());
		assertEquals(activity.getString(R.string.leaderboard_score),
				board.getStringExtra(Games.EXTRA_LEADERBOARD_ID));

		click(R.id.sign_out_button);
		assertTrue(isShown(R.id.sign_in_button));
		assertFalse(isShown(R.id.sign_out_button));
		click(R.id.leaderboardButton);
		// Nothing is started while signed out; the latest dialog carries the reason.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.sign_in_why_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		click(R.id.sign_in_button);
		assertTrue(isShown(R.id.sign_out_button));
		assertFalse(isShown(R.id.sign_in_button));
	}

	@Test
	public void quittingAGameSubmitsTheBetterOfTheRecordAndTheTotal() {
		saveRecords(5, 2000);
		String[] board = rows("0022341234");
		// The saved game's 3000 is already above the record of 2000.
		saveGame(4, 3000, 3, 8, board);
		launch();
		resumeAndPlay();
		tapJewel(9, 0);
		// The two 0s at the left of the bottom row are selected and then popped, adding 8 points.
		tapJewel(9, 0);
		runUntil(() -> jewelsLeft() == 8, 3000);

		pressPause();
		click(R.id.quitRunning);
		// 3008 beats the record, so the game's total is submitted.
		assertEquals(3008, submitted());
	}
}
