/*
 * Checks GameDataUtil's stored game state: the defaults on a fresh install, a 100-cell board saved
 * cell by cell and read back by index, and that saved values are only read back after commit.
 */
package com.solvorio.games.jewelspop.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvorio.games.jewelspop.GameTestBase;
import com.solvorio.games.jewelspop.data.Grid;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameDataUtilTest extends GameTestBase {

	@Test
	public void aFreshInstallStartsAtStageOne() {
		GameDataUtil data = GameDataUtil.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(data.isNeedBrandNewStage());
		assertEquals(1, data.getCurrentStageNumber());
		assertEquals(8, data.getRemainingBombNumber());
		assertEquals(3, data.getRemainingLightningNumber());
		assertEquals(0, data.getTotalScoreDestValue());
		assertEquals(2, data.getLastUIState());
		assertFalse(data.isReplayFailedStage());
		// High scores are ten pairs of ints, all zero.
		assertArrayEquals(new int[10][2], data.getHighScores());
	}

	@Test
	public void aSavedBoardComesBackCellByCell() {
		GameDataUtil data = GameDataUtil.getInstance(RuntimeEnvironment.getApplication());
		// Cells are indexed row * 10 + column, so the corners are 0 and 99; unset cells stay null.
		Grid[] grids = new Grid[100];
		grids[0] = new Grid(0, 0);
		grids[0].setState(Grid.STATE_ALIVE);
		grids[0].setTypeId(Grid.TYPE_ID_4);
		grids[99] = new Grid(9, 9);
		grids[99].setState(Grid.STATE_ALIVE);
		grids[99].setTypeId(Grid.TYPE_ID_2);
		// a popped jewel is saved as an empty cell
		grids[50] = new Grid(0, 5);
		grids[50].setTypeId(Grid.TYPE_ID_3);

		// The board and stage are saved between clear and commit, since reads see nothing until
		// the commit.
		data.clear();
		data.saveCurrentGridsInfo(grids);
		data.saveCurrentStageNumber(7);
		data.commit();

		assertEquals(Grid.TYPE_ID_4, data.getGridTypeId(0));
		assertEquals(Grid.TYPE_ID_2, data.getGridTypeId(99));
		// Cell 50 has a type but was never set alive, and cell 1 is null; both read back as -1.
		assertEquals(-1, data.getGridTypeId(50));
		assertEquals(-1, data.getGridTypeId(1));
		assertEquals(7, data.getCurrentStageNumber());
	}

	@Test
	public void nothingIsReadBackBeforeTheCommit() {
		GameDataUtil data = GameDataUtil.getInstance(RuntimeEnvironment.getApplication());
		data.saveCurrentStageNumber(9);
		// The uncommitted 9 is not yet seen, so the default 1 comes back.
		assertEquals(1, data.getCurrentStageNumber());
		data.commit();
		assertEquals(9, data.getCurrentStageNumber());
	}
}
