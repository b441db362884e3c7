/*
 * Shows two containers of MtypeEnterView entries and keeps their lock state in step with the
 * cached VIP flag. initView gives each entry the activity's float frame. Each time the page
 * becomes visible, the entries' resumeLockStatus runs either at once or after a fresh VIP query,
 * the query being used when getIsWxLogin is true.
 */
package com.lz.localgamecfkjlx.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.VipInfoBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjlx.utils.RequestFailStausUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.view.MtypeEnterView;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

public class FragmentRuMen extends BaseLazyFragment{

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    private boolean mBooleanIsFirstVisible;
    private FrameLayout mFrameMtypeContainer1;
    private FrameLayout mFrameMtypeContainer2;

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_rumen;
    }

    @Override
    protected void initView(View rootView) {
        mBooleanIsFirstVisible = true;
        mFrameMtypeContainer1 = (FrameLayout) rootView.findViewById(R.id.fl_mtype_container1);
        mFrameMtypeContainer2 = (FrameLayout) rootView.findViewById(R.id.fl_mtype_container2);

        // Only direct children of each container are checked, so an MtypeEnterView nested deeper
        // does not receive the float frame.
        for (int i = 0; i < mFrameMtypeContainer1.getChildCount(); i++) {
            View child = mFrameMtypeContainer1.getChildAt(i);
            if (child instanceof MtypeEnterView) {
                ((MtypeEnterView) child).setmFrameFloat(mActivity.getmFrameFloat());
            }
        }
        for (int i = 0; i < mFrameMtypeContainer2.getChildCount(); i++) {
            View child = mFrameMtypeContainer2.getChildAt(i);
            if (child instanceof MtypeEnterView) {
                ((MtypeEnterView) child).setmFrameFloat(mActivity.getmFrameFloat());
            }
        }

        ScreenUtils.fitFullScreen(rootView.findViewById(R.id.fl_fit_screen_area));
    }

    @Override
    protected void onPageVisible() {
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
        }
        // For a logged-in user, resumeLockStatus waits for the VIP reply so the entries use the
        // fresh flag; if that request fails or returns a non-zero status, the entries are not
        // refreshed on this visit.
        if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
            getUserVipData();
        } else {
            resumeLockStatus();
        }
    }

    /**
     * Sends the same request as FragmentKjbs, but a status of 0 also repaints the lock state after
     * storing the flag.
     */
    public void getUserVipData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");

        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.service.example//miniapp/com/vip/vip.ashx", params, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty body returns before parsing, so neither the flag nor the lock
                        // state changes.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        VipInfoBean resultBean = mGson.fromJson(result, VipInfoBean.class);
                        if (resultBean.getStatus() == 0) {
                            String isvip = resultBean.getIsvip();
                            SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isvip));
                            resumeLockStatus();
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                    }
                });
    }

    /**
     * Asks each direct MtypeEnterView child of both containers to redraw its lock from the current
     * state.
     */
    private void resumeLockStatus() {
        for (int i = 0; i < mFrameMtypeContainer1.getChildCount(); i++) {
            View child = mFrameMtypeContainer1.getChildAt(i);
            if (child instanceof MtypeEnterView) {
                ((MtypeEnterView) child).resumeLockStatus();
            }
        }
        for (int i = 0; i < mFrameMtypeContainer2.getChildCount(); i++) {
            View child = mFrameMtypeContainer2.getChildAt(i);
            if (child instanceof MtypeEnterView) {
                ((MtypeEnterView) child).resumeLockStatus();
            }
        }
    }


    /**
     * Only filters repeated taps through mAntiShake; no further action follows.
     */
    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
    }
}
