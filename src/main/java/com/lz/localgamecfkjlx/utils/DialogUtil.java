/*
 * Shows the new-version dialog and, when asked, downloads and installs the APK. A single instance
 * holds the dialog last shown, so a second call while one is up on a live screen is ignored. The
 * update button's listener is set after show, which keeps the dialog open on click. A download
 * then runs on OkHttp's thread, and its end is posted back to the main thread to reset the button
 * and hand the file to ApkFile.install.
 */
package com.lz.localgamecfkjlx.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.HTTPUtils.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's one shared dialog: the new-version dialog.
 */
public class DialogUtil {

    private static DialogUtil mInstance;
    private Dialog mMyDialog;

    public static synchronized DialogUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DialogUtil();
        }
        return mInstance;
    }

    public Dialog getMyDialog() {
        return mMyDialog;
    }

    /**
     * forceupdate "2" cannot be dismissed; "以后再说" remembers versionname so that an optional
     * update ("1") is not offered again. dloadtype "1" downloads and installs the APK in the app,
     * any other value opens url in the browser.
     */
    public void showUpdataVersionDialog(final Activity activity, String forceupdate, final String versionname, String note,
                                        final String url, final String dloadtype) {
        // A finishing activity cannot show a dialog, so the call returns without touching the held
        // one.
        if (activity.isFinishing()) {
            return;
        }
        if (mMyDialog != null && mMyDialog.isShowing()) {
            // One dialog at a time, unless its screen is closing (the splash under the home).
            Activity owner = mMyDialog.getOwnerActivity();
            if (owner != null && !owner.isFinishing()) {
                return;
            }
            mMyDialog.dismiss();
        }
        // Only "2" forces; null, "1" or any other value gives an optional update.
        final boolean isForce = "2".equals(forceupdate);
        String noteText = note == null ? "" : note;
        try {
            // The note arrives URL-encoded, so + becomes a space; if decoding throws, the raw note
            // is shown.
            noteText = URLDecoder.decode(noteText, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("发现新版本 " + versionname);
        builder.setMessage(noteText);
        // A null listener only creates the button; if the builder handled the click, it would
        // always dismiss the dialog.
        builder.setPositiveButton("立即更新", null);
        if (!isForce) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferencesUtil.getInstance(activity).setNewVerison(versionname);
                    dialog.dismiss();
                }
            });
        }
        final AlertDialog dialog = builder.create();
        dialog.setOwnerActivity(activity);
        // Back cannot close a forced dialog, and outside taps never close either kind.
        dialog.setCancelable(!isForce);
        dialog.setCanceledOnTouchOutside(false);
        mMyDialog = dialog;
        dialog.show();
        // getButton only returns the button once the dialog has been shown, so this must follow
        // show.
        final Button btnUpdate = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(dloadtype)) {
                    btnUpdate.setEnabled(false);
                    btnUpdate.setText("下载中...");
                    downloadApk(activity, dialog, btnUpdate, url, versionname, isForce);
                } else {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A forced dialog stays up after opening the browser, so the user cannot skip
                    // the update.
                    if (!isForce) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    private void downloadApk(final Activity activity, final Dialog dialog, final Button btnUpdate, String url,
                             String versionname, final boolean isForce) {
        // Falls back to internal storage when external storage is unavailable; the name carries
        // the version, e.g. versionname 2.0 gives update_2.0.apk.
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        final File apk = new File(dir, "update_" + versionname + ".apk");
        final Handler handler = new Handler(Looper.getMainLooper());
        // The URL goes through getRealUrl, so a configured lz.server also serves the APK.
        Request request = new Request.Builder().url(HttpUtil.getRealUrl(url)).build();
        HttpUtil.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onDownloadEnd(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = false;
                try {
                    // A non-2xx status or a missing body leaves ok false, which is reported as a
                    // failure.
                    if (response.isSuccessful() && response.body() != null) {
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(apk);
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        out.close();
                        ok = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                onDownloadEnd(ok ? apk : null);
            }

            private void onDownloadEnd(final File file) {
                // OkHttp calls back on a worker thread, and views and toasts need the main thread,
                // hence the post.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The button is reset on both outcomes, so a failed download can be
                        // retried.
                        btnUpdate.setEnabled(true);
                        btnUpdate.setText("立即更新");
                        if (file == null) {
                            ToastUtils.showShortToast(activity, "下载失败，请重试");
                            return;
                        }
                        if (!isForce) {
                            dialog.dismiss();
                        }
                        // Skips the install if the screen closed during the download; the file
                        // stays on disk.
                        if (!activity.isFinishing()) {
                            ApkFile.install(activity, file);
                        }
                    }
                });
            }
        });
    }
}
