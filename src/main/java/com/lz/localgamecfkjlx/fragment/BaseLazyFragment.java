package com.lz.localgamecfkjlx.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.localgamecfkjlx.activity.IndexActivity;
import com.lz.localgamecfkjlx.utils.ShakeUtils.AntiShake;

/**
 * Base of the home pages hosted by IndexActivity: the view is made once (initView), and
 * onPageVisible runs every time the page shows: on first show, on a tab switch to it and on the
 * return from another screen.
 */
public abstract class BaseLazyFragment extends Fragment {

    protected IndexActivity mActivity;
    protected Gson mGson = new Gson();
    protected AntiShake mAntiShake = new AntiShake();

    protected abstract int onLayoutRes();

    protected abstract void initView(View rootView);

    protected abstract void onPageVisible();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (IndexActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(onLayoutRes(), container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onPageVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            onPageVisible();
        }
    }
}
