/*
 * Reports an ad event to the server with no callback, so the reply and any failure are ignored.
 */
package com.lz.localgamecfkjlx.utils.HTTPUtils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报广告行为: fire-and-forget report of a finished ad.
 */
public class GameActionUpLoadUtil {

    public static void submitAdAction(Context context, String scene, String type, String codeId, int clickCnt) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "submitAdAction");
        params.put("scene", scene);
        params.put("type", type);
        params.put("codeid", codeId);
        // HttpUtil adds userid, token and version to these fields; clickCnt is sent as its decimal
        // text.
        params.put("clickcnt", clickCnt + "");
        HttpUtil.getInstance().postFormRequest(context, "https://app.example//webservice/base/GameAction.ashx", params, "", null);
    }
}
