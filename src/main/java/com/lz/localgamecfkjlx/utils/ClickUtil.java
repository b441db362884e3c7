/*
 * Maps a ClickBean to one action: a VIP purchase, an in-app web page with or without the user's
 * credentials, the feedback screen, or a WeChat customer-service chat. The url for web pages is
 * read from the bean's config JSON; any other method name does nothing.
 */
package com.lz.localgamecfkjlx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lz.localgamecfkjlx.activity.CzVipActivity;
import com.lz.localgamecfkjlx.activity.FanKuiActivity;
import com.lz.localgamecfkjlx.activity.WebViewActivity;
import com.lz.localgamecfkjlx.bean.ClickBean;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击事件分发: runs the command named by ClickBean.method with its JSON config.
 */
public class ClickUtil {

    public static void click(Context context, ClickBean clickBean) {
        String method = clickBean.getMethod();
        // This branch casts context to Activity, so callers must pass an Activity here.
        if ("czVip".equals(method)) {
            //购买结果由调用者在onActivityResult(requestCode 1)中处理
            ((Activity) context).startActivityForResult(new Intent(context, CzVipActivity.class), 1);
        } else if ("WebView".equals(method)) {
            String url = getUrl(clickBean);
            SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
            openWebView(context, url + (url.contains("?") ? "&" : "?") + "userid=" + sp.getUserid() + "&token=" + sp.getToken());
        } else if ("WebViewWithoutParams".equals(method)) {
            openWebView(context, getUrl(clickBean));
        } else if ("OpenFanKui".equals(method)) {
            context.startActivity(new Intent(context, FanKuiActivity.class));
        } else if ("OpenWxfk".equals(method)) {
            //微信客服
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
            // Opens the chat through a WeChat SDK request; the outcome of sendReq is not read
            // here.
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_WX_CORP_ID";
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KFID";
            api.sendReq(req);
        }
    }

    private static String getUrl(ClickBean clickBean) {
        try {
            // Returns the config's url field, or an empty string when the config is not valid
            // JSON.
            return JsonUtil.getStringInJson(new JSONObject(clickBean.getConfig()), "url", "");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static void openWebView(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
