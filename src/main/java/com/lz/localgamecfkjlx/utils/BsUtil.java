package com.lz.localgamecfkjlx.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamecfkjlx.bean.TiMuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 口诀背诵计划: the current group (1-4 竖背, 5-8 横背), its step status (1 not started, 2 reciting,
 * 3 recited, 4 practised, 5 tested), the next card to recite, the practice history, and per group
 * the most cards ever recited.
 */
public class BsUtil {
    private static final String SP_NAME = "lz_cfkjlx_bs";
    private static final String KEY_GROUP_ID = "current_group_id";
    private static final String KEY_STATUS = "current_group_status";
    private static final String KEY_INDEX = "current_group_bs_index";
    private static final String KEY_MAX_INDEX = "max_group_bs_index_";
    private static final String KEY_LX_HISTORY = "current_group_lx_kj_history";

    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int getCurrentGroupId(Context context) {
        return getSp(context).getInt(KEY_GROUP_ID, 1);
    }

    /**
     * A new group starts from its first card with no practice history; the most recited stays.
     */
    public static void changeCurrentGroupId(Context context, int groupId) {
        if (groupId == getCurrentGroupId(context)) {
            return;
        }
        getSp(context).edit().putInt(KEY_GROUP_ID, groupId).apply();
        clearBsStatus(context);
    }

    /**
     * The group's first and last card, e.g. "1x1 ~ 2x9".
     */
    public static String getGroupArea(int groupId) {
        List<TiMuBean> group = TiMuUtil.getInstance().getBsGroupById(groupId);
        TiMuBean first = group.get(0);
        TiMuBean last = group.get(group.size() - 1);
        return first.getNum1() + "x" + first.getNum2() + " ~ " + last.getNum1() + "x" + last.getNum2();
    }

    public static int getCurrentGroupStatus(Context context) {
        return getSp(context).getInt(KEY_STATUS, 1);
    }

    public static void setCurrentGroupStatus(Context context, int status) {
        getSp(context).edit().putInt(KEY_STATUS, status).apply();
    }

    public static int getCurrentGroupBsIndex(Context context) {
        return getSp(context).getInt(KEY_INDEX, 0);
    }

    public static void setCurrentGroupBsIndex(Context context, int index) {
        getSp(context).edit().putInt(KEY_INDEX, index).apply();
    }

    public static int getMaxGroupBsIndex(Context context, int groupId) {
        return getSp(context).getInt(KEY_MAX_INDEX + groupId, 0);
    }

    /**
     * Keeps the larger of the stored and the given count, so reciting a group again does not
     * lower it.
     */
    public static void setMaxGroupBsIndex(Context context, int groupId, int index) {
        if (index > getMaxGroupBsIndex(context, groupId)) {
            getSp(context).edit().putInt(KEY_MAX_INDEX + groupId, index).apply();
        }
    }

    /**
     * Re-recite: back to the first card, status 1 and no practice history.
     */
    public static void clearBsStatus(Context context) {
        getSp(context).edit()
                .putInt(KEY_INDEX, 0)
                .putInt(KEY_STATUS, 1)
                .remove(KEY_LX_HISTORY)
                .apply();
    }

    /**
     * The practice answers of the current group, each with its right flag; never null.
     */
    public static List<TiMuBean> getCurrentGroupLxKjHistory(Context context, Gson gson) {
        String json = getSp(context).getString(KEY_LX_HISTORY, "");
        List<TiMuBean> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = gson.fromJson(json, new TypeToken<List<TiMuBean>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list == null ? new ArrayList<TiMuBean>() : list;
    }

    public static void setCurrentGroupLxKjHistory(Context context, TiMuBean tiMuBean, Gson gson) {
        List<TiMuBean> list = getCurrentGroupLxKjHistory(context, gson);
        list.add(tiMuBean);
        getSp(context).edit().putString(KEY_LX_HISTORY, gson.toJson(list)).apply();
    }
}
