/*
 * Static level rules: the score target for each level, a random yes or no from needGoodLevel, and
 * which power-up, if any, a level grants. Targets come from a table up to level 38 and grow
 * linearly after it.
 */
package com.solvorio.games.jewelspop.data;

import com.solvorio.games.jewelspop.util.RandomUtil;

public class LevelInfo {

	private static final int BASE_SCORE = 400;
	private static final int BASE_SCORE_TIME_2 = BASE_SCORE * 2;
	private static final int BASE_SCORE_TIME_3 = BASE_SCORE * 3;
	private static final int BASE_SCORE_TIME_4 = BASE_SCORE * 4;
	
	/**
	 * Levels 0 and below give 0. Levels 3 to 5 scale with the level, giving 2400, 3200 and 4000.
	 */
	public static int getLevelTarget(int level){
		int target = 0;
		if (level > 0) {
			if (level == 1) {
				target = BASE_SCORE;
			} else if (level == 2) {
				target = BASE_SCORE_TIME_3;
			} else if (level >= 3 && level <= 5) {
				target = level * BASE_SCORE_TIME_2;
			} else if (level == 6) {
				target = 5200;
			} else if (level == 7) {
				target = 6000;
			} else if (level == 8) {
				target = 6800;
			} else if (level == 9) {
				target = 8000;
			} else if (level == 10) {
				target = 9200;
			} else if (level == 11) {
				target = 10400;
			} else if (level == 12) {
				target = 11600;
			} else if (level == 13) {
				target = 13200;
			} else if (level == 14) {
				target = 14400;
			} else if (level == 15) {
				target = 15600;
			} else if (level == 16) {
				target = 17200;
			} else if (level == 17) {
				target = 18400;
			} else if (level == 18) {
				target = 19600;
			} else if (level == 19) {
				target = 21200;
			} else if (level == 20) {
				target = 22400;
			} else if (level == 21) {
				target = 23600;
			} else if (level == 22) {
				target = 25200;
			} else if (level == 23) {
				target = 26400;
			} else if (level == 24) {
				target = 28000;
			} else if (level == 25) {
				target = 29200;
			} else if (level == 26) {
				target = 30800;
			} else if (level == 27) {
				target = 32000;
			} else if (level == 28) {
				target = 33600;
			} else if (level == 29) {
				target = 34800;
			} else if (level == 30) {
				target = 36400;
			} else if (level == 31) {
				target = 37600;
			} else if (level == 32) {
				target = 39200;
			} else if (level == 33) {
				target = 40400;
			} else if (level == 34) {
				target = 42000;
			} else if (level == 35) {
				target = 43200;
			} else if (level == 36) {
				target = 44800;
			} else if (level == 37) {
				target = 46000;
			} else if (level == 38) {
				// Past level 38 each level adds 1600, so level 39 needs 49200 and level 40 needs
				// 50800.
				target = 47600;
			} else if (level >= 39) {
				target = 47600 + (level - 38) * BASE_SCORE_TIME_4;
			}
		}
		return target;
	}
	
	/**
	 * Level 1 always returns true. Any other level returns true only when random.nextInt returns
	 * 0, with bound 3 for levels 2 to 10, 4 for levels 11 to 20, and 5 for all others, including 0
	 * and below.
	 */
	public static boolean needGoodLevel(int level, RandomUtil random){
		boolean need = true;
		if (level == 1) {
			need = true;
		} else if (level >= 2 && level <= 10) {
			need = 0 == random.nextInt(3);
		} else if (level >= 11 && level <= 20) {
			need = 0 == random.nextInt(4);
		} else {
			need = 0 == random.nextInt(5);
		}
		return need;
	}
	
	/**
	 * Returns -1, PowerUpIncreaser.TYPE_BOMB or PowerUpIncreaser.TYPE_LIGHTNING. Levels 1 and 3
	 * give a bomb, level 5 gives a lightning, and other levels up to 6 (including 0 and below)
	 * give -1.
	 */
	public static int increasePowerUp(int level) {
		int powerUpType = PowerUpIncreaser.TYPE_LIGHTNING;
		if (level == 1 || level == 3) {
			powerUpType = PowerUpIncreaser.TYPE_BOMB;
		} else if (level == 5) {
			powerUpType = PowerUpIncreaser.TYPE_LIGHTNING;
		} else if (level <= 6) {
			powerUpType = -1;
		} else {
			// From level 7 on, even levels give -1. Odd levels give a lightning at 13, 21, 29 and
			// every 8 after, and a bomb otherwise.
			level -= 7;
			int mod = level % 2;
			if (mod != 0) {
				powerUpType = -1;
			} else {
				// diff is the level minus 13. Levels 7, 9 and 11 give a negative diff and a bomb,
				// level 15 gives diff 2 and a bomb, and level 21 gives diff 8 and a lightning.
				int diff = level - 6;
				if (diff < 0) {
					powerUpType = PowerUpIncreaser.TYPE_BOMB;
				} else {
					mod = diff % 8;
					if (mod != 0) {
						powerUpType = PowerUpIncreaser.TYPE_BOMB;
					} else {
						powerUpType = PowerUpIncreaser.TYPE_LIGHTNING;
					}
				}
			}
		}
		return powerUpType;
	}
}
