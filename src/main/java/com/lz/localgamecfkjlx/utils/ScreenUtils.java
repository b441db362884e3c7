/*
 * Screen helpers for immersive full screen, pixel sizes and scaling from a design drawn for a 375
 * dp short side. The fit methods scale by the real short side in pixels, so sizes keep their
 * proportions in either orientation. fitFullScreen pads a view away from a display cutout.
 */
package com.lz.localgamecfkjlx.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class ScreenUtils {

    // The design's short side (landscape height) in dp; fitted sizes scale with the real one.
    private static final float DESIGN_SHORT_SIDE_DP = 375F;

    public static void hideSystemUI(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * 设计稿的 dp 按屏幕短边换算成 px
     */
    public static int getFitScreenSizeDp2Px(Context context, float dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // Example: with a 1080 px short side, 100 design dp becomes 100 * 1080 / 375 = 288 px.
        return (int) (dp * shortSide / DESIGN_SHORT_SIDE_DP + 0.5F);
    }

    /**
     * XML 里读出的 px 按同样的比例换算
     */
    public static int getFitScreenSizePx2Px(Context context, float px) {
        // Dividing by density first turns px into dp (300 px at density 3 is 100 dp), which is
        // then scaled as above.
        return getFitScreenSizeDp2Px(context, px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * 全屏时让内容区域避开刘海：按刘海的安全边距加内边距
     */
    public static void fitFullScreen(View view) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // The original padding is captured once, so each inset pass adds the cutout to it instead
        // of growing the padding again.
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    // Only left and right get cutout padding; top and bottom keep their original
                    // values.
                    v.setPadding(left + cutout.getSafeInsetLeft(), top, right + cutout.getSafeInsetRight(), bottom);
                }
                return insets;
            }
        });
    }
}
