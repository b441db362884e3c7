/*
 * Shows a full-screen about page. onCreate hides the system UI and wires the back arrow to finish
 * through the shared anti-shake check. It then fills the name and version texts from the package
 * manager's data for this app's own package.
 */
package com.lz.localgamecfkjlx.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.utils.ScreenUtils;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about_us);
        ScreenUtils.hideSystemUI(this);
        findViewById(R.id.iv_back).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // mAntiShake comes from BaseActivity; a true result drops the tap before finish
                // runs.
                if (mAntiShake.check(v)) {
                    return;
                }
                finish();
            }
        });
        TextView textName = findViewById(R.id.tv_app_name);
        textName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        TextView textVersion = findViewById(R.id.tv_version);
        // getPackageInfo declares NameNotFoundException as a checked exception. Here it is only
        // logged, and the version text keeps what the layout gave it.
        try {
            textVersion.setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
