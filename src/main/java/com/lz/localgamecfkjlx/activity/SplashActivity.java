/*
 * Shows the launch-screen ad and closes itself once the ad finishes or fails. onCreate sizes the
 * ad and hands the container to AdPlayUtil.playKpAd. Either outcome calls hideSpalshAd, which
 * fades out the splash layout, clears the ad container and finishes. A successful play also
 * reports the ad's type, code id and click count under the "kp2" key.
 */
package com.lz.localgamecfkjlx.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.StatusBarUtil.StatusBarUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class SplashActivity extends BaseActivity {

    private int mIntScreenWidth;
    /**
     * Requested ad height is the screen height plus the status bar height, e.g. 2340 + 80 = 2420
     * px, with the width equal to the screen width.
     */
    private int mIntKpAdHeight;

    private FrameLayout mFrameLayoutSplashAdContainer;
    private LinearLayout mLinearSplash;

    /**************************************[Override Method]********************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        mIntKpAdHeight = ScreenUtils.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this);

        mFrameLayoutSplashAdContainer = findViewById(R.id.splash_container);
        mLinearSplash = findViewById(R.id.ll_splashad);
        // 播放开屏广告
        AdPlayUtil.getInstance(this).playKpAd(this,
                mFrameLayoutSplashAdContainer,
                mIntScreenWidth, mIntKpAdHeight,
                new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playShow(AdShowBean adShowBean) {
                    }

                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        // Hides the splash first, then reports. A null adSuccessBean skips the
                        // report.
                        hideSpalshAd();
                        if (adSuccessBean != null) {
                            String codeid = adSuccessBean.getCodeid();
                            String type = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(SplashActivity.this, "kp2", type, codeid, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        // A failed ad closes the splash the same way, without reporting anything.
                        hideSpalshAd();
                    }
                });
    }

    /***************************************[Inner Method]*********************************/
    private void hideSpalshAd() {
        Animation animationOut = AnimationUtils.loadAnimation(this, R.anim.splash_out);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleanup and finish wait for the fade to end, so the layout stays visible during
                // the animation.
                mLinearSplash.setVisibility(View.GONE);
                if (mFrameLayoutSplashAdContainer != null) {
                    mFrameLayoutSplashAdContainer.removeAllViews();
                }
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearSplash.startAnimation(animationOut);

    }

    @Override
    public void finish() {
        // Zero enter and exit animations, so closing after the fade adds no extra window
        // transition.
        overridePendingTransition(0, 0);
        super.finish();
    }
}
