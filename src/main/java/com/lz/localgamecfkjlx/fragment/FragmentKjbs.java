/*
 * Drives a page that shows the user's progress through the current group of items and launches the
 * next activity for that group. Each time the page becomes visible it refreshes the cached VIP
 * flag, redraws counts and step indicators from BsUtil's stored group id and status, and asks the
 * server for can_join. Clicks go through onPageViewClick, which gates four buttons on that flag
 * and then picks startBei, goLx, goCeShi, chongBei or nextGroup by the stored status (1 to 5).
 * Each launcher reads the group's items from TiMuUtil and passes them to the started activity
 * under the key "items".
 */
package com.lz.localgamecfkjlx.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.activity.BsResultActivity;
import com.lz.localgamecfkjlx.activity.CfBsCsActivity;
import com.lz.localgamecfkjlx.activity.CfBsLxActivity;
import com.lz.localgamecfkjlx.activity.CfkjBsNewActivity;
import com.lz.localgamecfkjlx.activity.CfkjbActivity;
import com.lz.localgamecfkjlx.activity.HowActivity;
import com.lz.localgamecfkjlx.activity.KjbsSettingActivity;
import com.lz.localgamecfkjlx.bean.ClickBean;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.bean.VipInfoBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.interfac.IOnBtnClick;
import com.lz.localgamecfkjlx.utils.BsUtil;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.ClickUtil;
import com.lz.localgamecfkjlx.utils.FloatShowUtil;
import com.lz.localgamecfkjlx.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjlx.utils.JsonUtil;
import com.lz.localgamecfkjlx.utils.RequestFailStausUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.TiMuUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

public class FragmentKjbs extends BaseLazyFragment {

    /**
     * Routes every click registered in initView to onPageViewClick, so all button handling passes
     * through one place.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    private boolean mBooleanIsFirstVisible;
    private ProgressBar mProgressBar;
    private TextView mTextYiBei;
    private TextView mTextTotalCnt;
    private TextView mTextBsMode;
    private TextView mTextBsArea;
    private TextView mTextBs;
    private TextView mTextLx;
    private TextView mTextCs;
    private ImageView mImageBsStatus;
    private ImageView mImageLxStatus;
    private ImageView mImageCsStatus;
    private ImageView mImageBsArrow;
    private ImageView mImageLxArrow;
    private FrameLayout mFrameStartBsArea;
    private ImageView mImageMidBtn;
    private ImageView mImageLeftBtnChongBei;
    private ImageView mImageRightBtnNextGroup;
    /**
     * Server flag filled by queryUserKjbsInfo; only the value "1" lets the start, middle, left and
     * right buttons act. It is null until the first successful query, and the post-purchase
     * runnable sets it to "1" locally.
     */
    private String mString_can_join;

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_kjbs;
    }

    /**
     * Looks up the views that resumeBsInfo repaints and attaches mClickListener to each clickable
     * one; these fields stay null until this runs, and resumeBsInfo dereferences them.
     */
    @Override
    protected void initView(View rootView) {
        mBooleanIsFirstVisible = true;

        rootView.findViewById(R.id.iv_cfkj).setOnClickListener(mClickListener);
        rootView.findViewById(R.id.iv_go_how).setOnClickListener(mClickListener);
        rootView.findViewById(R.id.ll_jhpz).setOnClickListener(mClickListener);
        rootView.findViewById(R.id.fl_bs_area).setOnClickListener(mClickListener);

        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        mTextYiBei = (TextView) rootView.findViewById(R.id.tv_yibei);
        mTextTotalCnt = (TextView) rootView.findViewById(R.id.tv_total_cnt);
        mTextBsMode = (TextView) rootView.findViewById(R.id.tv_bs_mode);
        mTextBsArea = (TextView) rootView.findViewById(R.id.tv_bs_area);
        mTextBs = (TextView) rootView.findViewById(R.id.tv_bs);
        mTextLx = (TextView) rootView.findViewById(R.id.tv_lx);
        mTextCs = (TextView) rootView.findViewById(R.id.tv_cs);

        mImageBsStatus = (ImageView) rootView.findViewById(R.id.iv_bs_status);
        mImageLxStatus = (ImageView) rootView.findViewById(R.id.iv_lx_status);
        mImageCsStatus = (ImageView) rootView.findViewById(R.id.iv_cs_status);

        mImageBsArrow = (ImageView) rootView.findViewById(R.id.iv_bs_arrow);
        mImageLxArrow = (ImageView) rootView.findViewById(R.id.iv_lx_arrow);

        rootView.findViewById(R.id.view_go_result_click).setOnClickListener(mClickListener);
        mFrameStartBsArea = (FrameLayout) rootView.findViewById(R.id.fl_start_bs_area);
        rootView.findViewById(R.id.iv_start_bs).setOnClickListener(mClickListener);

        mImageMidBtn = (ImageView) rootView.findViewById(R.id.iv_bs_mid_btn);
        mImageMidBtn.setOnClickListener(mClickListener);
        mImageLeftBtnChongBei = (ImageView) rootView.findViewById(R.id.iv_left_chongbei);
        mImageLeftBtnChongBei.setOnClickListener(mClickListener);
        mImageRightBtnNextGroup = (ImageView) rootView.findViewById(R.id.iv_right_next_group);
        mImageRightBtnNextGroup.setOnClickListener(mClickListener);

        ScreenUtils.fitFullScreen(rootView.findViewById(R.id.fl_fit_screen_area));
    }

    /**
     * Runs each time the page becomes visible. The VIP request and queryUserKjbsInfo are
     * asynchronous, so resumeBsInfo draws from local BsUtil data at once while can_join may still
     * hold the previous visit's value.
     */
    @Override
    protected void onPageVisible() {
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
        }
        if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
            getUserVipData();
        }

        resumeBsInfo();

        queryUserKjbsInfo();
    }

    /**
     * Posts action getUserVipInfo and caches the result in SharedPreferencesUtil; transport
     * failures are ignored, so the stored VIP flag keeps its last value.
     */
    public void getUserVipData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");

        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.service.example//miniapp/com/vip/vip.ashx", params, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty body is skipped before Gson parsing, leaving the cached flag
                        // untouched.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        VipInfoBean resultBean = mGson.fromJson(result, VipInfoBean.class);
                        if (resultBean.getStatus() == 0) {
                            String isvip = resultBean.getIsvip();
                            // Only the exact string "1" counts as VIP; "0", null or anything else
                            // stores false.
                            SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isvip));
                        } else {
                            // A non-zero status is handed to RequestFailStausUtil together with
                            // the raw body.
                            RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                    }
                });
    }

    /**
     * Repaints the page from locally stored progress without any network call: mode label, done
     * and total counts, progress bar, item range, and the buttons and step indicators chosen by
     * the group status.
     */
    private void resumeBsInfo() {
        int currentGroupId = BsUtil.getCurrentGroupId(mActivity);
        // Group ids up to 4 show "竖背" and higher ids show "横背", the same split as the two
        // wrap-around ranges in nextGroup.
        if (currentGroupId <= 4) {
            mTextBsMode.setText("竖背");
        } else {
            mTextBsMode.setText("横背");
        }

        List<TiMuBean> bsGroupById = TiMuUtil.getInstance().getBsGroupById(currentGroupId);

        int maxGroupBsIndex = BsUtil.getMaxGroupBsIndex(mActivity, currentGroupId);
        mTextYiBei.setText(maxGroupBsIndex + "");
        mTextTotalCnt.setText("共" + bsGroupById.size() + "个");

        // Share of the group already done, computed in float and truncated to an int: 3 of 20
        // gives 15, and 7 of 9 gives 77.7, stored as 77. The group list must be non-empty here and
        // below.
        int progress = (int) (maxGroupBsIndex * 1.0f * 100 / bsGroupById.size());
        // The bar never drops below 5, so a group with 0 done still shows a small filled part.
        mProgressBar.setProgress(Math.max(5, progress));

        // Range label built from the first and last items: a first item 2 and 1 and a last item 9
        // and 9 give "2x1 ~ 9x9".
        mTextBsArea.setText(bsGroupById.get(0).getNum1() + "x" + bsGroupById.get(0).getNum2()
                + " ~ " + bsGroupById.get(bsGroupById.size() - 1).getNum1() + "x" + bsGroupById.get(bsGroupById.size() - 1).getNum2());

        // Status 1 to 5 picks which buttons show and how many steps are highlighted; any other
        // value leaves the views as they were.
        int currentGroupStatus = BsUtil.getCurrentGroupStatus(mActivity);
        // Status 1 shows only the start area, with just the first step highlighted.
        if (currentGroupStatus == 1) {
            mImageMidBtn.setVisibility(View.GONE);
            mImageLeftBtnChongBei.setVisibility(View.GONE);
            mImageRightBtnNextGroup.setVisibility(View.GONE);
            mFrameStartBsArea.setVisibility(View.VISIBLE);

            mTextBs.setTextColor(Color.parseColor("#0c7318"));
            mTextLx.setTextColor(Color.parseColor("#3b3b3b"));
            mTextCs.setTextColor(Color.parseColor("#3b3b3b"));

            mImageBsStatus.setImageResource(R.mipmap.index_jmg_bson);
            mImageLxStatus.setImageResource(R.mipmap.index_jmg_lxoff);
            mImageCsStatus.setImageResource(R.mipmap.index_jmg_csoff);
            mImageBsArrow.setImageResource(R.mipmap.index_jmg_jd1);
            mImageLxArrow.setImageResource(R.mipmap.index_jmg_jd1);

        } else if (currentGroupStatus == 2) {
            // Status 2 differs from status 1 only in its buttons: the middle and left buttons
            // replace the start area, and no step beyond the first is highlighted.
            mImageMidBtn.setVisibility(View.VISIBLE);
            mImageMidBtn.setImageResource(R.mipmap.index_btn_bs4);
            mImageLeftBtnChongBei.setVisibility(View.VISIBLE);
            mImageRightBtnNextGroup.setVisibility(View.GONE);
            mFrameStartBsArea.setVisibility(View.GONE);

            mTextBs.setTextColor(Color.parseColor("#0c7318"));
            mTextLx.setTextColor(Color.parseColor("#3b3b3b"));
            mTextCs.setTextColor(Color.parseColor("#3b3b3b"));

            mImageBsStatus.setImageResource(R.mipmap.index_jmg_bson);
            mImageLxStatus.setImageResource(R.mipmap.index_jmg_lxoff);
            mImageCsStatus.setImageResource(R.mipmap.index_jmg_csoff);
            mImageBsArrow.setImageResource(R.mipmap.index_jmg_jd1);
            mImageLxArrow.setImageResource(R.mipmap.index_jmg_jd1);

        } else if (currentGroupStatus == 3) {
            // Status 3 highlights the second step and its arrow and shows both side buttons.
            mImageMidBtn.setVisibility(View.VISIBLE);
            mImageMidBtn.setImageResource(R.mipmap.index_btn_bs5);
            mImageLeftBtnChongBei.setVisibility(View.VISIBLE);
            mImageRightBtnNextGroup.setVisibility(View.VISIBLE);
            mFrameStartBsArea.setVisibility(View.GONE);

            mTextBs.setTextColor(Color.parseColor("#0c7318"));
            mTextLx.setTextColor(Color.parseColor("#0c7318"));
            mTextCs.setTextColor(Color.parseColor("#3b3b3b"));

            mImageBsStatus.setImageResource(R.mipmap.index_jmg_bson);
            mImageLxStatus.setImageResource(R.mipmap.index_jmg_lxon);
            mImageCsStatus.setImageResource(R.mipmap.index_jmg_csoff);
            mImageBsArrow.setImageResource(R.mipmap.index_jmg_jd);
            mImageLxArrow.setImageResource(R.mipmap.index_jmg_jd1);

        } else if (currentGroupStatus == 4) {
            // Status 4 highlights all three steps and both arrows.
            mImageMidBtn.setVisibility(View.VISIBLE);
            mImageMidBtn.setImageResource(R.mipmap.index_btn_bs6);
            mImageLeftBtnChongBei.setVisibility(View.VISIBLE);
            mImageRightBtnNextGroup.setVisibility(View.VISIBLE);
            mFrameStartBsArea.setVisibility(View.GONE);

            mTextBs.setTextColor(Color.parseColor("#0c7318"));
            mTextLx.setTextColor(Color.parseColor("#0c7318"));
            mTextCs.setTextColor(Color.parseColor("#0c7318"));

            mImageBsStatus.setImageResource(R.mipmap.index_jmg_bson);
            mImageLxStatus.setImageResource(R.mipmap.index_jmg_lxon);
            mImageCsStatus.setImageResource(R.mipmap.index_jmg_cson);
            mImageBsArrow.setImageResource(R.mipmap.index_jmg_jd);
            mImageLxArrow.setImageResource(R.mipmap.index_jmg_jd);

        } else if (currentGroupStatus == 5) {
            // Status 5 keeps every step highlighted but hides the right button, since the middle
            // button already runs nextGroup in this state.
            mImageMidBtn.setVisibility(View.VISIBLE);
            mImageMidBtn.setImageResource(R.mipmap.index_btn_bs7);
            mImageLeftBtnChongBei.setVisibility(View.VISIBLE);
            mImageRightBtnNextGroup.setVisibility(View.GONE);
            mFrameStartBsArea.setVisibility(View.GONE);

            mTextBs.setTextColor(Color.parseColor("#0c7318"));
            mTextLx.setTextColor(Color.parseColor("#0c7318"));
            mTextCs.setTextColor(Color.parseColor("#0c7318"));

            mImageBsStatus.setImageResource(R.mipmap.index_jmg_bson);
            mImageLxStatus.setImageResource(R.mipmap.index_jmg_lxon);
            mImageCsStatus.setImageResource(R.mipmap.index_jmg_cson);
            mImageBsArrow.setImageResource(R.mipmap.index_jmg_jd);
            mImageLxArrow.setImageResource(R.mipmap.index_jmg_jd);
        }
    }


    /**
     * Single handler for every click on the page; when mAntiShake.check returns true the tap is
     * dropped.
     */
    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_cfkj) {
            Intent intent = new Intent(mActivity, CfkjbActivity.class);
            startActivity(intent);
        } else if (id == R.id.iv_go_how) {
            Intent intent = new Intent(mActivity, HowActivity.class);
            startActivity(intent);
        } else if (id == R.id.ll_jhpz || id == R.id.fl_bs_area) {
            Intent intent = new Intent(mActivity, KjbsSettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.iv_start_bs
                || id == R.id.iv_bs_mid_btn
                || id == R.id.iv_left_chongbei
                || id == R.id.iv_right_next_group) {

            // Unless can_join equals "1", the four action buttons only show the VIP float from
            // FloatShowUtil and then return.
            if (!"1".equals(mString_can_join)) {
                FloatShowUtil.showBeiSongFloatVip(mActivity, mActivity.getmFrameFloat(), new IOnBtnClick() {
                    @Override
                    public void onClick(Object... objects) {
                        // Stores a runnable on the activity for after purchase: it marks can_join
                        // locally, replays the click on the same view so the original action runs,
                        // then hides and empties the shared float frame.
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mString_can_join = "1";
                                v.performClick();
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                            }
                        });

                        // After storing the runnable, dispatches a ClickBean with method "czVip"
                        // through ClickUtil.
                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("czVip");
                        ClickUtil.click(mActivity, clickBean);
                    }
                });
                return;
            }


            // The start and middle buttons both advance by status: 1 or 2 runs startBei, 3 runs
            // goLx, 4 runs goCeShi, and 5 runs nextGroup.
            if (id == R.id.iv_start_bs || id == R.id.iv_bs_mid_btn) {
                int currentGroupStatus = BsUtil.getCurrentGroupStatus(mActivity);
                if (currentGroupStatus == 1 || currentGroupStatus == 2) {
                    startBei();
                } else if (currentGroupStatus == 3) {
                    goLx();
                } else if (currentGroupStatus == 4) {
                    goCeShi();
                } else if (currentGroupStatus == 5) {
                    nextGroup();
                }

            } else if (id == R.id.iv_left_chongbei) {
                int currentGroupStatus = BsUtil.getCurrentGroupStatus(mActivity);
                // Status 1 ignores the left button, the state in which it is hidden; every other
                // status restarts the group through chongBei.
                if (currentGroupStatus == 1) {
                    return;
                }
                chongBei();

            } else if (id == R.id.iv_right_next_group) {
                int currentGroupStatus = BsUtil.getCurrentGroupStatus(mActivity);
                // The right button acts only in statuses 3 and 4, the same states in which
                // resumeBsInfo shows it.
                if (currentGroupStatus == 1
                        || currentGroupStatus == 2
                        || currentGroupStatus == 5) {
                    return;
                }
                nextGroup();
            }

        } else if (id == R.id.view_go_result_click) {
            Intent intent = new Intent(mActivity, BsResultActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Launches CfkjBsNewActivity with the current group's items and its stored position, then
     * sends updateKjbsStart. The cast requires the list from TiMuUtil to implement Serializable,
     * or it throws ClassCastException.
     */
    private void startBei() {
        int currentGroupId = BsUtil.getCurrentGroupId(mActivity);
        int index = BsUtil.getCurrentGroupBsIndex(mActivity);
        List<TiMuBean> tiMuBeen = TiMuUtil.getInstance().getBsGroupById(currentGroupId);
        Intent intent = new Intent(mActivity, CfkjBsNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", (Serializable) tiMuBeen);
        intent.putExtras(bundle);
        // The stored position from getCurrentGroupBsIndex tells the launched activity where in the
        // group to begin.
        intent.putExtra("index", index);
        startActivity(intent);

        // startActivity only queues the launch, so this request goes out right away; it has no
        // callback, so its reply is ignored.
        updateKjbsStart();
    }

    /**
     * Clears the stored status through BsUtil before startBei, so the index that startBei reads
     * comes after the reset.
     */
    private void chongBei() {
        BsUtil.clearBsStatus(mActivity);
        startBei();
    }

    /**
     * Advances the stored group id and at once launches the new group the way startBei does, but
     * without sending updateKjbsStart.
     */
    private void nextGroup() {
        int currentGroupId = BsUtil.getCurrentGroupId(mActivity);

        // groups 1-4 and 5-8 each wrap around to their first group
        currentGroupId += 1;
        // For example, 4 becomes 5 and wraps to 1, 8 becomes 9 and wraps to 5, and 6 simply
        // becomes 7.
        if (currentGroupId == 5) {
            currentGroupId = 1;
        } else if (currentGroupId == 9) {
            currentGroupId = 5;
        }
        BsUtil.changeCurrentGroupId(mActivity, currentGroupId);
        // Re-reads the id from BsUtil after saving it, so the launch uses the stored value
        // together with the new group's own position.
        currentGroupId = BsUtil.getCurrentGroupId(mActivity);
        int index = BsUtil.getCurrentGroupBsIndex(mActivity);
        List<TiMuBean> tiMuBeen = TiMuUtil.getInstance().getBsGroupById(currentGroupId);
        Intent intent = new Intent(mActivity, CfkjBsNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", (Serializable) tiMuBeen);
        intent.putExtras(bundle);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    /**
     * Opens CfBsCsActivity with the group's items only; unlike startBei, no index is passed.
     */
    private void goCeShi() {
        int currentGroupId = BsUtil.getCurrentGroupId(mActivity);
        List<TiMuBean> tiMuBeen = TiMuUtil.getInstance().getBsGroupById(currentGroupId);
        Intent intent = new Intent(mActivity, CfBsCsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", (Serializable) tiMuBeen);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Works like goCeShi but opens CfBsLxActivity.
     */
    private void goLx() {
        int currentGroupId = BsUtil.getCurrentGroupId(mActivity);
        List<TiMuBean> tiMuBeen = TiMuUtil.getInstance().getBsGroupById(currentGroupId);
        Intent intent = new Intent(mActivity, CfBsLxActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", (Serializable) tiMuBeen);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Posts action updateKjbsStart with a null callback, so nothing reacts to its outcome.
     */
    private void updateKjbsStart() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "updateKjbsStart");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.service.example//miniapp/cfkjb/cfkjb.ashx", params, "", null);
    }

    /**
     * Fetches can_join for the gate in onPageViewClick. A missing status reads as -1 and takes the
     * error path, and a missing can_join on success stores "", which keeps the buttons gated.
     * Transport failures change nothing.
     */
    private void queryUserKjbsInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryUserKjbsInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.service.example//miniapp/cfkjb/cfkjb.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // new JSONObject throws on a body that is not a JSON object, and the exception
                // leaves requestSuccess through its throws clause.
                JSONObject resultJson = new JSONObject(result);
                int status = JsonUtil.getIntInJson(resultJson, "status", -1);
                if (status == 0) {
                    mString_can_join = JsonUtil.getStringInJson(resultJson, "can_join", "");
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

}
