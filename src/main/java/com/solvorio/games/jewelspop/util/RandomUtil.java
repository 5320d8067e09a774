/*
 * Lazily created singleton around one java.util.Random, so all callers share one sequence;
 * nextInt(n) returns 0 to n-1 and throws IllegalArgumentException unless n is positive.
 */
package com.solvorio.games.jewelspop.util;

import java.util.Random;

public class RandomUtil {

    private static RandomUtil sInstance;

    private Random mRandom;

    private RandomUtil() {
        mRandom = new Random();
    }

    public static RandomUtil getInstance() {
        if (sInstance == null) {
            sInstance = new RandomUtil();
        }
        return sInstance;
    }

    public int nextInt() {
        return mRandom.nextInt();
    }

    public int nextInt(int n) {
        return mRandom.nextInt(n);
    }

}
