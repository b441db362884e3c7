/*
 * Shows the VIP purchase screen. On creation it fetches the ware list from the vip.ashx endpoint
 * and builds one CzVipWaresView per item inside a horizontal scroller. When the stored login flag
 * (getIsWxLogin) is set, it also fetches the user's VIP status to show the expiry date. Tapping a
 * ware runs goBuy, which checks the login flag, then the item's canbuy value, then, when the
 * show-pay-confirm value read from a live IndexActivity is "1", the agreement checkbox, before it
 * opens the pay-type float. mBooleanIsVip is written by both the status fetch and the pay-success
 * callback, and finish hands it back to the caller.
 */
package com.lz.localgamecfkjlx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.ClickBean;
import com.lz.localgamecfkjlx.bean.UserAccountBean;
import com.lz.localgamecfkjlx.bean.VipInfoBean;
import com.lz.localgamecfkjlx.bean.VipWaresBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.interfac.IOnWxLoginOrBind;
import com.lz.localgamecfkjlx.utils.AppManager;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.ClickUtil;
import com.lz.localgamecfkjlx.utils.FloatShowManager;
import com.lz.localgamecfkjlx.utils.FloatShowUtil;
import com.lz.localgamecfkjlx.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjlx.utils.RequestFailStausUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjlx.utils.ToastUtils;
import com.lz.localgamecfkjlx.view.AgreeXieYiFloatView;
import com.lz.localgamecfkjlx.view.CheckBoxView;
import com.lz.localgamecfkjlx.view.CzVipWaresView;
import com.lz.localgamecfkjlx.view.SelectPayTypeFloatView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值VIP页面
 */
public class CzVipActivity extends BaseActivity {
    /**
     * Shared listener for the back icon, the kefu icon and the two agreement links; all of them go
     * through onPageViewClick, which applies the anti-shake check first.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    private LinearLayout mLinearVipInfo;
    private TextView mTextVipInfo;
    private CheckBoxView mImageCheckBox;
    private FrameLayout mFrameFloat;
    /**
     * Copied from IndexActivity during initView. "1" makes the agreement checkbox visible and
     * makes goBuy require it to be ticked. It stays null when no IndexActivity is found, which
     * behaves like any value other than "1".
     */
    private String mStringShow_pay_confirm;
    private boolean isCreateOrder;
    private HorizontalScrollView mScrollWares;
    private LinearLayout mLinearVipWaresContainer;
    /**
     * Becomes true when getUserVipData reports isvip "1" or when pay_success fires; finish returns
     * it to the caller.
     */
    private boolean mBooleanIsVip;
    /**
     * Main-looper handler handed to SelectPayTypeFloatView; finish removes any callbacks and
     * messages still queued on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_czvip);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        initView();
    }

    private void initView() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(mClickListener);

        mLinearVipInfo = (LinearLayout) findViewById(R.id.ll_vip_info);
        mTextVipInfo = (TextView) findViewById(R.id.tv_vip_date);
        mScrollWares = (HorizontalScrollView) findViewById(R.id.scrollview_wares);
        mLinearVipWaresContainer = (LinearLayout) findViewById(R.id.ll_vip_wares_conteinaer);

        ImageView kfView = (ImageView) findViewById(R.id.iv_kefu);
        kfView.setOnClickListener(mClickListener);


        //获取UI数据
        getVipWares();

        mFrameFloat = (FrameLayout) findViewById(R.id.fl_float);
        TextView hyxxView = (TextView) findViewById(R.id.tv_huiyuanxieyi);
        TextView yhxyView = (TextView) findViewById(R.id.tv_yonghuxieyi);
        hyxxView.setOnClickListener(mClickListener);
        yhxyView.setOnClickListener(mClickListener);
        mImageCheckBox = (CheckBoxView) findViewById(R.id.cb_xieyi);
        mImageCheckBox.setChecked(false);

        // IndexActivity is looked up among the activities tracked by AppManager. If none exists,
        // the confirm value is not read and the checkbox is hidden below.
        final Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity != null) {
            IndexActivity indexActivity = ((IndexActivity) activity);
            mStringShow_pay_confirm = indexActivity.getmStringShow_pay_confirm();
        }
        if ("1".equals(mStringShow_pay_confirm)) {
            mImageCheckBox.setVisibility(View.VISIBLE);
        } else {
            mImageCheckBox.setVisibility(View.GONE);
        }
        // Only a logged-in user triggers a VIP info request. Otherwise the expiry row is hidden
        // with INVISIBLE, so it keeps its space in the layout.
        boolean isWxLogin = SharedPreferencesUtil.getInstance(this).getIsWxLogin();
        if (isWxLogin) {
            getUserVipData();
        } else {
            mLinearVipInfo.setVisibility(View.INVISIBLE);
        }

        //开启回弹效果
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Adds bounce-back overscroll to the vertical page scroller.
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        FrameLayout fl_scroll_con = (FrameLayout) findViewById(R.id.fl_scroll_con);
        LinearLayout ll_scroll_con = (LinearLayout) findViewById(R.id.ll_scroll_con);
        // Runs once, after the first layout pass, when real sizes are known. The listener is
        // removed first so that the size changes made below do not trigger it again.
        ll_scroll_con.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_scroll_con.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int viewHeight = ll_scroll_con.getHeight(); //获取高度
                int viewWidth = ll_scroll_con.getWidth();

                // Design width of the content column: 830 fit-screen units converted to pixels.
                int standardWidth = ScreenUtils.getFitScreenSizeDp2Px(CzVipActivity.this, 830);
                //宽度不足标准宽度时，按标准宽度布局后等比缩小
                if (viewWidth < standardWidth) {
                    ViewGroup.LayoutParams flParams = fl_scroll_con.getLayoutParams();
                    flParams.width = standardWidth;
                    flParams.height = viewHeight;
                    fl_scroll_con.setLayoutParams(flParams);

                    ViewGroup.LayoutParams params = ll_scroll_con.getLayoutParams();
                    params.width = standardWidth;
                    params.height = viewHeight;
                    ll_scroll_con.setLayoutParams(params);

                    // The column is laid out at the full standard width and then drawn smaller.
                    // Example: viewWidth 600 px and standardWidth 800 px give dpScale 0.75, so the
                    // 800 px layout is drawn at 75% size, scaled around its top centre.
                    float dpScale = viewWidth * 1.0f / standardWidth;
                    ll_scroll_con.setPivotX(standardWidth / 2);
                    ll_scroll_con.setPivotY(0);
                    ll_scroll_con.setScaleX(dpScale);
                    ll_scroll_con.setScaleY(dpScale);
                    // Scaling changes only how the view is drawn, not its layout size, so the
                    // outer frame's height is reduced to match. Example: 1000 px at 0.75 gives
                    // 750, which avoids empty scroll space below the content.
                    flParams.height = (int) (viewHeight * dpScale);
                    fl_scroll_con.setLayoutParams(flParams);
                }
            }
        });

    }

    /**
     * 获取会员商品列表
     */
    private void getVipWares() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getVipWares");
        // Posts action=getVipWares and parses the reply with mGson into VipWaresBean. An empty
        // result or a null bean is ignored, and network failures are dropped without any message.
        HttpUtil.getInstance().postFormRequest(this, "https://service.example//miniapp/com/vip/vip.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipWaresBean bean = mGson.fromJson(result, VipWaresBean.class);
                if (bean == null) {
                    return;
                }
                int status = bean.getStatus();
                // Status 0 means success; any other status is passed, with the raw result, to
                // RequestFailStausUtil.
                if (status == 0) {
                    final List<VipWaresBean.ItemsBean> items = bean.getItems();
                    // Old ware views are removed before the empty check, so an empty or missing
                    // item list leaves the row empty.
                    mLinearVipWaresContainer.removeAllViews();
                    if (items == null || items.size() <= 0) {
                        return;
                    }
                    // Posted to the scroller so that its width is already measured when the
                    // centring calculation at the end runs.
                    mScrollWares.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each card is 173 fit units wide. An 11-unit margin goes before every
                            // card and another after the last card.
                            int wareWith = ScreenUtils.getFitScreenSizeDp2Px(CzVipActivity.this, 173);
                            int borderDp = 11;
                            int border = ScreenUtils.getFitScreenSizeDp2Px(CzVipActivity.this, borderDp);
                            int itemSpace = ScreenUtils.getFitScreenSizeDp2Px(CzVipActivity.this, borderDp);
                            // totalByItem sums card widths and margins. Example: 3 cards of 173 px
                            // with 11 px spacing give 3*173 + 3*11 + 11 = 563.
                            int totalByItem = 0;
                            for (int i = 0; i < items.size(); i++) {
                                final VipWaresBean.ItemsBean itemsBean = items.get(i);
                                final CzVipWaresView czVipWaresView = new CzVipWaresView(CzVipActivity.this);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wareWith, ViewGroup.LayoutParams.MATCH_PARENT);
                                totalByItem += wareWith;
                                if (i == 0) {
                                    //第一个左间距
                                    params.leftMargin = border;
                                    totalByItem += border;
                                } else {
                                    //左间距
                                    params.leftMargin = itemSpace;
                                    totalByItem += itemSpace;
                                }

                                if (i == items.size() - 1) {
                                    //最后一个
                                    params.rightMargin = border;
                                    totalByItem += border;
                                } else {
                                    params.rightMargin = 0;
                                }
                                mLinearVipWaresContainer.addView(czVipWaresView, params);
                                czVipWaresView.setWaresBean(itemsBean);
                                czVipWaresView.setOnClickListener(new CustClickListener() {
                                    @Override
                                    protected void onViewClick(View v) {
                                        // The tapped card is centred only when the cards overflow
                                        // the scroller. Target scrollX = card left minus half the
                                        // spare width; e.g. left 400, scroller 600, card 173 gives
                                        // 400 - (427/2 = 213) = 187.
                                        if (mScrollWares.getWidth() < mLinearVipWaresContainer.getWidth()) {
                                            mScrollWares.smoothScrollTo(czVipWaresView.getLeft() - (mScrollWares.getWidth() - czVipWaresView.getWidth()) / 2, 0);
                                        }
                                        goBuy(itemsBean);
                                    }
                                });
                            }
                            int scrollWidth = mScrollWares.getWidth();
                            // When every card fits, the container is pushed right by half the
                            // leftover width so the row is centred. Example: scroller 800 and
                            // total 563 give a left margin of (int) 118.5 = 118.
                            if (scrollWidth > totalByItem) {
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLinearVipWaresContainer.getLayoutParams();
                                layoutParams.leftMargin = (int) ((scrollWidth - totalByItem) * 0.5f);
                                mLinearVipWaresContainer.setLayoutParams(layoutParams);
                            }

                        }
                    });
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, result);
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    private void setWaresData(VipWaresBean.ItemsBean waresbean, FrameLayout lLwaresRoot, TextView day_price_content,
                              TextView names, LinearLayout nprice_layout,
                              TextView nprice, TextView oprice, TextView oprice_layout, TextView tvNowByClick) {
        if (waresbean == null) {
            lLwaresRoot.setVisibility(View.GONE);
            return;
        }
        lLwaresRoot.setVisibility(View.VISIBLE);
        tvNowByClick.setOnClickListener(mClickListener);

        String day_price_des = waresbean.getDay_price_des();
        if (!TextUtils.isEmpty(day_price_des)) {
            day_price_content.setVisibility(View.VISIBLE);
            String string = URLDecoder.decode(day_price_des);
            day_price_content.setText(string);
        } else {
            day_price_content.setText("");
            day_price_content.setVisibility(View.INVISIBLE);
        }
        String waresname = waresbean.getWaresname();
        if (!TextUtils.isEmpty(waresname)) {
            names.setText(URLDecoder.decode(waresname));
        } else {
            names.setText("");
        }
        String nprice_str = waresbean.getNprice();
        if (!TextUtils.isEmpty(nprice_str)) {
            nprice.setText(URLDecoder.decode(nprice_str));
            nprice_layout.setVisibility(View.VISIBLE);
        } else {
            nprice_layout.setVisibility(View.INVISIBLE);
        }
        String oprice_str = waresbean.getOprice();
        if (!TextUtils.isEmpty(oprice_str)) {

            oprice_layout.setVisibility(View.VISIBLE);
            oprice.setText(URLDecoder.decode(oprice_str));
        } else {
            oprice_layout.setVisibility(View.GONE);
            oprice.setText("");
        }

    }

    /**
     * 获取用户vip信息
     */
    private void getUserVipData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");
        // Posts action=getUserVipInfo. On status 0, whether isvip equals "1" is both saved through
        // SharedPreferencesUtil and kept in mBooleanIsVip, so finish reports it.
        HttpUtil.getInstance().postFormRequest(this, "https://service.example//miniapp/com/vip/vip.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipInfoBean bean = mGson.fromJson(result, VipInfoBean.class);
                int status = bean.getStatus();
                if (status == 0) {
                    //请求成功
                    String isvip = bean.getIsvip();
                    SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip("1".equals(isvip));
                    mBooleanIsVip = "1".equals(isvip);
                    if ("1".equals(isvip)) {
                        // Only a VIP sees the expiry row, which shows expire_date exactly as the
                        // server sent it.
                        mLinearVipInfo.setVisibility(View.VISIBLE);
                        String expire_date = bean.getExpire_date();
                        mTextVipInfo.setText(expire_date);
                    } else {
                        mLinearVipInfo.setVisibility(View.INVISIBLE);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, result);
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Always returns RESULT_OK. The "paysuccess" extra is true once getUserVipData has reported
     * isvip "1" or a payment has succeeded.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("paysuccess", mBooleanIsVip);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
        // Clears what the pay float may have queued on the shared handler once the page is
        // finishing.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void onPageViewClick(View view) {
        // Clicks that mAntiShake.check rejects are ignored.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_kefu) {
            FloatShowUtil.showGoWxkfFloat(this, mFrameFloat);
        } else if (id == R.id.tv_huiyuanxieyi) {
            //会员服务协议
            try {
                // The member agreement opens through ClickUtil with method WebView and a JSON
                // config holding its url. The user agreement below uses WebViewWithoutParams with
                // a bundled asset page.
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebView");
                String appurl = "https://service.example//miniapp/com/page/vip_fwxy.aspx?fit_ratio=30&text_color=c4edfe";
                jsonObject.put("url", appurl);
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.tv_yonghuxieyi) {
            //用户协议
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                String appurl = "file:///android_asset/yonghuxieyi.html";
                jsonObject.put("url", appurl);
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void goBuy(final VipWaresBean.ItemsBean itemsBean) {
        // A null item does nothing.
        if (itemsBean == null) {
            return;
        }
        // When not logged in, the login float is shown in mFrameFloat. On a result it is closed
        // and the VIP status is fetched again, but the purchase does not resume, so the user must
        // tap the ware again.
        boolean isWxLogin = SharedPreferencesUtil.getInstance(this).getIsWxLogin();
        if (!isWxLogin) {
            FloatShowUtil.showWxLoginFloat(this, mFrameFloat, new IOnWxLoginOrBind() {
                @Override
                public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                    mFrameFloat.setVisibility(View.GONE);
                    mFrameFloat.removeAllViews();
                    getUserVipData();
                }
            });
        } else {
            String canbuy = itemsBean.getCanbuy();
            // canbuy "0" blocks the purchase and shows the URL-decoded buymsg, if there is one.
            // Any other value, including null, continues to payment.
            if ("0".equals(canbuy)) {
                //不可购买
                String buymsg = itemsBean.getBuymsg();
                if (!TextUtils.isEmpty(buymsg)) {
                    ToastUtils.showShortToast(URLDecoder.decode(buymsg));
                }
                return;
            }
            // When confirmation is required and the box is unticked, the agreement float is shown
            // instead. Agreeing ticks the box and calls goBuy again, which then passes this check.
            if ("1".equals(mStringShow_pay_confirm)) {
                //需要弹消费者保护教育弹窗，且没有勾选同意，需要弹出协议
                if (!mImageCheckBox.isChecked()) {
                    AgreeXieYiFloatView agreeXieYiFloatView = new AgreeXieYiFloatView(this);
                    agreeXieYiFloatView.setFloatType(AgreeXieYiFloatView.FloatType.FLOAT_TYPE_BUY_VIP, new AgreeXieYiFloatView.IOnAgree() {
                        @Override
                        public void onAgree() {
                            mImageCheckBox.setChecked(true);
                            goBuy(itemsBean);
                        }
                    });
                    FloatShowManager.getInstance().ShowFC(this, agreeXieYiFloatView);
                    return;
                }
            }
            // The pay-type float gets the item and mHandler. On pay_success the VIP flag is
            // stored, mBooleanIsVip is set and the page finishes, so the caller receives
            // paysuccess true.
            final SelectPayTypeFloatView selectPayTypeFloatView = new SelectPayTypeFloatView(this);
            selectPayTypeFloatView.setConfig(itemsBean, mHandler, new SelectPayTypeFloatView.ISelectPayTypeFloatDelegate() {
                @Override
                public void pay_success() {
                    SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip(true);
                    mBooleanIsVip = true;
                    ToastUtils.showShortToast("VIP升级成功，已开启无限畅玩");
                    finish();
                }

                @Override
                public void close() {

                }
            });
            FloatShowUtil.ShowFC(mFrameFloat, selectPayTypeFloatView);
        }
    }


}
