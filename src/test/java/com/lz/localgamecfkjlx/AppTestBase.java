package com.lz.localgamecfkjlx;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lz.localgamecfkjlx.activity.IndexActivity;
import com.lz.localgamecfkjlx.activity.SplashActivity;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.HTTPUtils.HttpUtil;

import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Set;

import appserver.AppServer;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the app's tests: one local AppServer per test class, the app pointed at it through
 * the lz.server setting, and the app's singletons dropped before each test, since Robolectric
 * gives every test a new Application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static AppServer sServer;
    protected ActivityController<IndexActivity> mHomeController;

    private static final String[] SINGLETONS = {
            "com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil",
            "com.lz.localgamecfkjlx.utils.db.DbService",
            "com.lz.localgamecfkjlx.utils.AppManager",
            "com.lz.localgamecfkjlx.utils.DialogUtil",
            "com.lz.localgamecfkjlx.utils.FloatShowManager",
            "com.lz.localgamecfkjlx.utils.LitteGameUtils.SoundPoolUtil",
    };

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = new AppServer(0);
        sServer.start();
        System.setProperty("lz.server", sServer.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        System.clearProperty("lz.server");
    }

    @Before
    public void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> cls = Class.forName(name);
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper for that long of the app's time (delayed posts, animations). */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Starts the manifest's launcher as a user does, lets the splash it opens play and close, and
     * returns to the resumed home.
     */
    protected IndexActivity openHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        mHomeController = Robolectric.buildActivity(IndexActivity.class, launch).setup();
        IndexActivity home = mHomeController.get();
        ShadowActivity.IntentForResult splash = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SplashActivity.class.getName(), splash.intent.getComponent().getClassName());
        assertFalse(home.isCanVercheck());
        shadowOf(home).clearNextStartedActivities();
        mHomeController.pause();
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class, splash.intent).setup();
        idle(3000);
        assertTrue(splashController.get().isFinishing());
        splashController.pause().stop().destroy();
        shadowOf(home).receiveResult(splash.intent, Activity.RESULT_CANCELED, null);
        mHomeController.resume();
        return home;
    }

    /** Logs in as a WeChat login does: the server's wxLogin, then the account saved; returns the userid. */
    protected String login(String code) {
        final String[] answer = new String[1];
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "wxLogin");
        params.put("code", code);
        HttpUtil.getInstance().postFormRequest(RuntimeEnvironment.getApplication(), "https://app.example//webservice/account/WxLogin.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                answer[0] = "";
            }
        });
        waitFor("wxLogin", () -> answer[0] != null);
        try {
            JSONObject account = new JSONObject(answer[0]);
            SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
            sp.setIsWxLogin(true);
            sp.setUserid(account.getString("userid"));
            sp.setToken(account.getString("token"));
            return account.getString("userid");
        } catch (Exception e) {
            throw new AssertionError("wxLogin answered " + answer[0], e);
        }
    }

    /**
     * Tells whether the wrong-question book stores this wrong answer, given the keys of what it
     * holds, and adds its keys: a two-number question is in the book once any row has its two
     * numbers (a three-number row too), a three-number one only when its numbers and signs match.
     */
    protected static boolean storedInBook(Set<String> book, TiMuBean bean) {
        String pair = bean.getNum1() + "," + bean.getNum2();
        String key = bean.getNum3() > 0 ? pair + "," + bean.getNum3() + bean.getSymbol1() + bean.getSymbol2() : pair;
        if (book.contains(key)) {
            return false;
        }
        book.add(pair);
        book.add(key);
        return true;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
    protected static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    protected interface Condition {
        boolean holds();
    }
}
