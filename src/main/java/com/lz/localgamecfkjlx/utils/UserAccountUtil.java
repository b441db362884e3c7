package com.lz.localgamecfkjlx.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgamecfkjlx.activity.IndexActivity;
import com.lz.localgamecfkjlx.bean.UserAccountBean;
import com.lz.localgamecfkjlx.interfac.IOnWxLoginOrBind;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.HTTPUtils.HttpUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 用户账号: VIP rights need a logged-in account that holds VIP.
 */
public class UserAccountUtil {

    public static boolean canUseVip(Context context) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        return sp.getIsWxLogin() && sp.getIsVip();
    }

    /**
     * 微信登录: trades a WeChat auth code (app or QR login) for the app's account, saves it, then
     * tells the listener held by IndexActivity. The activity that got the code finishes when the
     * server has answered.
     */
    public static void wxLogin(final Activity activity, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "wxLogin");
        params.put("code", code);
        HttpUtil.getInstance().postFormRequest(activity, "https://app.example//webservice/account/WxLogin.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                try {
                    UserAccountBean bean = TextUtils.isEmpty(result) ? null : new Gson().fromJson(result, UserAccountBean.class);
                    if (bean != null && bean.getStatus() == 0) {
                        // Saved before the listener runs: listeners only refresh their screens.
                        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(activity);
                        sp.setUserid(bean.getUserid());
                        sp.setToken(bean.getToken());
                        sp.setIsWxLogin(true);
                        Activity indexActivity = AppManager.getInstance().getActivity(IndexActivity.class);
                        if (indexActivity != null) {
                            IOnWxLoginOrBind listener = ((IndexActivity) indexActivity).getiOnWxLoginOrBind();
                            if (listener != null) {
                                listener.onBindOrLoginResult(bean);
                            }
                        }
                    } else {
                        RequestFailStausUtil.handlerRequestErrorStatus(activity, result);
                    }
                } finally {
                    activity.finish();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast(activity, "请检查当前网络!");
                activity.finish();
            }
        });
    }
}
