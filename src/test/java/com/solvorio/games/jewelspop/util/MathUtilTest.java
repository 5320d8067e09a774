/*
 * Checks that MathUtil's degree-based sin and cos wrap negative angles and angles past 360 onto
 * the right value, within 0.01.
 */
package com.solvorio.games.jewelspop.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathUtilTest {

	@Test
	public void anglesWrapIntoTheTables() {
		assertEquals(0.5f, MathUtil.sin(30), 0.01f);
		assertEquals(-0.5f, MathUtil.sin(-30), 0.01f);
		// 725 = 2·360 + 5, and the zero tolerance shows both give the same value.
		assertEquals(MathUtil.sin(5), MathUtil.sin(725), 0f);
		assertEquals(-1f, MathUtil.sin(270), 0.01f);
		assertEquals(0.5f, MathUtil.cos(60), 0.01f);
		assertEquals(0.5f, MathUtil.cos(-60), 0.01f);
		assertEquals(-1f, MathUtil.cos(540), 0.01f);
		assertEquals(-0.5f, MathUtil.cos(120), 0.01f);
	}
}
