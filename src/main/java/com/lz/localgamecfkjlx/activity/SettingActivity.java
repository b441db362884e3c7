/*
 * Drives the settings screen. It switches between a logged-in panel and a logged-out panel based
 * on the stored WeChat-login flag. When the user is logged in, it fetches VIP status and profile
 * data over HTTP to fill in the avatar, nickname and VIP badge. One click listener sends every
 * clickable view to onPageViewClick, which acts on the view id. Both login paths first require the
 * agreement checkbox to be checked. Login results come back through a callback registered on the
 * running IndexActivity, and logout goes through a guarded request. Each ends by writing the flag
 * and calling checkUserInfo again, which onResume also calls.
 */
package com.lz.localgamecfkjlx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.ClickBean;
import com.lz.localgamecfkjlx.bean.UserAccountBean;
import com.lz.localgamecfkjlx.bean.UserInfoBean;
import com.lz.localgamecfkjlx.bean.VipInfoBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.interfac.IOnSuccess;
import com.lz.localgamecfkjlx.interfac.IOnWxLoginOrBind;
import com.lz.localgamecfkjlx.utils.ApkFile;
import com.lz.localgamecfkjlx.utils.AppManager;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.ClickUtil;
import com.lz.localgamecfkjlx.utils.FloatShowManager;
import com.lz.localgamecfkjlx.utils.FloatShowUtil;
import com.lz.localgamecfkjlx.utils.GlideUtils.GlideUtil;
import com.lz.localgamecfkjlx.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjlx.utils.JsonUtil;
import com.lz.localgamecfkjlx.utils.RequestFailStausUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjlx.utils.ToastUtils;
import com.lz.localgamecfkjlx.utils.UnicodeUtil;
import com.lz.localgamecfkjlx.view.AgreeXieYiFloatView;
import com.lz.localgamecfkjlx.view.CheckBoxView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity  {

    /**
     * Container that the share float is drawn into; it is passed to FloatShowUtil.showShareFloat.
     */
    private FrameLayout mFrameFloat;

    private ImageView mImageTopUserHead;
    private ImageView mImageTopUserVipIcon;
    private TextView mTextNickName;

    private FrameLayout mFrameNotLoginArea;
    private FrameLayout mFrameHasLoginArea;
    /**
     * Share payload read from the launching intent's "share_info" extra; it is null when the extra
     * is absent.
     */
    private String mStringShareInfo;
    /**
     * Agreement checkbox. Neither login click proceeds directly until it is checked. It is
     * unchecked on create, whenever the logged-in panel is shown, and after logout.
     */
    private CheckBoxView mViewCheckBox;

    /**
     * True while a logout request is in flight, so that a repeated tap or a second trigger from
     * onActivityResult does not send another request; both request callbacks clear it.
     */
    private boolean mBooleanIsLogout;
    /**
     * Action run once after a request-code-1 result reports a successful payment; it is set to
     * null after it runs.
     */
    private Runnable mRunnableAfterBuyVip;

    /**************************************[Override Method]********************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);
        initView();
    }

    /*****************************************[Inner Method]*********************************/
    /**
     * 布局初始化
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        // Read once here; the share button later hands this value to the share float.
        mStringShareInfo = getIntent().getStringExtra("share_info");

        mFrameFloat = findViewById(R.id.fl_float);
        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(mClickListener);

        ImageView imageShare = findViewById(R.id.iv_share);
        imageShare.setOnClickListener(mClickListener);

        mFrameNotLoginArea = findViewById(R.id.fl_not_login_area);
        mFrameHasLoginArea = findViewById(R.id.fl_has_login_area);
        View imageLoginWx = findViewById(R.id.iv_login_wx);
        imageLoginWx.setOnClickListener(mClickListener);
        View viewLoginSm = findViewById(R.id.ll_login_sm);
        viewLoginSm.setOnClickListener(mClickListener);

        mViewCheckBox = findViewById(R.id.cb_xieyi);
        // Starts unchecked each time the screen is created, so the consent float appears on the
        // first login attempt.
        mViewCheckBox.setChecked(false);

        TextView textXieYi = findViewById(R.id.tv_yonghuxieyi);
        TextView textZhengce = findViewById(R.id.tv_yinsizhengce);
        // The inline agreement and policy links and the list rows ll_yhxy and ll_yszc open the
        // same pages in onPageViewClick.
        textXieYi.setOnClickListener(mClickListener);
        textZhengce.setOnClickListener(mClickListener);

        mImageTopUserHead = findViewById(R.id.iv_user_head);
        mImageTopUserVipIcon = findViewById(R.id.iv_top_user_vip);
        mTextNickName = findViewById(R.id.tv_top_nick_name);

        View viewGoUserInfo = findViewById(R.id.view_go_user_info);
        viewGoUserInfo.setOnClickListener(mClickListener);

        View imageLogout = findViewById(R.id.iv_logout);
        imageLogout.setOnClickListener(mClickListener);

        LinearLayout llYhxy = findViewById(R.id.ll_yhxy);
        llYhxy.setOnClickListener(mClickListener);

        LinearLayout llYszc = findViewById(R.id.ll_yszc);
        llYszc.setOnClickListener(mClickListener);

        LinearLayout llYjfk = findViewById(R.id.ll_yjfk);
        llYjfk.setOnClickListener(mClickListener);

        LinearLayout llAbout = findViewById(R.id.ll_gywm);
        llAbout.setOnClickListener(mClickListener);

        ScreenUtils.fitFullScreen(findViewById(R.id.fl_fit_screen_area));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the login flag on every resume so the panels refresh after returning from
        // another screen; passing false keeps a box the user checked while logged out.
        checkUserInfo(false);
    }


    /**
     * 判断用户是否登录
     */
    private void checkUserInfo(boolean clearCheckBox) {
        // The logged-in branch always unchecks the box. The logged-out branch unchecks it only
        // when clearCheckBox is true, as the login and logout callbacks pass.
        if (SharedPreferencesUtil.getInstance(this).getIsWxLogin()) {
            // 已登录
            mFrameHasLoginArea.setVisibility(View.VISIBLE);
            mFrameNotLoginArea.setVisibility(View.GONE);
            mViewCheckBox.setChecked(false);
            // 获取会员信息
            getUserVipData();
            // The two requests are sent back to back without waiting on each other, and each
            // callback fills only its own views.
            getUserData();
        } else {
            // Clears the profile views and shows the non-VIP badge, so a previous user's avatar
            // and name do not remain after logout.
            mImageTopUserHead.setImageDrawable(null);
            mTextNickName.setText("");
            mImageTopUserVipIcon.setImageResource(R.mipmap.mine_icon_nv);
            // 未登录
            mFrameHasLoginArea.setVisibility(View.GONE);
            mFrameNotLoginArea.setVisibility(View.VISIBLE);
            if (clearCheckBox) {
                mViewCheckBox.setChecked(false);
            }
        }
    }

    /**
     * 获取用户会员信息
     */
    private void getUserVipData() {
        HashMap<String, String> mapValues = new HashMap<String, String>();
        mapValues.put("action", "getUserVipInfo");
        // Posts action=getUserVipInfo. An empty body is ignored, and only status 0 counts as
        // success.
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/vip/vip.ashx", mapValues, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                if (vipInfoBean.getStatus() == 0) {
                    String isVip = vipInfoBean.getIsvip();
                    // Stores VIP as true only for the exact string "1"; any other value, including
                    // null, stores false and shows the non-VIP badge.
                    SharedPreferencesUtil.getInstance(SettingActivity.this).setIsVip("1".equals(isVip));
                    if ("1".equals(isVip)) {
                        mImageTopUserVipIcon.setImageResource(R.mipmap.mine_icon_v);
                    } else {
                        mImageTopUserVipIcon.setImageResource(R.mipmap.mine_icon_nv);
                    }
                } else {
                    // A non-zero status is passed with the raw body to RequestFailStausUtil.
                    RequestFailStausUtil.handlerRequestErrorStatus(SettingActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }


    /**
     * 获取用户信息
     */
    public void getUserData() {
        HashMap<String, String> mapValues = new HashMap<String, String>();
        mapValues.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(SettingActivity.this, "https://app.example//webservice/account/UserInfo.ashx", mapValues, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                if (userInfoBean.getStatus() == 0) {
                    // The avatar URL arrives URL-encoded and is decoded before Glide loads it as a
                    // circle. An empty URL clears the image.
                    String headurl = userInfoBean.getHeadurl();
                    if (!TextUtils.isEmpty(headurl)) {
                        GlideUtil.loadCircleBitmap(SettingActivity.this, mImageTopUserHead, URLDecoder.decode(headurl));
                    } else {
                        mImageTopUserHead.setImageDrawable(null);
                    }

                    String nickname = userInfoBean.getNickname();
                    // The nickname is URL-decoded and then passed through
                    // UnicodeUtil.unicodeToString. An empty nickname leaves the previous text in
                    // place.
                    if (!TextUtils.isEmpty(nickname)) {
                        mTextNickName.setText(UnicodeUtil.unicodeToString(URLDecoder.decode(nickname)));
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(SettingActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * view点击事件
     */
    private void onPageViewClick(View v) {
        // Returns early when mAntiShake.check flags this click, before any id dispatch.
        if(mAntiShake.check(v)) return;
        int vId = v.getId();
        if (vId == R.id.iv_back) {  // 返回
            finish();
        } else if (vId == R.id.iv_share) {  // 分享显示
            FloatShowUtil.showShareFloat(SettingActivity.this, mFrameFloat, mStringShareInfo);
        } else if (vId == R.id.view_go_user_info) {  // 跳转用户页面
            // The user-info area does nothing when the user is not logged in.
            boolean isWxLogin = SharedPreferencesUtil.getInstance(this).getIsWxLogin();
            if (!isWxLogin) {
                return;
            }
            Intent intentAccount = new Intent(this, AccountActivity.class);
            // Request code 0 is matched in onActivityResult, where a true zhuxiao_status extra
            // triggers logout.
            startActivityForResult(intentAccount, 0);

        } else if (vId == R.id.iv_login_wx) {

            // Built first so that it can run either right away or later from the consent float's
            // onAgree.
            Runnable runnableWxLogin = new Runnable() {
                @Override
                public void run() {
                    boolean wxInstalled = ApkFile.isAPKinstall(SettingActivity.this, "com.tencent.mm");
                    if (!wxInstalled) {
                        ToastUtils.showShortToast(SettingActivity.this, "您的设备未安装微信客户端");
                        return;
                    }
                    // The login result reaches this screen only through IndexActivity. If
                    // AppManager has no IndexActivity, no callback is registered, though the auth
                    // request is still sent.
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    if (activity != null) {
                        ((IndexActivity) activity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                            @Override
                            public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                                // The flag is persisted before checkUserInfo, which reads it to
                                // choose the panel.
                                SharedPreferencesUtil.getInstance(SettingActivity.this).setIsWxLogin(true);
                                checkUserInfo(true);
                            }
                        });
                    }
                    // 微信授权登录
                    IWXAPI iwxapi = WXAPIFactory.createWXAPI(SettingActivity.this, "YOUR_WX_APP_ID", false);
                    iwxapi.registerApp("YOUR_WX_APP_ID");
                    if (!iwxapi.isWXAppInstalled()) {
                        ToastUtils.showShortToast(SettingActivity.this, "您的设备未安装微信客户端");
                        return;
                    }
                    //授权登录
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_login";
                    iwxapi.sendReq(req);
                }
            };
            // Without consent, the agreement float is shown and the login runs only from its
            // onAgree, which first checks the box.
            if (!mViewCheckBox.isChecked()) {
                AgreeXieYiFloatView agreeXieYiFloatView = new AgreeXieYiFloatView(this);
                agreeXieYiFloatView.setFloatType(AgreeXieYiFloatView.FloatType.FLOAT_TYPE_LOGIN, new AgreeXieYiFloatView.IOnAgree() {
                    @Override
                    public void onAgree() {
                        mViewCheckBox.setChecked(true);
                        runnableWxLogin.run();
                    }
                });
                FloatShowManager.getInstance().ShowFC(this, agreeXieYiFloatView);
                return;
            }
            runnableWxLogin.run();
        } else if (vId == R.id.ll_login_sm) {  // 扫码登录
            // Uses the same consent gate and IndexActivity callback as the app login, but opens
            // WxQrLoginActivity instead of calling the SDK.
            Runnable runnanbleSmLogin = new Runnable() {
                @Override
                public void run() {
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    if (activity != null) {
                        ((IndexActivity) activity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                            @Override
                            public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                                SharedPreferencesUtil.getInstance(SettingActivity.this).setIsWxLogin(true);
                                checkUserInfo(true);
                            }
                        });
                    }
                    // 微信扫码登录
                    Intent intentWxQr = new Intent(SettingActivity.this, WxQrLoginActivity.class);
                    startActivity(intentWxQr);
                }
            };
            if (!mViewCheckBox.isChecked()) {
                AgreeXieYiFloatView agreeXieYiFloatView = new AgreeXieYiFloatView(this);
                agreeXieYiFloatView.setFloatType(AgreeXieYiFloatView.FloatType.FLOAT_TYPE_LOGIN, new AgreeXieYiFloatView.IOnAgree() {
                    @Override
                    public void onAgree() {
                        mViewCheckBox.setChecked(true);
                        runnanbleSmLogin.run();
                    }
                });
                FloatShowManager.getInstance().ShowFC(this, agreeXieYiFloatView);
                return;
            }
            runnanbleSmLogin.run();
        } else if (vId == R.id.iv_logout) {   // 登出
            // The local flag is cleared only after the server answers with status 0.
            logout(new IOnSuccess() {
                @Override
                public void onSuccess() {
                    SharedPreferencesUtil.getInstance(SettingActivity.this).setIsWxLogin(false);
                    checkUserInfo(true);
                }
            });
        } else if (vId == R.id.tv_yonghuxieyi || vId == R.id.ll_yhxy) {  // 用户协议查看
            try {
                ClickBean clickBean = new ClickBean();

                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                // The agreement page is a local asset opened through ClickUtil's
                // WebViewWithoutParams method, with a JSON config holding only the url.
                jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (vId == R.id.tv_yinsizhengce || vId == R.id.ll_yszc) {  // 隐私政策查看
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (vId == R.id.ll_yjfk) {   // 打开意见反馈

            ClickBean clickBean = new ClickBean();
            // Feedback is opened through ClickUtil with the OpenFanKui method and no config.
            clickBean.setMethod("OpenFanKui");
            ClickUtil.click(this, clickBean);

        } else if (vId == R.id.ll_gywm) {

            Intent intent = new Intent(SettingActivity.this, AboutUsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 登出
     */
    private void logout(IOnSuccess l) {
        // Drops the call while an earlier logout is still pending, so the callback l is not run
        // twice.
        if (mBooleanIsLogout) {
            return;
        }
        mBooleanIsLogout = true;
        // Posts with a null form map, so no action field is sent.
        HttpUtil.getInstance().postFormRequest(SettingActivity.this, "https://app.example//webservice/account/LoginOut.ashx", null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The flag is cleared before parsing, so an answer that is not JSON still allows
                // another try.
                mBooleanIsLogout = false;
                JSONObject object = new JSONObject(result);
                // A missing status reads as -1, which takes the error branch.
                int status = JsonUtil.getIntInJson(object, "status", -1);
                if (status == 0) {
                    if (l != null) {
                        l.onSuccess();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(SettingActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Shows a network toast and clears the flag so that the user can try again.
                ToastUtils.showShortToast("请检查当前网络!");
                mBooleanIsLogout = false;
            }
        });
    }

    /**
     * The stored action is run by onActivityResult at most once and then cleared.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent stops here, so neither request-code branch runs.
        if (data == null) {
            return;
        }
        // On an OK result from the account page with zhuxiao_status true, runs the same logout as
        // the logout button.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            boolean isZhuxiao = data.getBooleanExtra("zhuxiao_status", false);
            if (isZhuxiao) {
                logout(new IOnSuccess() {
                    @Override
                    public void onSuccess() {
                        SharedPreferencesUtil.getInstance(SettingActivity.this).setIsWxLogin(false);
                        checkUserInfo(true);
                    }
                });
            }
        }
        // Request code 1 with paysuccess true runs the stored action once, if one was set.
        if ((1 == requestCode) && (Activity.RESULT_OK == resultCode)) {
            boolean paySuccess = data.getBooleanExtra("paysuccess", false);
            if (paySuccess) {
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }

    /********************************* Listener ********************************/
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            // Every view registered in initView ends up here, in the id dispatch.
            onPageViewClick(v);
        }
    };

}
