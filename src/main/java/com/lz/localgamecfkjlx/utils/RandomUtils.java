/*
 * Random helpers over one shared Random; getRandom(3, 5) draws nextInt(3) and so gives 3, 4 or 5.
 */
package com.lz.localgamecfkjlx.utils;

import java.util.Random;

public class RandomUtils {

    private static final Random mRandom = new Random();

    /**
     * 取 min 到 max 之间的随机数（两端都包含）；max <= min 时返回 min。
     */
    public static int getRandom(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + mRandom.nextInt(max - min + 1);
    }

    public static boolean isRandom() {
        return mRandom.nextBoolean();
    }
}
