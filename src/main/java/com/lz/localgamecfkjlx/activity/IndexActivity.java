/*
 * Hosts the home screen. Two tab buttons switch between FragmentRuMen and FragmentKjbs in one
 * container, and the settings icon opens SettingActivity with the share text; mFrameFloat is
 * exposed for floats. On a fresh create it launches SplashActivity for result, and isCanVercheck
 * turns true only when that result returns or when the activity is recreated from saved state.
 * getAppConfig fetches the pay-confirm flag and share text in the background. onActivityResult
 * also runs a one-shot runnable after a paysuccess result on request code 1.
 */
package com.lz.localgamecfkjlx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.utils.JsonUtil;
import com.lz.localgamecfkjlx.fragment.FragmentKjbs;
import com.lz.localgamecfkjlx.fragment.FragmentRuMen;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.interfac.IOnWxLoginOrBind;
import com.lz.localgamecfkjlx.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.StatusBarUtil.StatusBarUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * Home (launcher): the practice tiles and the recitation plan behind two tabs, the way into the
 * settings and the shared float frame. It starts the splash over itself on first create.
 */
public class IndexActivity extends BaseActivity {

    /**
     * Request code for the splash, kept apart from the purchase code 1 that onActivityResult
     * checks.
     */
    private static final int REQUEST_SPLASH = 2;
    /**
     * Fragment tags. selectTab looks pages up by them, so after recreation it finds the pages the
     * fragment manager restored instead of adding new ones.
     */
    private static final String TAG_RUMEN = "rumen";
    private static final String TAG_KJBS = "kjbs";

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    private FrameLayout mFrameFloat;
    private TextView mTextTabRuMen;
    private TextView mTextTabKjbs;
    /**
     * The page selectTab last showed. It is null until the first call, including right after
     * recreation.
     */
    private Fragment mFragmentShow;
    /**
     * The version check waits until the splash has gone.
     */
    private boolean mBooleanCanVercheck;
    /**
     * Set through the setter, then run and cleared the first time a request-code-1 result with
     * paysuccess arrives.
     */
    private Runnable mRunnableAfterBuyVip;
    private IOnWxLoginOrBind iOnWxLoginOrBind;
    /**
     * Both stay null until getAppConfig succeeds, so the share extra and
     * getmStringShow_pay_confirm may hand out null.
     */
    private String mStringShow_pay_confirm;
    private String mStringShareInfo;

    public FrameLayout getmFrameFloat() {
        return mFrameFloat;
    }

    public boolean isCanVercheck() {
        return mBooleanCanVercheck;
    }

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    public IOnWxLoginOrBind getiOnWxLoginOrBind() {
        return iOnWxLoginOrBind;
    }

    public String getmStringShow_pay_confirm() {
        return mStringShow_pay_confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_index);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mFrameFloat = findViewById(R.id.fl_float);
        mTextTabRuMen = findViewById(R.id.tv_tab_rumen);
        mTextTabKjbs = findViewById(R.id.tv_tab_kjbs);
        mTextTabRuMen.setOnClickListener(mClickListener);
        mTextTabKjbs.setOnClickListener(mClickListener);
        findViewById(R.id.iv_setting).setOnClickListener(mClickListener);

        // On recreation the splash is not started again, and the version check is allowed at once.
        if (savedInstanceState == null) {
            // The splash only plays the opening ad and finishes, uncovering this screen.
            startActivityForResult(new Intent(this, SplashActivity.class), REQUEST_SPLASH);
            // Zero animations, so the splash appears over this screen without a transition.
            overridePendingTransition(0, 0);
        } else {
            mBooleanCanVercheck = true;
        }
        // Runs on every create; the RuMen page is always the one shown first.
        selectTab(TAG_RUMEN);
        getAppConfig();
    }

    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_tab_rumen) {
            selectTab(TAG_RUMEN);
        } else if (id == R.id.tv_tab_kjbs) {
            selectTab(TAG_KJBS);
        } else if (id == R.id.iv_setting) {
            Intent intent = new Intent(this, SettingActivity.class);
            intent.putExtra("share_info", mStringShareInfo);
            startActivity(intent);
        }
    }

    /**
     * Shows one page and hides the other; a page is made on its first show.
     */
    private void selectTab(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // Tapping the visible tab again does nothing. After recreation mFragmentShow is null, so
        // the first call still hides the other page and shows this one.
        if (fragment != null && fragment == mFragmentShow) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // With only two tags, the other page is whichever tag was not asked for.
        String otherTag = TAG_RUMEN.equals(tag) ? TAG_KJBS : TAG_RUMEN;
        Fragment other = fragmentManager.findFragmentByTag(otherTag);
        if (other != null) {
            transaction.hide(other);
        }
        if (fragment == null) {
            // Any tag other than TAG_RUMEN creates a FragmentKjbs.
            fragment = TAG_RUMEN.equals(tag) ? new FragmentRuMen() : new FragmentKjbs();
            transaction.add(R.id.fl_fragment_container, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        mFragmentShow = fragment;

        boolean isRuMen = TAG_RUMEN.equals(tag);
        // The selected tab is white text on blue (#215aaa), and the other is blue text on white.
        mTextTabRuMen.setTextColor(isRuMen ? Color.WHITE : Color.parseColor("#215aaa"));
        mTextTabRuMen.setBackgroundColor(isRuMen ? Color.parseColor("#215aaa") : Color.WHITE);
        mTextTabKjbs.setTextColor(!isRuMen ? Color.WHITE : Color.parseColor("#215aaa"));
        mTextTabKjbs.setBackgroundColor(!isRuMen ? Color.parseColor("#215aaa") : Color.WHITE);
    }

    /**
     * show_pay_confirm ("1": CzVipActivity asks for the agreement before paying) and share_info
     * (the text of SettingActivity's share float).
     */
    private void getAppConfig() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getAppConfig");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/base/AppConfig.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body is ignored, which leaves both fields as they were.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // On a non-zero or missing status (getIntInJson gives -1), the fields keep their
                // earlier values.
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) == 0) {
                    mStringShow_pay_confirm = JsonUtil.getStringInJson(jsonObject, "show_pay_confirm", "");
                    mStringShareInfo = JsonUtil.getStringInJson(jsonObject, "share_info", "");
                }
            }

            // Without the config, no agreement step is asked for and the share text stays empty.
            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any splash result unlocks the version check, whatever its result code or data.
        if (requestCode == REQUEST_SPLASH) {
            mBooleanCanVercheck = true;
            return;
        }
        // Results without data are ignored, including purchase results.
        if (data == null) {
            return;
        }
        // Only request code 1 with RESULT_OK and a true paysuccess extra runs the pending action.
        if (1 == requestCode && RESULT_OK == resultCode && data.getBooleanExtra("paysuccess", false)) {
            if (mRunnableAfterBuyVip != null) {
                Runnable runnable = mRunnableAfterBuyVip;
                // Cleared first, so a later result cannot repeat it.
                mRunnableAfterBuyVip = null;
                runnable.run();
            }
        }
    }
}
