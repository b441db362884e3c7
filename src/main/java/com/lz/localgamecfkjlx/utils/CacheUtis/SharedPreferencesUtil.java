/*
 * Wraps one private SharedPreferences file holding several kinds of values: the user id and token,
 * the VIP and WeChat-login flags, a postponed version name, per-key level questions, unlock flags
 * and UI switches. The first getInstance call opens the file through the application context.
 * Every later call returns that same object, whatever context it is given. Each setter writes with
 * apply, so the value can be read back from memory at once while the disk write happens in the
 * background.
 */
package com.lz.localgamecfkjlx.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存: the app's settings and login state.
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil mInstance;
    private SharedPreferences mSharedPreferences;

    private SharedPreferencesUtil(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("lz_cfkjlx", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPreferencesUtil(context);
        }
        return mInstance;
    }

    private void putString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    //游客为"0"，DbService把它直接拼进SQL
    public String getUserid() {
        return mSharedPreferences.getString("userid", "0");
    }

    public void setUserid(String userid) {
        putString("userid", userid);
    }

    public String getToken() {
        return mSharedPreferences.getString("token", "");
    }

    public void setToken(String token) {
        putString("token", token);
    }

    public String getNewVerison() {
        // Holds the version the user chose to postpone in the update dialog; empty means none.
        return mSharedPreferences.getString("new_version", "");
    }

    public void setNewVerison(String versionname) {
        putString("new_version", versionname);
    }

    public boolean getIsWxLogin() {
        return mSharedPreferences.getBoolean("is_wx_login", false);
    }

    public void setIsWxLogin(boolean isWxLogin) {
        putBoolean("is_wx_login", isWxLogin);
    }

    public boolean getIsVip() {
        return mSharedPreferences.getBoolean("is_vip", false);
    }

    public void setIsVip(boolean isVip) {
        putBoolean("is_vip", isVip);
    }

    public String getStartLevelTm(String key) {
        // Keys are stored as start_level_tm_ plus the given key; an unknown key gives an empty
        // string, never null.
        return mSharedPreferences.getString("start_level_tm_" + key, "");
    }

    public void setStartLevelTm(String key, String json) {
        putString("start_level_tm_" + key, json);
    }

    public int getCardPosition() {
        return mSharedPreferences.getInt("card_position", 0);
    }

    public void setCardPosition(int position) {
        // Written directly because there is no putInt helper; still asynchronous through apply.
        mSharedPreferences.edit().putInt("card_position", position).apply();
    }

    public boolean getVoiceSwitchStatus() {
        return mSharedPreferences.getBoolean("voice_switch_status", false);
    }

    public void setVoiceSwitchStatus(boolean open) {
        putBoolean("voice_switch_status", open);
    }

    public boolean getHasShowKjbsHandGuid() {
        return mSharedPreferences.getBoolean("has_show_kjbs_hand_guid", false);
    }

    public void setHasShowKjbsHandGuid(boolean hasShow) {
        putBoolean("has_show_kjbs_hand_guid", hasShow);
    }

    public boolean getUnLock(String mtype) {
        // Unlock flags are stored per type as unlock_ plus mtype and default to locked.
        return mSharedPreferences.getBoolean("unlock_" + mtype, false);
    }

    public void setUnLock(String mtype, boolean unlock) {
        putBoolean("unlock_" + mtype, unlock);
    }
}
