package com.lz.localgamecfkjlx.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.lz.localgamecfkjlx.activity.BaseActivity;

import java.io.File;

/**
 * Installing the downloaded update and other package queries.
 */
public class ApkFile {

    /**
     * Records the APK on the activity, then asks for the install permission; BaseActivity's
     * onRequestPermissionsResult starts the installer. On Android 8+ without permission to install,
     * the "unknown sources" screen comes first and its result (REQUEST_INSTALL) calls this again.
     */
    public static void install(Activity activity, File apk) {
        ((BaseActivity) activity).setmStringInstallPath(apk.getAbsolutePath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, BaseActivity.REQUEST_INSTALL);
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, BaseActivity.REQUEST_INSTALL);
    }

    /**
     * Authority of the FileProvider declared in the manifest.
     */
    public static String getProviderAuthor(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static void toSelfSetting(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName())));
    }

    public static boolean isAPKinstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
