/*
 * Shows a WeChat login QR code and follows it to a login. On open, a form POST with action
 * getQrSign fetches noncestr, timestamp and signature. With status 0, those values start a
 * DiffDevOAuth auth that has this activity as its listener. The SDK then calls back with the QR
 * image, a scan notice and a final result. A final success hands the auth code to
 * UserAccountUtil.wxLogin, and any other result shows a retry tip. onDestroy detaches the listener
 * and stops any auth in progress.
 */
package com.lz.localgamecfkjlx.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjlx.utils.JsonUtil;
import com.lz.localgamecfkjlx.utils.RequestFailStausUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.ToastUtils;
import com.lz.localgamecfkjlx.utils.UserAccountUtil;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 微信扫码登录: WeChat's QR login (another device scans the code). The server signs the request;
 * the auth code that comes back logs in the same way as the WeChat app login.
 */
public class WxQrLoginActivity extends BaseActivity implements OAuthListener {

    private ImageView mImageQr;
    private TextView mTextTips;
    /**
     * Null until the sign request succeeds, which is why onDestroy checks it.
     */
    private IDiffDevOAuth mDiffDevOAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wx_qr_login);
        ScreenUtils.hideSystemUI(this);
        findViewById(R.id.iv_back).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (mAntiShake.check(v)) {
                    return;
                }
                finish();
            }
        });
        mImageQr = findViewById(R.id.iv_qr);
        mTextTips = findViewById(R.id.tv_tips);
        // The sign is fetched as soon as the screen opens.
        getQrSign();
    }

    /**
     * 获取二维码签名, then asks WeChat for the QR code.
     */
    private void getQrSign() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getQrSign");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/WxLogin.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject object = new JSONObject(result);
                // Status 0 carries the sign; any other status passes the raw response to
                // RequestFailStausUtil, and no QR code is requested.
                if (JsonUtil.getIntInJson(object, "status", -1) == 0) {
                    // The response can arrive after the user has left, so auth is not started on a
                    // finishing screen.
                    if (isFinishing()) {
                        return;
                    }
                    mDiffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
                    // Missing sign fields fall back to "" through JsonUtil defaults; this activity
                    // receives all OAuth callbacks.
                    mDiffDevOAuth.auth("YOUR_WX_APP_ID", "snsapi_userinfo",
                            JsonUtil.getStringInJson(object, "noncestr", ""),
                            JsonUtil.getStringInJson(object, "timestamp", ""),
                            JsonUtil.getStringInJson(object, "signature", ""), WxQrLoginActivity.this);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(WxQrLoginActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast(WxQrLoginActivity.this, "请检查当前网络!");
            }
        });
    }

    @Override
    public void onAuthGotQrcode(String qrcodeImgPath, byte[] imgBuf) {
        // With null bytes the image stays unchanged, but the tip is still updated.
        if (imgBuf != null) {
            mImageQr.setImageBitmap(BitmapFactory.decodeByteArray(imgBuf, 0, imgBuf.length));
        }
        mTextTips.setText("请使用微信扫一扫登录");
    }

    @Override
    public void onQrcodeScanned() {
        mTextTips.setText("扫码成功，请在手机上确认登录");
    }

    @Override
    public void onAuthFinish(OAuthErrCode errCode, String authCode) {
        // Any other error code shows the retry tip; nothing retries automatically.
        if (errCode == OAuthErrCode.WechatAuth_Err_OK) {
            // Finishes once the server has answered.
            UserAccountUtil.wxLogin(this, authCode);
        } else {
            mTextTips.setText("二维码获取失败，请返回重试");
        }
    }

    @Override
    protected void onDestroy() {
        if (mDiffDevOAuth != null) {
            // Listeners are removed before stopping, so no callback reaches this activity once it
            // is destroyed.
            mDiffDevOAuth.removeAllListeners();
            mDiffDevOAuth.stopAuth();
        }
        super.onDestroy();
    }
}
