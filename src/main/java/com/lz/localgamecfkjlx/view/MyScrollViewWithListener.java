/*
 * MyScrollViewWithListener is a ScrollView that reports its vertical offset to a single
 * OnScrollListener whenever it scrolls. onScrollChanged stores getScrollY() in scrollY and then
 * passes that value on. With no listener set, only the field updates, and setting a new listener
 * replaces the old one.
 */
package com.lz.localgamecfkjlx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollViewWithListener extends ScrollView {

    /**
     * Holds the latest vertical offset in pixels. It is only written here and never read back by
     * this class.
     */
    private int scrollY;

    private OnScrollListener onScrollListener;

    public MyScrollViewWithListener(Context context) {
        super(context);
    }

    public MyScrollViewWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollViewWithListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only delegates to ScrollView and changes nothing.
     */
    @Override
    protected int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        this.scrollY = getScrollY();
        if (onScrollListener != null) {
            onScrollListener.onScroll(scrollY);
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

}
