package com.lz.localgamecfkjlx.utils;

import android.content.Context;

import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;

/**
 * 用户账号: VIP rights need a logged-in account that holds VIP.
 */
public class UserAccountUtil {

    public static boolean canUseVip(Context context) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        return sp.getIsWxLogin() && sp.getIsVip();
    }
}
