/*
 * Exercises the board logic without the activity. A board is saved through GameDataUtil and
 * restored into a new GridsController, taps are turned into pixel positions, and process is
 * stepped until falls and shifts finish. The test itself is the pop listener, keeping the
 * selection size and the count reported when moves run out. Private fields are read by reflection,
 * with the cells as a flat array indexed row * 10 + column.
 */
package com.solvorio.games.jewelspop.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvorio.games.jewelspop.GameTestBase;
import com.solvorio.games.jewelspop.util.GameDataUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GridsControllerTest extends GameTestBase implements GridsController.OnPopGridsListener {

	private GridsController mGrids;
	private int mSelected;
	/**
	 * Stays -1 until onManuallyPopFinished reports, so asserting 8 proves the callback ran.
	 */
	private int mLeftAtTheEnd = -1;

	/** A board restored as the game restores one, settled and in play. */
	private void board(String... rows) {
		saveGame(3, 0, 3, 8, rows);
		mGrids = new GridsController(RuntimeEnvironment.getApplication(), 0, this);
		mGrids.restore(GameDataUtil.getInstance(RuntimeEnvironment.getApplication()), false);
	}

	private Grid at(int row, int column) {
		return ((Grid[]) field(mGrids, "mGrids"))[row * 10 + column];
	}

	/**
	 * Aims at a cell's centre: cells are square with side mGridWidth and only x is shifted by the
	 * left padding, so (9, 0) lies at left + w/2, 9.5·w.
	 */
	private void tap(int row, int column) {
		int width = (Integer) field(mGrids, "mGridWidth");
		int left = (Integer) field(mGrids, "mPaddingLeft");
		mGrids.handleTouchEvent(left + column * width + width / 2f, row * width + width / 2f);
	}

	private void settle() {
		// 300 frames are taken as enough for every fall and column shift to end.
		for (int frame = 0; frame < 300; frame++) {
			mGrids.process();
		}
	}

	@Test
	public void twoEmptiedColumnsShiftTheRestLeft() {
		String[] rows = rows("1020344...");
		rows[8] = ".000......";
		board(rows);
		// Tapping a 0 selects the five 0s in columns 1 to 3 of rows 8 and 9; tapping the group
		// again pops it, emptying columns 1 and 3, so row 9 closes up from 1,0,2,0,3,4,4 to
		// 1,2,3,4,4 and each moved jewel's c is updated.
		tap(9, 1);
		assertEquals(5, mSelected);
		tap(8, 2);
		settle();

		assertEquals(1, at(9, 0).getTypeId());
		assertEquals(2, at(9, 1).getTypeId());
		assertEquals(3, at(9, 2).getTypeId());
		assertEquals(2, at(9, 2).c);
		assertEquals(4, at(9, 4).getTypeId());
		assertNull(at(9, 5));
		assertNull(at(8, 1));
	}

	@Test
	public void aJewelAboveAGapFallsIntoIt() {
		String[] rows = rows("0234123411");
		rows[7] = "3.........";
		rows[8] = "0.........";
		board(rows);
		// The two 0s in column 0 pop and the 3 above drops two rows; equal destY and currY show
		// its fall has finished.
		tap(8, 0);
		assertEquals(2, mSelected);
		tap(9, 0);
		settle();
		assertEquals(3, at(9, 0).getTypeId());
		assertEquals(9, at(9, 0).r);
		assertNull(at(7, 0));
		assertEquals(at(9, 0).destY, at(9, 0).currY, 0f);
	}

	@Test
	public void theMovesEndWhenNoTwoTouchingJewelsMatch() {
		board(rows("1123412341"));
		assertEquals(GridsController.STATE_PLAYING, (int) (Integer) field(mGrids, "mState"));
		// Popping the two 1s leaves eight jewels with no touching pair, so the state turns to
		// ending and 8 is reported.
		tap(9, 0);
		tap(9, 0);
		settle();
		assertEquals(GridsController.STATE_ENDING, (int) (Integer) field(mGrids, "mState"));
		assertEquals(8, mLeftAtTheEnd);
	}

	@Override
	public void onGridsSelected(int numOfGrids) {
		mSelected = numOfGrids;
	}

	@Override
	public void onGridsUnselected() {
		mSelected = 0;
	}

	@Override
	public void onOneRoundGridsPopStart(int type, float centerX) {
	}

	@Override
	public void onGridPopped(int type, int typeId, float centerX, float centerY) {
	}

	@Override
	public void onGridsPopped(int type, int[] typeIds, float[] centersX, float[] centersY) {
	}

	@Override
	public void onOneRoundGridsPopFinished(int type, float centerX, float centerY) {
	}

	@Override
	public void onManuallyPopFinished(int remainingGridsNum) {
		mLeftAtTheEnd = remainingGridsNum;
	}

	@Override
	public void onAllGridsFallingFinish() {
	}
}
