/*
 * Stores per-mode progress in the private "lz_level" preferences. The passed-level count sits
 * under "level_" plus the key, and the last counted question JSON under "level_tm_" plus the key,
 * so a question replayed with identical JSON is not counted twice.
 */
package com.lz.localgamecfkjlx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 各模式已通过的关卡数
 */
public class LevelUtil {

    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences("lz_level", Context.MODE_PRIVATE);
    }

    public static int getLevel(Context context, String key) {
        return getSp(context).getInt("level_" + key, 0);
    }

    public static void setLevel(Context context, String key, int level) {
        getSp(context).edit().putInt("level_" + key, level).apply();
    }

    /**
     * 同一道题只计一次：题目 JSON 与上次计入的不同才返回 true，并记下它
     */
    public static boolean canAddLevelCnt(Context context, String key, String tmJson) {
        SharedPreferences sp = getSp(context);
        // A null JSON never counts; with nothing stored yet the comparison is unequal, so the
        // first question counts.
        if (tmJson == null || tmJson.equals(sp.getString("level_tm_" + key, null))) {
            return false;
        }
        sp.edit().putString("level_tm_" + key, tmJson).apply();
        return true;
    }
}
