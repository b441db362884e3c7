/*
 * Per-view click throttle whose map holds its keys weakly, so views that are no longer referenced
 * drop out. A rejected click does not restart the 500 ms window, which is measured from the last
 * accepted click.
 */
package com.lz.localgamecfkjlx.utils.ShakeUtils;

import android.os.SystemClock;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 防抖：同一个 view 在 500ms 内的再次点击返回 true（应丢弃）
 */
public class AntiShake {

    private static final long INTERVAL = 500;
    private final Map<Object, Long> mMapLastClick = new WeakHashMap<>();

    public boolean check(Object view) {
        long now = SystemClock.uptimeMillis();
        Long last = mMapLastClick.get(view);
        if (last != null && now - last < INTERVAL) {
            return true;
        }
        mMapLastClick.put(view, now);
        return false;
    }
}
