/*
 * Adds no behavior to FrameLayout; only the attribute constructors exist, so it is created by
 * inflation rather than from a context alone.
 */
package com.lz.localgamecfkjlx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 适配屏幕的 FrameLayout：答题框等，大小由代码按屏幕设置
 */
public class FitSizeFrameLayout extends FrameLayout {

    public FitSizeFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
