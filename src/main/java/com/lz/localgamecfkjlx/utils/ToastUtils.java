/*
 * Shows a short toast from any thread by posting it to a main-looper Handler; the one-argument
 * form uses the application instance as the context.
 */
package com.lz.localgamecfkjlx.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lz.localgamecfkjlx.MyApplication;

public class ToastUtils {

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void showShortToast(String msg) {
        showShortToast(MyApplication.getInstance(), msg);
    }

    public static void showShortToast(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        // HTTP callbacks and ads may call from any thread; a Toast needs the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The application context is used so the toast does not hold an activity that may
                // finish before the post runs.
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
