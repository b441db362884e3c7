/*
 * Drives the settings flows end to end under Robolectric against the local AppServer from
 * AppTestBase: WeChat app login, QR login, logout, account deletion, feedback, sharing and the
 * info pages. Each test reaches settings through openSettings, which opens home past the splash
 * and follows the settings click. Helpers read the login state from the visibility of the two
 * login areas and from the nickname text. Server effects are checked through sServer's last
 * recorded request for each action, and the asynchronous HTTP answers are awaited with waitFor.
 */
package com.lz.localgamecfkjlx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjlx.activity.AboutUsActivity;
import com.lz.localgamecfkjlx.activity.AccountActivity;
import com.lz.localgamecfkjlx.activity.FanKuiActivity;
import com.lz.localgamecfkjlx.activity.IndexActivity;
import com.lz.localgamecfkjlx.activity.SettingActivity;
import com.lz.localgamecfkjlx.activity.WebViewActivity;
import com.lz.localgamecfkjlx.activity.WxQrLoginActivity;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.view.AgreeXieYiFloatView;
import com.lz.localgamecfkjlx.view.CheckBoxView;
import com.lz.localgamecfkjlx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /**
     * Robolectric's application, used here for the package manager, the preferences singleton and
     * the clipboard.
     */
    private Context mContext = RuntimeEnvironment.getApplication();
    private IndexActivity mHome;
    private SettingActivity mSetting;

    /** Home from the launcher, the splash played, then the settings button. */
    private SettingActivity openSettings() {
        mHome = openHome();
        // Clicks settings only after the home holds the config's show_pay_confirm value, so the
        // config answer has arrived before the settings intent is built.
        waitFor("app config", () -> mHome.getmStringShow_pay_confirm() != null);
        mHome.findViewById(R.id.iv_setting).performClick();
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the home's shadow and the page is built from it. setup runs create, start and
        // resume.
        Intent intent = shadowOf(mHome).getNextStartedActivity();
        mSetting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        return mSetting;
    }


    private <T extends Activity> T startNext(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails here, with the class names, if the click navigated somewhere else, rather than
        // later on a missing view.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String latestToast() {
        // Runs pending main-looper work first, so a toast posted by the last click has been shown
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private boolean loggedIn() {
        // Both areas must agree: the logged-in area visible and the logged-out area gone.
        return mSetting.findViewById(R.id.fl_has_login_area).getVisibility() == View.VISIBLE
                && mSetting.findViewById(R.id.fl_not_login_area).getVisibility() == View.GONE;
    }

    private String nickName() {
        return ((TextView) mSetting.findViewById(R.id.tv_top_nick_name)).getText().toString();
    }

    private AgreeXieYiFloatView consentFloat() {
        ViewGroup content = mSetting.findViewById(android.R.id.content);
        // The consent prompt is added as a direct child of the content view. A null result means
        // it is not showing.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AgreeXieYiFloatView) {
                return (AgreeXieYiFloatView) content.getChildAt(i);
            }
        }
        return null;
    }

    /** Plays WeChat: the app is installed, and it answers the auth request with a code. */
    private void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering the package with the shadow package manager is what lets the app's installed
        // check pass. Without it the click shows the not-installed toast, as
        // weChatMissingOrRefusedDoesNotLogIn expects.
        shadowOf(mContext.getPackageManager()).installPackage(wechat);
    }

    private void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 equals ERR_OK, and the state is the one WXEntryActivity accepts, so onResp
        // takes the login branch.
        resp.errCode = 0;
        resp.state = "wechat_sdk_login";
        resp.code = code;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        // On the login branch the entry finishes only after wxLogin has answered, so this waits
        // out the server round trip.
        waitFor("login answer", entry::isFinishing);
    }

    private void logInWithWeChat(String code) {
        installWeChat();
        // Checks the consent box first, so the WeChat button skips the consent float and goes
        // straight to the login request.
        mSetting.findViewById(R.id.cb_xieyi).performClick();
        mSetting.findViewById(R.id.iv_login_wx).performClick();
        weChatAnswers(code);
        // The nickname fills in after the account info arrives, so this waits for it to be
        // non-empty as well as for the area switch.
        waitFor("nickname", () -> loggedIn() && !nickName().isEmpty());
    }

    @Test
    public void weChatLoginNeedsConsentThenShowsTheServersNickname() {
        openSettings();
        installWeChat();
        assertFalse(loggedIn());
        CheckBoxView box = mSetting.findViewById(R.id.cb_xieyi);
        assertFalse(box.isChecked());

        mSetting.findViewById(R.id.iv_login_wx).performClick();
        AgreeXieYiFloatView consent = consentFloat();
        assertNotNull(consent);
        // Not agreeing closes the float and starts no login.
        consent.findViewById(R.id.tv_cancel).performClick();
        assertNull(consentFloat());
        // A null login callback on the home shows that cancelling started no login.
        assertNull(mHome.getiOnWxLoginOrBind());

        idle(1000);
        mSetting.findViewById(R.id.iv_login_wx).performClick();
        // Agreeing closes the float, checks the box and continues to the login request, which
        // registers the login callback on the home.
        consentFloat().findViewById(R.id.tv_agree).performClick();
        assertNull(consentFloat());
        assertTrue(box.isChecked());
        assertNotNull(mHome.getiOnWxLoginOrBind());

        weChatAnswers("wx-code-1");
        // The code from WeChat is forwarded unchanged as the code field of the server's wxLogin.
        assertEquals("wx-code-1", sServer.getLastRequest("wxLogin").get("code"));
        waitFor("nickname", () -> loggedIn() && !nickName().isEmpty());
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mContext);
        assertTrue(sp.getIsWxLogin());
        // The shown name is built from the userid saved in preferences.
        assertEquals("微信用户" + sp.getUserid(), nickName());
        // Later calls carry the account the login saved.
        assertEquals(sp.getToken(), sServer.getLastRequest("getUserInfo").get("token"));
    }

    @Test
    public void weChatMissingOrRefusedDoesNotLogIn() {
        openSettings();
        mSetting.findViewById(R.id.cb_xieyi).performClick();
        mSetting.findViewById(R.id.iv_login_wx).performClick();
        // With the box checked but no WeChat package installed, the click stops at this toast.
        assertEquals("您的设备未安装微信客户端", latestToast());

        SendAuth.Resp denied = new SendAuth.Resp();
        // Any non-zero errCode fails the ERR_OK check, even with the accepted state and a code.
        denied.errCode = -4;
        denied.state = "wechat_sdk_login";
        denied.code = "wx-code-denied";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(denied);
        // Closed at once: a login would close only when the server has answered.
        assertTrue(entry.isFinishing());
        idle(1000);
        // A second of app time later, nothing has been saved and the page still shows logged out.
        assertFalse(SharedPreferencesUtil.getInstance(mContext).getIsWxLogin());
        assertFalse(loggedIn());
    }

    @Test
    public void qrLoginEndsTheSameWayOnAnAuthCode() {
        // WeChat's QR server is played by the test: the SDK's request to it is kept, not sent.
        List<Runnable> weChatRequests = new ArrayList<>();
        // The SDK's AsyncTask work is collected here instead of being run, so nothing leaves the
        // test. The list's size shows that the request was queued.
        ShadowPausedAsyncTask.overrideExecutor(weChatRequests::add);
        openSettings();
        mSetting.findViewById(R.id.ll_login_sm).performClick();
        consentFloat().findViewById(R.id.tv_agree).performClick();
        WxQrLoginActivity qr = startNext(mSetting, WxQrLoginActivity.class);
        // The QR page first asks the app server for a signature (getQrSign) and only then queues
        // the SDK request.
        waitFor("signed QR request to WeChat", () -> weChatRequests.size() == 1);
        assertNotNull(sServer.getLastRequest("getQrSign"));

        // Encodes a real 8x8 PNG so onAuthGotQrcode has bytes it can decode into the image view.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        qr.onAuthGotQrcode("", png.toByteArray());
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable());
        // Plays the SDK reporting a confirmed scan. The auth code then takes the same wxLogin path
        // as the app login, and the QR page closes once that answer arrives.
        qr.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "qr-code-1");
        waitFor("login answer", qr::isFinishing);
        assertEquals("qr-code-1", sServer.getLastRequest("wxLogin").get("code"));
        waitFor("nickname", () -> loggedIn() && !nickName().isEmpty());
        assertEquals("微信用户" + SharedPreferencesUtil.getInstance(mContext).getUserid(), nickName());
    }

    @Test
    public void logoutAndAccountDeletionReturnSettingsToLoggedOut() {
        openSettings();
        logInWithWeChat("wx-code-2");
        // Logout sends LoginOut.ashx, clears the nickname and unchecks the consent box, so the
        // next login needs consent again.
        mSetting.findViewById(R.id.iv_logout).performClick();
        waitFor("logged out", () -> !loggedIn());
        assertNotNull(sServer.getLastRequest("LoginOut.ashx"));
        assertEquals("", nickName());
        assertFalse(((CheckBoxView) mSetting.findViewById(R.id.cb_xieyi)).isChecked());

        idle(1000);
        // A fresh login, so the deletion below removes a live account.
        logInWithWeChat("wx-code-3");
        String userid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        mSetting.findViewById(R.id.view_go_user_info).performClick();
        // The account page is opened for a result with request code 0. Settings reacts to it only
        // when that result is delivered below.
        ShadowActivity.IntentForResult open = shadowOf(mSetting).getNextStartedActivityForResult();
        assertEquals(0, open.requestCode);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, open.intent).setup().get();
        assertEquals("账号ID：" + userid, ((TextView) account.findViewById(R.id.tv_user_id)).getText().toString());
        account.findViewById(R.id.tv_zhuxiao).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("deleted", account::isFinishing);
        assertEquals(userid, sServer.getLastRequest("zhuxiao").get("userid"));
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());

        // Hands the account page's result back to settings, which must then show logged out and
        // clear the WeChat login flag.
        shadowOf(mSetting).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(account).getResultIntent());
        waitFor("logged out", () -> !loggedIn());
        assertFalse(SharedPreferencesUtil.getInstance(mContext).getIsWxLogin());
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndOtherwiseSent() throws Exception {
        openSettings();
        mSetting.findViewById(R.id.ll_yjfk).performClick();
        FanKuiActivity fankui = startNext(mSetting, FanKuiActivity.class);
        fankui.findViewById(R.id.iv_upload).performClick();
        // Empty feedback is refused locally: a toast and no request.
        assertEquals("意见和建议不能为空", latestToast());
        assertNull(sServer.getLastRequest("addFeedback"));

        idle(1000);
        ((EditText) fankui.findViewById(R.id.et_fankui)).setText(" 希望多一些除法题 ");
        // The counter counts the raw text. The two spaces plus 8 characters give 10.
        assertEquals("10", ((TextView) fankui.findViewById(R.id.tv_text_length)).getText().toString());
        fankui.findViewById(R.id.iv_upload).performClick();
        waitFor("feedback sent", fankui::isFinishing);
        // The server receives the URL-encoded content with the surrounding spaces trimmed, 8
        // characters.
        assertEquals("希望多一些除法题", URLDecoder.decode(sServer.getLastRequest("addFeedback").get("content"), "UTF-8"));
        assertEquals("提交成功，感谢您的反馈", latestToast());
    }

    @Test
    public void shareFloatPagesAndAboutOpen() throws Exception {
        // Sets the config value read as show_pay_confirm and the share text that the share float
        // copies.
        sServer.setAppConfig("1", "一起背口诀");
        openSettings();
        mSetting.findViewById(R.id.iv_share).performClick();
        ViewGroup floats = mSetting.findViewById(R.id.fl_float);
        assertEquals(View.VISIBLE, floats.getVisibility());
        floats.findViewById(R.id.fl_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the configured share text on the clipboard.
        assertEquals("一起背口诀", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        floats.findViewById(R.id.iv_close).performClick();
        // Closing removes the float's children rather than only hiding the container.
        assertEquals(0, floats.getChildCount());

        mSetting.findViewById(R.id.ll_yhxy).performClick();
        WebViewActivity page = startNext(mSetting, WebViewActivity.class);
        // The agreement and privacy links load bundled asset pages into the WebView.
        assertEquals("file:///android_asset/yonghuxieyi.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        mSetting.findViewById(R.id.tv_yinsizhengce).performClick();
        page = startNext(mSetting, WebViewActivity.class);
        assertEquals("file:///android_asset/yinsizhengce.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        page.findViewById(R.id.iv_back).performClick();
        // The back button finishes the page.
        assertTrue(page.isFinishing());

        mSetting.findViewById(R.id.ll_gywm).performClick();
        AboutUsActivity about = startNext(mSetting, AboutUsActivity.class);
        assertEquals("乘法口诀练习", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        // The About page shows the app name and the same version name that HttpUtil sends with
        // each request.
        assertEquals("版本号：1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}
