/*
 * Tracks, per scene and per calendar day, how many plays were used and how many ads were watched,
 * in the "lz_tili" preferences. hasTili compares the used plays with the scene's allowance, and
 * cutTili and addAdTimes each add one. checkFloatType offers an ad refill until three ads have
 * been watched that day, then the VIP float.
 */
package com.lz.localgamecfkjlx.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 体力: stamina per scene, counted per day. A VIP user always has stamina.
 */
public class TiLiUtil {

    public enum TiliFloatType {
        VIP, AD
    }

    //每天可看广告补充体力的次数
    private static final int MAX_AD_TIMES = 3;

    /**
     * 每次可玩的题数: one unit per solved level, one per self-test round.
     */
    public static int getDefaultTiliCnt(String scene) {
        if ("tl_cfzc".equals(scene) || "tl_gj_hhzc".equals(scene) || "tl_jj_chufhhzc".equals(scene)) {
            return 1;
        }
        // Three scenes allow 1 play; every other scene, including unknown ones, allows 10.
        return 10;
    }

    public static void cutTili(Context context, String scene) {
        SharedPreferences sp = getSp(context);
        sp.edit().putInt("used_" + scene, sp.getInt("used_" + scene, 0) + 1).apply();
    }

    public static boolean hasTili(Context context, String scene) {
        if (UserAccountUtil.canUseVip(context)) {
            return true;
        }
        // Example: a 1-play scene with used 1 gives 1 < 1, which is false, so the player is out of
        // stamina.
        return getSp(context).getInt("used_" + scene, 0) < getDefaultTiliCnt(scene);
    }

    public static void addAdTimes(Context context, String scene) {
        SharedPreferences sp = getSp(context);
        sp.edit().putInt("ad_" + scene, sp.getInt("ad_" + scene, 0) + 1).apply();
    }

    public static void clearTili(Context context, String scene) {
        getSp(context).edit().putInt("used_" + scene, 0).apply();
    }

    public static TiliFloatType checkFloatType(Context context, String scene) {
        if (getSp(context).getInt("ad_" + scene, 0) >= MAX_AD_TIMES) {
            return TiliFloatType.VIP;
        }
        return TiliFloatType.AD;
    }

    //换了一天，所有计数重新开始
    private static SharedPreferences getSp(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("lz_tili", Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        if (!today.equals(sp.getString("day", ""))) {
            // Clearing every key on a new day resets the used and ad counts of all scenes at once,
            // before any read.
            sp.edit().clear().putString("day", today).apply();
        }
        return sp;
    }
}
