/*
 * Overwrites width and height on the view's existing FrameLayout params and keeps its margins; the
 * view must already hold FrameLayout.LayoutParams, or the cast throws.
 */
package com.lz.localgamecfkjlx.utils;

import android.view.View;
import android.widget.FrameLayout;

public class LayoutParamsUtil {

    /**
     * 设置父布局为 FrameLayout 的 view 的宽高，外边距不变
     */
    public static void setFrameLayoutParams(View view, int width, int height, int[] margins) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
