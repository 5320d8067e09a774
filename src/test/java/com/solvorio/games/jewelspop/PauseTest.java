/*
 * Checks that a game in progress survives being paused and left. The routes are the back key and
 * pause button to the menu and Resume, the activity stopping with its surface destroyed, and a new
 * process with every singleton reset. Each route must end in the state assertTheSameGame
 * describes.
 */
package com.solvorio.games.jewelspop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvorio.games.jewelspop.data.GridsController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PauseTest extends GameTestBase {

	private void playOneMove() {
		saveGame(4, 3000, 2, 6, GROUPS);
		launch();
		resumeAndPlay();
		// The first tap selects the three 0s of GROUPS and the second pops them.
		tapJewel(9, 0);
		tapJewel(9, 0);
		// Waits until nine of twelve jewels remain and the xv of (9, 8) and the yv of (9, 0) are
		// both zero.
		runUntil(() -> jewelsLeft() == 9 && cell(9, 8).xv == 0 && cell(9, 0).yv == 0, 5000);
	}

	private void assertTheSameGame() {
		assertEquals(4, count("mStageDigit"));
		// Popping three jewels adds 18 to the saved 3000.
		assertEquals(3018, score());
		assertEquals(2, count("mLightningRemainingDigit"));
		assertEquals(6, count("mBombRemainingDigit"));
		assertEquals(9, jewelsLeft());
		// The 1 fell to the bottom of column 0 and the bottom row moved one column left.
		assertEquals(1, cell(9, 0).getTypeId());
		assertEquals(2, cell(9, 1).getTypeId());
		assertEquals(4, cell(9, 8).getTypeId());
	}

	@Test
	public void pauseThenQuitThenResumeFromTheMenu() {
		playOneMove();

		// The first back opens the exit confirm, and a second back closes it with the thread still
		// running.
		pressBack();
		assertTrue(isShown(R.id.exitRunningConfirmUI));
		pressBack();
		assertFalse(isShown(R.id.exitRunningConfirmUI));
		assertEquals(WorkingThread.STATE_RUNNING, threadState());

		// The pause button opens the same confirm and pauses the thread.
		pressPause();
		assertTrue(isShown(R.id.exitRunningConfirmUI));
		assertEquals(WorkingThread.STATE_PAUSED, threadState());

		click(R.id.quitRunning);
		assertTrue(isShown(R.id.menuUI));
		assertTrue(activity.findViewById(R.id.resumeGame).isEnabled());

		resumeAndPlay();
		assertTheSameGame();
	}

	@Test
	public void leavingMidGameComesBackToTheExitConfirm() throws Exception {
		playOneMove();

		// Pausing the activity alone is enough to show the exit confirm.
		controller.pause();
		assertTrue(isShown(R.id.exitRunningConfirmUI));
		controller.stop();
		holder.destroy();
		controller.start().resume();
		createSurface();
		run(300);
		// After the surface is destroyed and created again, the game reopens on the confirm and
		// not mid-play.
		assertTrue(isShown(R.id.exitRunningConfirmUI));
		click(R.id.resumeRunning);
		runUntil(() -> gridsState() == GridsController.STATE_PLAYING, 3000);
		assertTheSameGame();

		// a new process
		controller.pause().stop();
		holder.destroy();
		controller.destroy();
		// Singletons are cleared and the application's onCreate is run again, so the game must be
		// rebuilt from saved data alone.
		resetUtilities();
		RuntimeEnvironment.getApplication().onCreate();
		launch();
		run(300);
		assertTrue(isShown(R.id.exitRunningConfirmUI));
		click(R.id.resumeRunning);
		runUntil(() -> gridsState() == GridsController.STATE_PLAYING, 3000);
		assertTheSameGame();
	}
}
