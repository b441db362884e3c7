/*
 * Checks app start and networking under Robolectric. It covers the home reached past the splash
 * with its tiles, tabs and settings link, the common fields HttpUtil adds to each posted form, and
 * the thread its callback runs on. It also covers the update dialog that a newer server version
 * brings up and how declining it is remembered. The tests rely on AppTestBase's server, openHome
 * and waitFor.
 */
package com.lz.localgamecfkjlx;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamecfkjlx.activity.IndexActivity;
import com.lz.localgamecfkjlx.activity.SettingActivity;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.DialogUtil;
import com.lz.localgamecfkjlx.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjlx.view.MtypeEnterView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestBase {

    private Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Counts only MtypeEnterView children, so any other view in a tile container is ignored.
     */
    private static int tileCount(ViewGroup container) {
        int count = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof MtypeEnterView) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void launcherShowsHomeUnderSplashWithTilesTabsAndSettings() throws Exception {
        sServer.setAppConfig("1", "一起背口诀");
        IndexActivity home = openHome();
        // openHome saw this false while the splash was up. Once the splash has returned it is
        // true.
        assertTrue(home.isCanVercheck());
        assertEquals(6, tileCount((ViewGroup) home.findViewById(R.id.fl_mtype_container1)));
        assertEquals(12, tileCount((ViewGroup) home.findViewById(R.id.fl_mtype_container2)));
        assertNotNull(home.getmFrameFloat());

        // The tab click hides the "rumen" fragment and shows "kjbs". Idling lets the fragment
        // transaction run before the fragments are checked.
        home.findViewById(R.id.tv_tab_kjbs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("rumen").isHidden());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("kjbs").isVisible());

        // The settings intent is built from the config, so the click waits for it. share_info
        // arrives URL-encoded and decodes to the configured share text.
        waitFor("app config", () -> "1".equals(home.getmStringShow_pay_confirm()));
        home.findViewById(R.id.iv_setting).performClick();
        Intent setting = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("一起背口诀", URLDecoder.decode(setting.getStringExtra("share_info"), "UTF-8"));
    }

    @Test
    public void postedFormCarriesCommonFieldsAndAnswersOnMainThread() {
        // Only stored in preferences, not in params. The assertions below expect HttpUtil to add
        // them to the form.
        SharedPreferencesUtil.getInstance(mContext).setUserid("1001");
        SharedPreferencesUtil.getInstance(mContext).setToken("tk");
        // A one-element array lets the anonymous callback record the thread it ran on.
        final Thread[] answeredOn = new Thread[1];
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getAppConfig");
        HttpUtil.getInstance().postFormRequest(mContext, "https://app.example//webservice/base/AppConfig.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                answeredOn[0] = Thread.currentThread();
                // An exception here is logged by HttpUtil, not thrown into the looper.
                throw new IllegalStateException("callback failure");
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
        // Null params and a null callback are allowed (LoginOut, updateKjbsStart).
        HttpUtil.getInstance().postFormRequest(mContext, "https://app.example//webservice/account/LoginOut.ashx", null, "", null);
        // Both requests must be recorded first. waitFor runs the main looper so the posted
        // callback can run.
        waitFor("answer", () -> answeredOn[0] != null && sServer.getLastRequest("LoginOut.ashx") != null);
        // The callback ran on the main looper's thread even though the HTTP answer was received
        // elsewhere.
        assertSame(Looper.getMainLooper().getThread(), answeredOn[0]);
        Map<String, String> request = sServer.getLastRequest("getAppConfig");
        assertEquals("1001", request.get("userid"));
        assertEquals("tk", request.get("token"));
        // The app's version name, the same 1.0.0 the About page shows.
        assertEquals("1.0.0", request.get("version"));
        assertEquals("1001", sServer.getLastRequest("LoginOut.ashx").get("userid"));
    }

    @Test
    public void newerVersionShowsUpdateDialogUntilLater() throws Exception {
        // Log in as WXEntryActivity does after the WeChat answer.
        login("code-start");
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mContext);
        // The server offers 1.1.0, newer than the app's 1.0.0, with notes that the dialog must
        // show as its message.
        sServer.setVersion("1.1.0", "1", "修复了一些问题", null, "1");

        IndexActivity home = openHome();
        waitFor("update dialog", () -> DialogUtil.getInstance().getMyDialog() != null
                && DialogUtil.getInstance().getMyDialog().isShowing());
        AlertDialog dialog = (AlertDialog) DialogUtil.getInstance().getMyDialog();
        // The dialog belongs to the home activity, and its title names the offered version.
        assertSame(home, dialog.getOwnerActivity());
        assertTrue(shadowOf(dialog).getTitle().toString().contains("1.1.0"));
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Declining closes the dialog and stores 1.1.0 in preferences as the offered version.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("1.1.0", sp.getNewVerison());

        // Back on the home: checked again, and the declined version is not offered again.
        int checks = countVersionChecks();
        // Pausing and resuming the home triggers another versionCheck. Counting recorded requests
        // proves that it happened.
        mHomeController.pause().resume();
        waitFor("second check", () -> countVersionChecks() > checks);
        // Gives the second answer about half a second of real time to produce a dialog, if it were
        // going to.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Dialog latest = DialogUtil.getInstance().getMyDialog();
        // No new dialog was created: the latest is still the declined one, and it stays hidden.
        assertSame(dialog, latest);
        assertFalse(latest.isShowing());
    }

    private static int countVersionChecks() {
        int count = 0;
        // Counts every recorded request whose action is versionCheck, across the whole test.
        for (Map<String, String> request : sServer.getRequests()) {
            if ("versionCheck".equals(request.get("action"))) {
                count++;
            }
        }
        return count;
    }
}
