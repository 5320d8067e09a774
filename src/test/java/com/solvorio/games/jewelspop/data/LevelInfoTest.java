/*
 * Pins LevelInfo's static rules: the target score of chosen levels, the power-up value each level
 * yields, and that level one is always a good level.
 */
package com.solvorio.games.jewelspop.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvorio.games.jewelspop.util.RandomUtil;

import org.junit.Test;

public class LevelInfoTest {

	@Test
	public void targetsFollowTheLevelTable() {
		// Level 0 has target 0; from 38 to 40 each level adds 1600.
		assertEquals(0, LevelInfo.getLevelTarget(0));
		assertEquals(400, LevelInfo.getLevelTarget(1));
		assertEquals(1200, LevelInfo.getLevelTarget(2));
		assertEquals(2400, LevelInfo.getLevelTarget(3));
		assertEquals(4000, LevelInfo.getLevelTarget(5));
		assertEquals(5200, LevelInfo.getLevelTarget(6));
		assertEquals(47600, LevelInfo.getLevelTarget(38));
		assertEquals(49200, LevelInfo.getLevelTarget(39));
		assertEquals(50800, LevelInfo.getLevelTarget(40));
	}

	@Test
	public void powerUpsComeOnTheirLevels() {
		// Levels 2, 6 and 8 give -1, the others shown 0 or 1; in StageEndTest, passing level 5,
		// whose value is 1, raises lightning by one.
		assertEquals(0, LevelInfo.increasePowerUp(1));
		assertEquals(-1, LevelInfo.increasePowerUp(2));
		assertEquals(0, LevelInfo.increasePowerUp(3));
		assertEquals(1, LevelInfo.increasePowerUp(5));
		assertEquals(-1, LevelInfo.increasePowerUp(6));
		assertEquals(0, LevelInfo.increasePowerUp(7));
		assertEquals(-1, LevelInfo.increasePowerUp(8));
		assertEquals(1, LevelInfo.increasePowerUp(13));
		assertEquals(0, LevelInfo.increasePowerUp(15));
		assertEquals(1, LevelInfo.increasePowerUp(21));
	}

	@Test
	public void firstLevelIsAlwaysGood() {
		// Repeated twenty times because a random source is passed in; level 1 must give true
		// whatever it draws.
		for (int i = 0; i < 20; i++) {
			assertTrue(LevelInfo.needGoodLevel(1, RandomUtil.getInstance()));
		}
	}
}
