/*
 * Base activity for the app's screens: it registers each screen with AppManager, pins the font
 * scale, enables display-cutout layout, and on every resume outside IndexActivity asks the server
 * about a newer version. It also routes the results of its own request codes. REQUEST_INSTALL
 * retries the APK install at the path a subclass stored first through setmStringInstallPath.
 * REQUEST_SDCARD explains a denied storage permission. Subclasses must call super.onCreate before
 * using mAntiShake, and on teardown a shared dialog or float owned by the screen is closed.
 */
package com.lz.localgamecfkjlx.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.lz.localgamecfkjlx.bean.VersionCheckBean;
import com.lz.localgamecfkjlx.utils.ApkFile;
import com.lz.localgamecfkjlx.utils.AppManager;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.DialogUtil;
import com.lz.localgamecfkjlx.utils.FloatShowManager;
import com.lz.localgamecfkjlx.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjlx.utils.RequestFailStausUtil;
import com.lz.localgamecfkjlx.utils.ShakeUtils.AntiShake;
import com.lz.localgamecfkjlx.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

public class BaseActivity extends AppCompatActivity {

    /**
     * Request codes are shared by onActivityResult and onRequestPermissionsResult, so a subclass
     * issuing install or storage requests must reuse these values for the handling below to apply.
     */
    public static final int REQUEST_INSTALL = 101;
    public static final int REQUEST_SDCARD = 102;

    public Gson mGson = new Gson();
    public AntiShake mAntiShake;

    /**
     * Empty means no pending install, and both install paths return without acting; it must be set
     * before the install request is made.
     */
    private String mStringInstallPath = "";

    public void setmStringInstallPath(String mStringInstallPath) {
        this.mStringInstallPath = mStringInstallPath;
    }

    /**
     * Only REQUEST_INSTALL is handled here, and only when the user came back with RESULT_OK and a
     * path is pending.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_INSTALL: {
                //安装权限
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(mStringInstallPath)) {
                    // Installation is delegated to ApkFile with the stored path.
                    ApkFile.install(this, new File(mStringInstallPath));
                }
                break;
            }
            default:
                break;

        }
    }

    /**
     * Grants for install and storage requests end up here; other request codes fall through the
     * switch and do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // This branch launches the installer without reading grantResults, so it runs whether
            // or not the grant succeeded.
            case REQUEST_INSTALL:
                try {
                    // Without a stored path there is nothing to open.
                    if (TextUtils.isEmpty(mStringInstallPath)) {
                        return;
                    }
                    Uri uri;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                        uri = FileProvider.getUriForFile(this, ApkFile.getProviderAuthor(this), new File(mStringInstallPath));
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        i.setDataAndType(uri, "application/vnd.android.package-archive");
                    } else {
                        i.setDataAndType(Uri.fromFile(new File(mStringInstallPath)), "application/vnd.android.package-archive");
                    }
                    startActivity(i);
                } catch (Exception e) {
                    // Any failure, such as a path outside the provider's configured roots, is only
                    // printed and the install is silently skipped.
                    e.printStackTrace();
                }
                break;
            // This counts as a denial when grantResults is null or empty or its first entry is not
            // granted; a non-empty permissions array is also required because permissions[0] is
            // read.
            case REQUEST_SDCARD:
                //储存权限未被允许
                if ((grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) && permissions != null && permissions.length > 0) {
                    // A rationale is expected when the user refused without choosing never to be
                    // asked again, so a short toast is enough; otherwise only the system settings
                    // screen can grant it.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        ToastUtils.showShortToast(this, "请先允许权限再下载！");
                    } else {
                        // The dialog is not cancelable, so one of its two buttons must be pressed.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("温馨提示");
                        builder.setMessage("请在设置界面打开储存权限！");
                        builder.setCancelable(false);
                        builder.setPositiveButton("任然拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // The negative button leads to the app's own settings page.
                        builder.setNegativeButton("去设置界面", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ApkFile.toSelfSetting(BaseActivity.this);
                            }
                        });
                        builder.create().show();
                    }
                }
                break;
        }
    }

    /**
     * mAntiShake is created here, so subclass click handlers that call mAntiShake.check depend on
     * super.onCreate having run.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Activity管理起来
        AppManager.getInstance().addActivity(this);
        mAntiShake = new AntiShake();
        //设置使用刘海屏展示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Short-edges mode exists from API level P and lets the window extend into the cutout
            // area.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

    }

    /**
     * The DialogUtil dialog is a shared singleton, so it is dismissed only when this activity owns
     * it; another screen's dialog is left open.
     */
    protected void onDestroy() {
        //结束时关闭自己的弹窗
        if (DialogUtil.getInstance().getMyDialog() != null && DialogUtil.getInstance().getMyDialog().getOwnerActivity() != null && DialogUtil.getInstance().getMyDialog().getOwnerActivity() == this) {
            DialogUtil.getInstance().getMyDialog().dismiss();
        }
        // Any float views FloatShowManager tracks for this activity are cleared before the
        // activity is destroyed.
        FloatShowManager.getInstance().clearFc(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        try {
            // Errors from unregistering are printed and swallowed so that super.finish always
            // runs.
            AppManager.getInstance().removeActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //除首页外，检查是否有新版本
        if (!(this instanceof IndexActivity)) {
            // Runs on every resume, including returning from other screens, so a server request is
            // made each time.
            versionCheck();
        }
    }

    /**
     * 新版本检测
     */
    public void versionCheck() {
        //如果已经登录了，就进行检测
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getUserid()) || TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getToken())) {
            // Without both a stored user id and a token, no request is sent.
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "versionCheck");
        // The result callback delivers a raw JSON string; requestFailure is left empty, so network
        // errors are ignored.
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/base/VersionCheck.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VersionCheckBean versionCheckBean = mGson.fromJson(result, VersionCheckBean.class);
                if (versionCheckBean == null) {
                    return;
                }
                // Status 0 means the server reply is usable; any other status is passed to
                // RequestFailStausUtil along with the raw result.
                if (versionCheckBean.getStatus()==0) {
                    String versionname = versionCheckBean.getVersionname();
                    String forceupdate = versionCheckBean.getForceupdate();
                    String note = versionCheckBean.getNote();
                    String url = versionCheckBean.getUrl();
                    String dloadtype = versionCheckBean.getDloadtype();
                    // forceupdate must be numeric text, otherwise parseInt throws out of
                    // requestSuccess. Value 1 shows the dialog only when versionname differs from
                    // the version stored by SharedPreferencesUtil. For example, a stored "2.0" and
                    // a reply of "2.0" shows nothing. Value 2 shows the dialog every time, and any
                    // other value shows nothing.
                    if (Integer.parseInt(forceupdate) == 1) {
                        //如果版本不同就显示，否则不显示
                        if (!versionname.equals(SharedPreferencesUtil.getInstance(BaseActivity.this).getNewVerison())) {
                            DialogUtil.getInstance().showUpdataVersionDialog(BaseActivity.this, forceupdate, versionname, note, url, dloadtype);
                        }
                    } else if (Integer.parseInt(forceupdate) == 2) {
                        // With forceupdate 2 no stored-version comparison is made.
                        DialogUtil.getInstance().showUpdataVersionDialog(BaseActivity.this, forceupdate, versionname, note, url, dloadtype);
                    }
                } else {
                    /**
                     * 判断错误代码
                     */
                    RequestFailStausUtil.handlerRequestErrorStatus(BaseActivity.this, result);
                }
            }

            // Network failures produce no message to the user.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * 将APP字体大小固定死，不允许受系统字体大小影响
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The configuration-adjusted context replaces the base context before any resources are
        // loaded.
        super.attachBaseContext(getConfigurationContext(newBase));
    }

    /**
     * The returned context comes from createConfigurationContext, carrying the configuration with
     * fontScale set to 1.
     */
    private static Context getConfigurationContext(Context context){
        Configuration config = context.getResources().getConfiguration();
        //设置字体大小为1，就是不允许根据系统字体大小改变应用显示
        config.fontScale = 1;
        // A fontScale of 1 means text keeps its default size even when the user has enlarged or
        // shrunk system fonts.
        return context.createConfigurationContext(config);
    }
}
