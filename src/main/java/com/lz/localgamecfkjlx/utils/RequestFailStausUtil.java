/*
 * Turns a failed server reply into a short toast: the URL-decoded msg field, or a fallback showing
 * the status code when msg is empty or the reply is not JSON.
 */
package com.lz.localgamecfkjlx.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * Shared handling of a server answer whose status is not 0: shows the server's msg.
 */
public class RequestFailStausUtil {

    public static void handlerRequestErrorStatus(Context context, String result) {
        String msg = "";
        // The -1 stays when parsing fails, so an unparsable reply shows the fallback with (-1).
        int status = -1;
        try {
            JSONObject jsonObject = new JSONObject(result);
            status = JsonUtil.getIntInJson(jsonObject, "status", -1);
            msg = URLDecoder.decode(JsonUtil.getStringInJson(jsonObject, "msg", ""), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(msg)) {
            msg = "请求失败(" + status + ")";
        }
        ToastUtils.showShortToast(context, msg);
    }
}
