package com.lz.localgamecfkjlx.interfac;

import android.view.View;

/**
 * 点击监听: passes each click on to onViewClick. Repeated taps are dropped by the callers
 * (AntiShake), so performClick from another listener always gets through.
 */
public abstract class CustClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected abstract void onViewClick(View v);
}
