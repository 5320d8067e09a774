/*
 * Tests WorkingThread.generateNewHighScores, which takes the saved ten-row table and a (stage,
 * score) result and returns a ten-row table with the result inserted. A result goes above the
 * first row whose score it beats, or above a row with an equal score when its stage is at least as
 * high. When the table is full the last row drops, and a zero score or a negative stage leaves the
 * table unchanged. The last test checks that starting a new game records the finished one once,
 * however often it is saved.
 */
package com.solvorio.games.jewelspop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.solvorio.games.jewelspop.util.GameDataUtil;

import org.junit.Test;

public class HighScoresRuleTest extends GameTestBase {

	@Test
	public void aScoreGoesAboveTheFirstRowItBeats() {
		GameDataUtil data = saveRecords(5, 500, 3, 300, 2, 100);
		// 400 beats 300 but not 500, so (4, 400) lands at index 1 and the rows below move down
		// one.
		int[][] rows = WorkingThread.generateNewHighScores(data, 4, 400);
		assertEquals(10, rows.length);
		assertArrayEquals(new int[] {5, 500}, rows[0]);
		assertArrayEquals(new int[] {4, 400}, rows[1]);
		assertArrayEquals(new int[] {3, 300}, rows[2]);
		assertArrayEquals(new int[] {2, 100}, rows[3]);
		assertArrayEquals(new int[] {0, 0}, rows[4]);
	}

	@Test
	public void anEqualScoreWinsOnlyWithAStageAsHigh() {
		GameDataUtil data = saveRecords(5, 500, 3, 300, 2, 100);
		// 300 ties (3, 300), and stage 4 is at least 3, so the new row goes above it at index 1.
		int[][] rows = WorkingThread.generateNewHighScores(data, 4, 300);
		assertArrayEquals(new int[] {4, 300}, rows[1]);
		assertArrayEquals(new int[] {3, 300}, rows[2]);

		// Stage 2 is below 3, so the tied row stays above and the new one goes between (3, 300)
		// and (2, 100).
		rows = WorkingThread.generateNewHighScores(data, 2, 300);
		assertArrayEquals(new int[] {3, 300}, rows[1]);
		assertArrayEquals(new int[] {2, 300}, rows[2]);
		assertArrayEquals(new int[] {2, 100}, rows[3]);
	}

	@Test
	public void aFullTableDropsItsLastRow() {
		GameDataUtil data = saveRecords(10, 1000, 9, 900, 8, 800, 7, 700, 6, 600,
				5, 500, 4, 400, 3, 300, 2, 200, 1, 100);
		// 650 beats the 600 at index 5, so (6, 650) goes in there, (1, 100) falls off and (2, 200)
		// becomes the last row.
		int[][] rows = WorkingThread.generateNewHighScores(data, 6, 650);
		assertEquals(10, rows.length);
		assertArrayEquals(new int[] {6, 650}, rows[4]);
		assertArrayEquals(new int[] {6, 600}, rows[5]);
		assertArrayEquals(new int[] {2, 200}, rows[9]);
	}

	@Test
	public void noScoreOrANegativeStageChangesNothing() {
		GameDataUtil data = saveRecords(5, 500);
		assertArrayEquals(data.getHighScores(), WorkingThread.generateNewHighScores(data, 3, 0));
		assertArrayEquals(data.getHighScores(), WorkingThread.generateNewHighScores(data, -1, 900));
	}

	@Test
	public void theLastGameIsRecordedOnceHoweverOftenTheNewGameIsSaved() {
		saveGame(3, 700, 3, 8, GROUPS);
		launch();
		run(300);
		thread().startNewGame();
		// Saving and committing twice must still add one row, so index 1 stays (0, 0).
		for (int save = 0; save < 2; save++) {
			thread().saveGameNotCommit(false);
			GameDataUtil.getInstance(activity).commit();
		}
		int[][] rows = GameDataUtil.getInstance(activity).getHighScores();
		assertArrayEquals(new int[] {3, 700}, rows[0]);
		assertArrayEquals(new int[] {0, 0}, rows[1]);
	}
}
