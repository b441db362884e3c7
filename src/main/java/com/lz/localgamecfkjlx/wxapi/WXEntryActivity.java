/*
 * Creates a WeChat API handle and passes it each intent that reaches the activity, including
 * intents that reach a running instance through onNewIntent. Incoming requests close the page at
 * once. Responses close it too, unless the response is a successful auth answer that carries a
 * code. In that case closing is left to the login call.
 */
package com.lz.localgamecfkjlx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lz.localgamecfkjlx.utils.UserAccountUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页面: WeChat delivers the answer to a SendAuth request here. An authorised login
 * (state wechat_sdk_login) is traded for the app's account; anything else just closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent from now on, not the one that created
        // the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            // All three checks must hold. A non-zero errCode, for example -4 as AccountTest sends,
            // or an empty code falls through to finish at once. So does a response of any other
            // type.
            if ("wechat_sdk_login".equals(resp.state) && resp.errCode == BaseResp.ErrCode.ERR_OK
                    && !TextUtils.isEmpty(resp.code)) {
                // Finishes once the server has answered.
                UserAccountUtil.wxLogin(this, resp.code);
                return;
            }
        }
        finish();
    }
}
