/*
 * Plays moves on boards saved through GameTestBase. Tapping a group selects it and shows its size
 * and points in the scores tip, and a second tap on a selected jewel pops the group. A lone jewel
 * selects nothing. A bomb pops one jewel and disables itself when none are left, and lightning
 * pops a whole column. After a pop, each result is read once waitForTheRound shows the moves have
 * ended.
 */
package com.solvorio.games.jewelspop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvorio.games.jewelspop.data.ScoresTip;
import com.solvorio.games.jewelspop.data.SelectableImageButton;

import org.junit.Test;

public class PopTest extends GameTestBase {

	private ScoresTip tip() {
		return (ScoresTip) field(thread(), "mScoresTip");
	}

	private void tapButton(String name) {
		SelectableImageButton button = (SelectableImageButton) field(thread(), name);
		touch(button.left + button.width / 2, button.top + button.height / 2);
	}

	private void waitForTheRound() {
		// Waits until the grids stop popping and the yv of (9, 0) and the xv of (9, 1) are zero.
		runUntil(() -> !(Boolean) field(gridsController(), "mIsPoppingGrids")
				&& cell(9, 0).yv == 0 && cell(9, 1).xv == 0, 5000);
	}

	@Test
	public void aGroupIsSelectedThenPopped() {
		saveGame(2, 100, 3, 8, GROUPS);
		launch();
		resumeAndPlay();

		// (9, 5) is a lone 3, so nothing is selected.
		tapJewel(9, 5);
		assertEquals(0, tip().getJewelsCount());
		assertFalse(cell(9, 5).isSelected());

		// (9, 2) is one of the two 2s, so both are selected.
		tapJewel(9, 2);
		assertEquals(2, tip().getJewelsCount());
		assertTrue(cell(9, 3).isSelected());

		// Tapping another group moves the selection to the three 0s at (9, 0), (9, 1) and (8, 0),
		// worth 18.
		tapJewel(9, 0);
		assertEquals(3, tip().getJewelsCount());
		assertEquals(18, tip().getScores());
		assertFalse(cell(9, 2).isSelected());
		assertTrue(cell(8, 0).isSelected());

		// Tapping a jewel of the selected group pops it: 100 + 18 = 118, and 12 - 3 = 9 jewels
		// remain.
		tapJewel(9, 1);
		waitForTheRound();
		assertEquals(118, score());
		assertEquals(9, jewelsLeft());
		// the 1 fell to the bottom, the empty column was filled from the right
		assertEquals(1, cell(9, 0).getTypeId());
		assertNull(cell(8, 0));
		assertEquals(2, cell(9, 1).getTypeId());
		assertEquals(4, cell(9, 8).getTypeId());
		// The bottom row moved one column left, so its last cell is empty.
		assertNull(cell(9, 9));
	}

	@Test
	public void aBombPopsOneJewelAndRunsOut() {
		saveGame(2, 100, 3, 1, GROUPS);
		launch();
		resumeAndPlay();
		SelectableImageButton bomb = (SelectableImageButton) field(thread(), "mBombButton");
		SelectableImageButton lightning = (SelectableImageButton) field(thread(), "mLightningButton");

		// Selecting one power-up deselects the other.
		tapButton("mLightningButton");
		assertTrue(lightning.isSelected());
		tapButton("mBombButton");
		assertTrue(bomb.isSelected());
		assertFalse(lightning.isSelected());

		tapJewel(9, 5);
		// With the bomb selected, one tap selects just the single jewel.
		assertEquals(1, tip().getJewelsCount());
		tapJewel(9, 5);
		waitForTheRound();
		// One of twelve jewels is gone, and the only bomb is used up.
		assertEquals(11, jewelsLeft());
		assertEquals(0, count("mBombRemainingDigit"));
		assertFalse(bomb.isSelected());
		// With no bombs left the button is both deselected and disabled.
		assertFalse((Boolean) field(bomb, "mEnabled"));
	}

	@Test
	public void lightningPopsTheWholeColumn() {
		saveGame(2, 100, 3, 8, GROUPS);
		launch();
		resumeAndPlay();

		tapButton("mLightningButton");
		// Lightning on (9, 0) selects all three jewels in column 0.
		tapJewel(9, 0);
		assertEquals(3, tip().getJewelsCount());
		tapJewel(8, 0);
		waitForTheRound();
		assertEquals(9, jewelsLeft());
		assertEquals(2, count("mLightningRemainingDigit"));
		// With column 0 gone, column 1 slid left, so its bottom 0 is now at (9, 0).
		assertEquals(0, cell(9, 0).getTypeId());
	}
}
