/*
 * Adds full-screen views over an activity's content and remembers them per activity, so clearFc
 * can detach whatever is still attached when that activity goes. The singleton map holds each
 * activity until clearFc is called for it.
 */
package com.lz.localgamecfkjlx.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full-screen floats over an activity's content. A float closes itself by removing itself from
 * its parent; clearFc removes what is left when the activity goes.
 */
public class FloatShowManager {

    private static FloatShowManager mInstance;
    private Map<Activity, List<View>> mMapFloats = new HashMap<>();

    public static synchronized FloatShowManager getInstance() {
        if (mInstance == null) {
            mInstance = new FloatShowManager();
        }
        return mInstance;
    }

    public void ShowFC(Activity activity, View floatView) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The float is added last with MATCH_PARENT in both directions, so it fills the content
        // area and is drawn above earlier children.
        content.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        List<View> views = mMapFloats.get(activity);
        if (views == null) {
            views = new ArrayList<>();
            mMapFloats.put(activity, views);
        }
        views.add(floatView);
    }

    public void clearFc(Activity activity) {
        List<View> views = mMapFloats.remove(activity);
        if (views == null) {
            return;
        }
        for (View view : views) {
            // A float that already removed itself has no parent and is skipped; its entry stayed
            // in the list until now.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
