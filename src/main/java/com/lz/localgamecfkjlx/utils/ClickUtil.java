package com.lz.localgamecfkjlx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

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
        if (context == null || clickBean == null || clickBean.getMethod() == null) {
            return;
        }
        String method = clickBean.getMethod();
        if ("czVip".equals(method)) {
            //购买结果由调用者在onActivityResult(requestCode 1)中处理
            Intent intent = new Intent(context, CzVipActivity.class);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 1);
            } else {
                startActivity(context, intent);
            }
        } else if ("WebView".equals(method)) {
            String url = getUrl(clickBean);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
            url = url + (url.contains("?") ? "&" : "?") + "userid=" + sp.getUserid() + "&token=" + sp.getToken();
            openWebView(context, url);
        } else if ("WebViewWithoutParams".equals(method)) {
            String url = getUrl(clickBean);
            if (!TextUtils.isEmpty(url)) {
                openWebView(context, url);
            }
        } else if ("OpenFanKui".equals(method)) {
            startActivity(context, new Intent(context, FanKuiActivity.class));
        } else if ("OpenWxfk".equals(method)) {
            //微信客服
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_WX_CORP_ID";
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KFID";
            api.sendReq(req);
        }
    }

    private static String getUrl(ClickBean clickBean) {
        if (TextUtils.isEmpty(clickBean.getConfig())) {
            return "";
        }
        try {
            return JsonUtil.getStringInJson(new JSONObject(clickBean.getConfig()), "url", "");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static void openWebView(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(context, intent);
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
