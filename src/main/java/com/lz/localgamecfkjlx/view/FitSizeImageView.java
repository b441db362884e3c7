/*
 * An ImageView that keeps the background inflated from XML in a protected field, read once in its
 * only constructor, the three-argument one.
 */
package com.lz.localgamecfkjlx.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FitSizeImageView extends ImageView {

    /**
     * XML 里设置的背景（普通状态），子类切换状态后用它恢复
     */
    protected Drawable drawable;

    public FitSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawable = getBackground();
    }
}
