package com.lz.localgamecfkjlx;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import appserver.AppServer;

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

    private static final String[] SINGLETONS = {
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
