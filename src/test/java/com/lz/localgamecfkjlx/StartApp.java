/*
 * Runs the app's launcher screen against a local AppServer and reports what it shows. It passes
 * the server's URL through the lz.server system property and builds whichever activity the
 * manifest marks as the launcher. It plays through any splash that activity starts for a result,
 * then prints the visible texts and saves a PNG of the window. The finally block always stops the
 * server and clears the property.
 */
package com.lz.localgamecfkjlx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import appserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test): starts the local AppServer, launches the manifest's
 * launcher activity, lets the splash finish, prints the texts on screen (a tile or an image
 * button by its description) and writes target/start_screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // 0 is passed as the port, and getUrl then gives the address the app reads from the
        // lz.server property.
        AppServer server = new AppServer(0);
        server.start();
        System.setProperty("lz.server", server.getUrl());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The launcher class comes from the package manager's launch intent, not from a fixed
            // name.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> home = Robolectric.buildActivity(launcher, launch).setup();
            Activity activity = home.get();

            // The launcher starts the splash over itself; play it until it closes.
            ShadowActivity.IntentForResult splash = shadowOf(activity).getNextStartedActivityForResult();
            // When the launcher starts no splash, the code goes straight to the idle loop below.
            if (splash != null) {
                home.pause();
                Class<? extends Activity> splashClass = Class.forName(splash.intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> splashScreen = Robolectric.buildActivity(splashClass, splash.intent).setup();
                // At most 50 steps of 100 ms of looper time, 5 seconds in all; the loop stops as
                // soon as the splash finishes itself.
                for (int i = 0; i < 50 && !splashScreen.get().isFinishing(); i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                splashScreen.pause().stop().destroy();
                // The launcher receives RESULT_CANCELED with no data, as for a screen started for
                // a result that closes without setting one, and is then resumed.
                shadowOf(activity).receiveResult(splash.intent, Activity.RESULT_CANCELED, null);
                home.resume();
            }
            // 20 rounds of 100 ms of looper time, each plus 20 ms of real sleep, so that work on
            // other threads can post back before the screen is read.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }

            System.out.println("Screen: " + activity.getClass().getSimpleName());
            View decor = activity.getWindow().getDecorView();
            printTexts(decor);
            // The bitmap takes the decor's laid-out size, and the class's native graphics mode
            // lets draw fill in real pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target", "start_screen.png");
            png.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
            System.clearProperty("lz.server");
        }
    }

    /**
     * Walks the tree depth-first. An invisible view is skipped with its whole subtree, and a
     * visible view prints its non-empty text or else its content description.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
