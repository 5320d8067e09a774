/*
 * Plays the end of a stage through the activity and reads the outcome back from views and stored
 * game data. A saved board with one last pair is popped, and the pass or fail screen, the score
 * arithmetic, the rescue dialog and power-up grants are then checked. saveGame takes stage, score,
 * lightning count, bomb count and rows, as the lightning and bomb asserts below bear out. Some
 * tests call onLevelFailed directly to reach the failure dialogs without playing, passing
 * lightning and bombs as the last two values.
 */
package com.solvorio.games.jewelspop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.solvorio.games.jewelspop.data.GridsController;
import com.solvorio.games.jewelspop.data.PowerUpIncreaser;
import com.solvorio.games.jewelspop.util.GameDataUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StageEndTest extends GameTestBase {

	/** One pair to pop; the eight jewels left have no move. */
	private static final String LAST_MOVE = "0012341234";

	/**
	 * The first tap selects the pair and the second, on the same jewel, pops it.
	 */
	private void popTheLastPair() {
		launch();
		resumeAndPlay();
		tapJewel(9, 0);
		tapJewel(9, 0);
	}

	/**
	 * Waits within a limit of 20000 for the given end screen, then runs 600 more before any view
	 * is read.
	 */
	private void playTheLastMove(int endScreen) {
		popTheLastPair();
		runUntil(() -> isShown(endScreen), 20000);
		run(600);
	}

	@Test
	public void aPassedStageCountsTheBonusAndGoesOn() {
		saveGame(1, 400, 3, 8, rows(LAST_MOVE));
		playTheLastMove(R.id.lvlPassedStatsUI);
		// 400 + 2 * 2 * 2 + (800 - 8 * 8 * 8)
		assertEquals("400", text(R.id.targetLevelScore));
		assertEquals("696", text(R.id.totalScore));
		assertEquals("8", text(R.id.jewelsRemainingNumber));

		click(R.id.nextLevel);
		runUntil(() -> isShown(R.id.lvlTargetInfoUI), 2000);
		assertEquals("2", text(R.id.targetLevel));
		// Stage 2's target of 1200 matches LevelInfo's table; the board refills to 100 jewels
		// while the 696 carries over.
		assertEquals("1200", text(R.id.targetScore));
		runUntil(() -> gridsState() == GridsController.STATE_PLAYING, 10000);
		assertEquals(100, jewelsLeft());
		assertEquals(696, score());
	}

	@Test
	public void aPassedStageCanGoToTheMenu() {
		saveGame(1, 400, 3, 8, rows(LAST_MOVE));
		playTheLastMove(R.id.lvlPassedStatsUI);
		click(R.id.toMenu);
		runUntil(() -> isShown(R.id.menuUI), 2000);
		assertTrue(activity.findViewById(R.id.resumeGame).isEnabled());
		// Leaving for the menu still advances the stored stage to 2 and keeps Resume enabled.
		assertEquals(2, GameDataUtil.getInstance(activity).getCurrentStageNumber());
	}

	@Test
	public void aFailedStageOffersTheRescue() {
		// Stage 2 with 100 points, one lightning and two bombs: the pair's 8 and the 288 bonus for
		// eight left give 396, short of 1200.
		saveGame(2, 100, 1, 2, rows(LAST_MOVE));
		playTheLastMove(R.id.gameFailedStatsUI);
		assertEquals("2", text(R.id.failedLevelNumber));
		assertEquals("1200", text(R.id.failedTargetLevelScore));
		assertEquals("396", text(R.id.failedTotalScore));

		AlertDialog rescue = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rescue.isShowing());
		// Accepting the rescue restarts stage 2, after which both power-up counters read 0.
		press(rescue, DialogInterface.BUTTON_POSITIVE);
		runUntil(() -> isShown(R.id.lvlTargetInfoUI), 2000);
		assertFalse(isShown(R.id.gameFailedStatsUI));
		assertEquals("2", text(R.id.targetLevel));
		runUntil(() -> gridsState() == GridsController.STATE_PLAYING, 10000);
		assertEquals(0, count("mLightningRemainingDigit"));
		assertEquals(0, count("mBombRemainingDigit"));
	}

	@Test
	public void aPowerUpIsEarnedOnItsLevel() {
		saveGame(5, 5000, 3, 8, rows(LAST_MOVE));
		popTheLastPair();
		// Stage 5 adds a lightning as soon as the pair pops, lifting the saved 3 to 4 while bombs
		// stay 8; LevelInfo.increasePowerUp(5) is 1.
		runUntil(() -> count("mLightningRemainingDigit") == 4, 10000);
		assertEquals(8, count("mBombRemainingDigit"));
	}

	@Test
	public void aPowerUpCountedByASaveIsNotGrantedAgain() {
		launch();
		int[] granted = new int[1];
		// The callback counts grants; once quickIncreasePowerUp has returned the running type, a
		// thousand frames of process must not call it again.
		PowerUpIncreaser increaser = new PowerUpIncreaser(activity, type -> granted[0]++, 0, 0, 0, 0);
		increaser.startAnimation(PowerUpIncreaser.TYPE_LIGHTNING);
		assertEquals(PowerUpIncreaser.TYPE_LIGHTNING, increaser.quickIncreasePowerUp());
		for (int frame = 0; frame < 1000; frame++) {
			increaser.process();
		}
		assertEquals(0, granted[0]);
	}

	@Test
	public void noPowerUpOnAReplayedFailedStage() {
		saveGame(5, 5000, 3, 8, rows(LAST_MOVE));
		// Marking the saved stage as a replayed failure means passing stage 5 leaves lightning at
		// the saved 3.
		GameDataUtil.getInstance(RuntimeEnvironment.getApplication()).saveIsReplayFailedStage(true);
		GameDataUtil.getInstance(RuntimeEnvironment.getApplication()).commit();
		playTheLastMove(R.id.lvlPassedStatsUI);
		assertEquals(3, GameDataUtil.getInstance(activity).getRemainingLightningNumber());
	}
	@Test
	public void withoutEnoughPowerUpsTheTipComesOnce() {
		launch();
		run(300);
		activity.onLevelFailed(2, 1200, 100, 0, 8);
		assertTrue(isShown(R.id.gameFailedStatsUI));
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.game_failed_power_ups_not_enough_msg),
				((TextView) tip.findViewById(R.id.gameFailedPopupMsg)).getText().toString());
		press(tip, DialogInterface.BUTTON_POSITIVE);
		assertFalse(tip.isShowing());

		// Once the tip has been shown, this failure with one of each raises no showing dialog; the
		// latest is still the dismissed tip.
		activity.onLevelFailed(2, 1200, 100, 1, 1);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aCancelledRescueStaysThenTheSecondTipFollows() {
		launch();
		run(300);
		activity.onLevelFailed(3, 2400, 900, 1, 2);
		AlertDialog rescue = ShadowAlertDialog.getLatestAlertDialog();
		press(rescue, DialogInterface.BUTTON_NEGATIVE);
		run(300);
		assertTrue(isShown(R.id.gameFailedStatsUI));
		assertEquals("3", text(R.id.failedLevelNumber));

		// With lightning at 0 the next failure brings the second tip as a plain message dialog,
		// unlike the first tip's custom view.
		activity.onLevelFailed(3, 2400, 900, 0, 2);
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tip.isShowing());
		assertEquals(activity.getString(R.string.game_failed_not_enough_powerups_tip_second_tip),
				shadowOf(tip).getMessage().toString());
	}
}
