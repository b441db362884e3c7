/*
 * STAND-IN for the maker's ad SDK (com.lz.lzadutis), which is not available here.
 * It shows no ad: every play reports playSuccess on the main thread with an AdSuccessBean of type
 * "standin", the placement as codeid and a click count of 0.
 */
package com.lz.lzadutis.utils.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;

public class AdPlayUtil {

    private static AdPlayUtil mInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized AdPlayUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AdPlayUtil();
        }
        return mInstance;
    }

    /** 开屏广告 (splash) into the given container. */
    public void playKpAd(Activity activity, ViewGroup container, int width, int height, AdPlayStatus status) {
        play("kp", status);
    }

    /** 激励视频 (rewarded video). */
    public void playJlAd(Activity activity, AdPlayStatus status) {
        play("jl", status);
    }

    private void play(final String placement, final AdPlayStatus status) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                status.playShow(new AdShowBean());
                status.playSuccess(new AdSuccessBean("standin", placement, 0));
            }
        });
    }

    public interface AdPlayStatus {
        void playShow(AdShowBean adShowBean);

        void playSuccess(AdSuccessBean adSuccessBean);

        void playFailed(AdErrorBean adErrorBean);
    }
}
