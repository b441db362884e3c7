package com.lz.localgamecfkjlx;

import android.app.Application;

/**
 * The app's Application: holds the context that calls without a Context parameter need
 * (ToastUtils.showShortToast(String), LockUtil.checkUnLockStatus(String)).
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    public static MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }
}
