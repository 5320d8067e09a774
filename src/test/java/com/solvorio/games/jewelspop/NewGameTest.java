/*
 * Checks New Game. With no saved game it shows the stage 1 target of 400, then the board falls in
 * with 100 jewels and play running. Over an unfinished game it asks first: the negative button
 * keeps the saved stage 3 and returns to the menu. The positive button starts stage 1 with 3
 * lightning, 8 bombs and a score of 0, in place of the saved 2, 5 and 2500.
 */
package com.solvorio.games.jewelspop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solvorio.games.jewelspop.data.GridsController;
import com.solvorio.games.jewelspop.util.GameDataUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class NewGameTest extends GameTestBase {

	@Test
	public void newGameShowsTheTargetThenTheBoardFallsIn() {
		launch();
		run(600);
		click(R.id.newGame);
		runUntil(() -> isShown(R.id.lvlTargetInfoUI), 2000);
		assertEquals("1", text(R.id.targetLevel));
		assertEquals("400", text(R.id.targetScore));

		runUntil(() -> gridsState() == GridsController.STATE_PLAYING, 10000);
		assertFalse(isShown(R.id.lvlTargetInfoUI));
		assertFalse(isShown(R.id.menuUI));
		assertEquals(WorkingThread.STATE_RUNNING, threadState());
		// A new stage fills all 100 cells.
		assertEquals(100, jewelsLeft());
	}

	@Test
	public void newGameOverAnUnfinishedGameAsksFirst() {
		saveGame(3, 2500, 2, 5, rows("0011223344"));
		launch();
		run(600);

		click(R.id.newGame);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		run(600);
		assertTrue(isShown(R.id.menuUI));
		// Refusing leaves the saved stage as it was.
		assertEquals(3, GameDataUtil.getInstance(activity).getCurrentStageNumber());

		click(R.id.newGame);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		runUntil(() -> isShown(R.id.lvlTargetInfoUI), 2000);
		assertEquals("1", text(R.id.targetLevel));
		// Power-ups are back to the new-game counts, not the saved 2 lightning and 5 bombs.
		assertEquals(3, count("mLightningRemainingDigit"));
		assertEquals(8, count("mBombRemainingDigit"));
		assertEquals(0, score());
	}
}
