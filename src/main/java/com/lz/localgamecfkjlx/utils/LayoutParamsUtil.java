package com.lz.localgamecfkjlx.utils;

import android.view.View;
import android.widget.FrameLayout;

public class LayoutParamsUtil {

    /**
     * 设置父布局为 FrameLayout 的 view 的宽高；margins（左上右下）为 null 时保持原样
     */
    public static void setFrameLayoutParams(View view, int width, int height, int[] margins) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        if (margins != null) {
            params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        }
        view.setLayoutParams(params);
    }
}
