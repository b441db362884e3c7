/*
 * Shows modal float views inside a container ViewGroup that the caller supplies, and reports the
 * user's choices back to the caller. Each show method returns without doing anything when the
 * context or root is null or the root already has a child, so a root holds at most one float at a
 * time. Otherwise it makes the root visible, inflates a layout, adds it to the root and wires its
 * click listeners. A close tap hides the root and removes all its views, which frees it for the
 * next float. Choices reach the caller's IOnBtnClick as a small integer index, an index plus an
 * extra object, or a call with no arguments, and the finish screens instead end the host Activity.
 */
package com.lz.localgamecfkjlx.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.activity.IndexActivity;
import com.lz.localgamecfkjlx.activity.WxQrLoginActivity;
import com.lz.localgamecfkjlx.adapter.BsCsFinishItemAdapter;
import com.lz.localgamecfkjlx.bean.ClickBean;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.interfac.IOnBtnClick;
import com.lz.localgamecfkjlx.interfac.IOnWxLoginOrBind;
import com.lz.localgamecfkjlx.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjlx.view.AgreeXieYiFloatView;
import com.lz.localgamecfkjlx.view.CheckBoxView;
import com.lz.localgamecfkjlx.view.CircleProgressbar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A holder of static methods with no fields, so all state lives in the root ViewGroup and in the
 * listeners each call creates.
 */
public class FloatShowUtil {
    /**
     * Adds childView only while root is empty, so a second call made while something is shown is
     * ignored rather than stacking views; a null root is ignored too.
     */
    public static void ShowFC(ViewGroup root, View childView) {
        if (root != null && root.getChildCount() <= 0) {
            root.setVisibility(View.VISIBLE);
            root.addView(childView);
        }
    }

    /**
     * Reverses ShowFC by hiding and clearing root; when root is already empty it does nothing, so
     * the root's current visibility is left as it is.
     */
    public static void HideFC(ViewGroup root) {
        if (root != null && root.getChildCount() != 0) {
            root.setVisibility(View.GONE);
            root.removeAllViews();
        }
    }


    /**
     * Login float with two routes, an SDK auth request and a QR login screen, both gated on the
     * agreement checkbox; the caller's callback is stored on IndexActivity before either route
     * starts.
     */
    public static void showWxLoginFloat(Context context, ViewGroup root, IOnWxLoginOrBind iOnWxLoginOrBind) {
        if (null == context || root == null || root.getChildCount() > 0) {
            return;
        }
        root.setVisibility(View.VISIBLE);
        View floatView = View.inflate(context, R.layout.view_float_wx_login, null);
        root.addView(floatView);
        CheckBoxView cb_xieyi = floatView.findViewById(R.id.cb_xieyi);
        // The checkbox is reset on every show, so agreement has to be given again each time this
        // float opens.
        cb_xieyi.setChecked(false);
        ((TextView) floatView.findViewById(R.id.tv_yonghuxieyi)).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // The config is a JSON string holding the url, and ClickUtil dispatches on the
                // method name; JSONObject.put declares the checked JSONException, so the catch
                // only logs it.
                try {
                    ClickBean mClickBean = new ClickBean();
                    JSONObject jo = new JSONObject();
                    mClickBean.setMethod("WebViewWithoutParams");
                    jo.put("url", "file:///android_asset/yonghuxieyi.html");
                    mClickBean.setConfig(jo.toString());
                    ClickUtil.click(context, mClickBean);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        ((TextView) floatView.findViewById(R.id.tv_huiyuanxieyi)).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                try {
                    ClickBean mClickBean = new ClickBean();
                    JSONObject jo = new JSONObject();
                    mClickBean.setMethod("WebViewWithoutParams");
                    // Same dispatch as the link above, with a remote page url in place of the
                    // bundled asset.
                    jo.put("url", "https://app.example//miniapp/com/page/vip_fwxy.aspx?fit_ratio=30&text_color=c4edfe");
                    mClickBean.setConfig(jo.toString());
                    ClickUtil.click(context, mClickBean);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        floatView.findViewById(R.id.btn_login_wx).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // Wrapping the login in a Runnable lets the same steps run either right away or
                // later from the agreement dialog's onAgree.
                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        // Checks the package first and stops with a toast when it is missing, so
                        // no SDK object is created in that case.
                        boolean isWxInstall = ApkFile.isAPKinstall(context, "com.tencent.mm");
                        if (!isWxInstall) {
                            ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                            return;
                        }
                        // Stores the caller's callback on the IndexActivity instance that
                        // AppManager holds; when no such instance is found, the callback is not
                        // stored anywhere by this method.
                        Activity indexActivity = AppManager.getInstance().getActivity(IndexActivity.class);
                        if (indexActivity != null) {
                            IndexActivity activity = (IndexActivity) indexActivity;
                            activity.setiOnWxLoginOrBind(iOnWxLoginOrBind);
                        }
                        // The API object is created and the app id registered before sendReq;
                        // isWXAppInstalled repeats the install check through the SDK and stops
                        // with the same toast.
                        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
                        api.registerApp("YOUR_WX_APP_ID");
                        if (!api.isWXAppInstalled()) {
                            ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                            return;
                        }
                        // Builds an auth request with the user-info scope and a fixed state
                        // string, then hands it to the client app; any result comes back outside
                        // this method.
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_login";
                        api.sendReq(req);
                    }
                };
                // When unchecked, an agreement dialog is shown through FloatShowManager on the
                // Activity, and onAgree ticks the box before running the action, so later taps
                // skip the dialog; the cast requires context to be an Activity.
                if (!cb_xieyi.isChecked()) {
                    AgreeXieYiFloatView agreeXieYiFloatView = new AgreeXieYiFloatView(context);
                    agreeXieYiFloatView.setFloatType(AgreeXieYiFloatView.FloatType.FLOAT_TYPE_LOGIN, new AgreeXieYiFloatView.IOnAgree() {
                        @Override
                        public void onAgree() {
                            cb_xieyi.setChecked(true);
                            action.run();
                        }
                    });
                    FloatShowManager.getInstance().ShowFC((Activity) context, agreeXieYiFloatView);
                } else {
                    action.run();
                }


            }
        });

        floatView.findViewById(R.id.btn_login_sm).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // QR route: hands over the callback the same way, then starts WxQrLoginActivity
                // with a plain Intent from this context.
                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        Activity indexActivity = AppManager.getInstance().getActivity(IndexActivity.class);
                        if (indexActivity != null) {
                            IndexActivity activity = (IndexActivity) indexActivity;
                            activity.setiOnWxLoginOrBind(iOnWxLoginOrBind);
                        }
                        Intent intent = new Intent(context, WxQrLoginActivity.class);
                        context.startActivity(intent);
                    }
                };
                // The same agreement gate as the SDK button, so ticking the box through either
                // dialog unlocks both routes for this float.
                if (!cb_xieyi.isChecked()) {
                    AgreeXieYiFloatView agreeXieYiFloatView = new AgreeXieYiFloatView(context);
                    agreeXieYiFloatView.setFloatType(AgreeXieYiFloatView.FloatType.FLOAT_TYPE_LOGIN, new AgreeXieYiFloatView.IOnAgree() {
                        @Override
                        public void onAgree() {
                            cb_xieyi.setChecked(true);
                            action.run();
                        }
                    });
                    FloatShowManager.getInstance().ShowFC((Activity) context, agreeXieYiFloatView);
                } else {
                    action.run();
                }
            }
        });


        // Closing hides and clears root, which is what lets the next show call pass the empty-root
        // guard.
        ImageView iv_close = floatView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();
            }
        });
        // A backdrop tap goes through iv_close via performClick, so both dismiss paths share a
        // single close routine.
        floatView.findViewById(R.id.fl_root).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                iv_close.performClick();
            }
        });


    }


    /**
     * Copies shareInfo to the clipboard and briefly shows a confirmation row; an empty shareInfo
     * shows no float at all.
     */
    public static void showShareFloat(Context context, ViewGroup root, String shareInfo) {
        if (null == context || root == null || root.getChildCount() > 0 || TextUtils.isEmpty(shareInfo)) {
            return;
        }
        root.setVisibility(View.VISIBLE);
        View floatView = View.inflate(context, R.layout.view_share_float, null);
        root.addView(floatView);
        ImageView iv_close = floatView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();
            }
        });
        floatView.findViewById(R.id.fl_root).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                iv_close.performClick();
            }
        });


        LinearLayout ll_success_des = (LinearLayout) floatView.findViewById(R.id.ll_success_des);
        FrameLayout fl_copy = (FrameLayout) floatView.findViewById(R.id.fl_copy);
        fl_copy.setOnClickListener(new CustClickListener() {
            // One Handler per listener, bound to the main looper so the delayed hide runs on the
            // UI thread, and shared by every tap on fl_copy.
            Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onViewClick(View v) {


                try {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cmb != null) {
                        // The text is URL-decoded before copying, for example "a+b%21" becomes "a
                        // b!"; a malformed escape makes decode throw IllegalArgumentException,
                        // which the catch below logs, and the confirmation is then not shown.
                        cmb.setPrimaryClip(ClipData.newPlainText(null, URLDecoder.decode(shareInfo)));
                        if (cmb.hasPrimaryClip()) {
                            cmb.getPrimaryClip().getItemAt(0).getText();
                        }

                    }
                    // Dropping the pending hide from an earlier tap makes a repeated tap restart
                    // the full 2500 ms window instead of hiding the row early.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    // clearAnimation lets the entry animation restart from the beginning on every
                    // tap, and its duration is forced to 50 ms whatever the anim resource sets.
                    ll_success_des.clearAnimation();
                    ll_success_des.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.grid_in);
                    animation.setDuration(50);
                    ll_success_des.startAnimation(animation);
                    // After 2500 ms the row becomes INVISIBLE rather than GONE, so it keeps its
                    // layout space and the float does not shift.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ll_success_des != null) {
                                ll_success_des.setVisibility(View.INVISIBLE);

                            }

                        }
                    }, 2500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Both strings must be non-empty; they are shown as given, with no formatting applied to money
     * or leftDay.
     */
    public static void showConfirmPayFloat(Context context, ViewGroup root, String money, String leftDay, IOnBtnClick iOnBtnClick) {
        if (null == context || root == null || root.getChildCount() > 0 || TextUtils.isEmpty(money) || TextUtils.isEmpty(leftDay)) {
            return;
        }
        root.setVisibility(View.VISIBLE);
        View floatView = View.inflate(context, R.layout.view_confirm_pay_float, null);
        root.addView(floatView);
        ImageView iv_close = floatView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();
            }
        });
        floatView.findViewById(R.id.fl_root).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                iv_close.performClick();
            }
        });
        ((TextView) floatView.findViewById(R.id.tv_money)).setText(money);
        ((TextView) floatView.findViewById(R.id.tv_des)).setText(leftDay);
        ((TextView) floatView.findViewById(R.id.tv_confirm)).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // The float closes before the callback runs, so the callback finds root empty and
                // can show another float in the same root.
                iv_close.performClick();
                if (null != iOnBtnClick) {
                    iOnBtnClick.onClick();
                }
            }
        });


    }


    /**
     * Reports the ad choice as 0 and the VIP choice as 1; neither choice closes the float, so the
     * caller has to clear root itself, for example with HideFC.
     */
    public static void showUnLockFloat(Context context, ViewGroup root, IOnBtnClick iOnBtnClick) {
        if (null == context || root == null || root.getChildCount() > 0) {
            return;
        }
        root.setVisibility(View.VISIBLE);
        View floatView = View.inflate(context, R.layout.view_float_jiesuo, null);
        root.addView(floatView);
        ImageView iv_close = floatView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();
            }
        });
        // The backdrop clears root directly, which has the same effect as iv_close.
        floatView.findViewById(R.id.fl_root).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();

            }
        });
        ((FrameLayout) floatView.findViewById(R.id.fl_unlock_ad)).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        ((FrameLayout) floatView.findViewById(R.id.fl_czvip)).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick) {
                    iOnBtnClick.onClick(1);
                }
            }
        });

    }

    /**
     * Uses the same layout as showBeiSongFloatVip and differs only in the title text; the VIP
     * button calls the no-argument onClick and leaves the float open.
     */
    public static void showVipUnLockFloat(Context context, ViewGroup root, IOnBtnClick iOnBtnClick) {
        if (null == context || root == null || root.getChildCount() > 0) {
            return;
        }
        root.setVisibility(View.VISIBLE);
        View floatView = View.inflate(context, R.layout.view_float_open_vip_intro, null);
        root.addView(floatView);
        ImageView iv_close = floatView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();
            }
        });


        ((FrameLayout) floatView.findViewById(R.id.fl_czvip)).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick) {
                    iOnBtnClick.onClick();
                }
            }
        });

        floatView.findViewById(R.id.fl_root).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                iv_close.performClick();
            }
        });
        ((TextView) floatView.findViewById(R.id.tv_title)).setText(Html.fromHtml("升级<b><font color=#fe7931>V</font><font color=#ff9102>I</font><font color=#ff8502>P</font></b>尊享特权"));
    }


    /**
     * Picks one of three floats: the VIP float when TiLiUtil reports the VIP type, where mode and
     * doneCnt are ignored; otherwise mode true gives the out-mode float, which ignores needFinish
     * and doneCnt, and mode false gives the inner-mode float, which uses both.
     */
    public static void showNoTiliFloat(Context context, ViewGroup root, String subject, boolean needFinish, boolean mode, int doneCnt, IOnBtnClick iOnBtnClick) {
        if (null == context || root == null || root.getChildCount() > 0) {
            return;
        }
        if (TiLiUtil.checkFloatType(context, subject) == TiLiUtil.TiliFloatType.VIP) {//VIP弹窗
            showNoTiliFloatVip(context, root, needFinish, iOnBtnClick);
        } else if (mode) {//广告弹窗
            showNoTiliFloatAdOutMode(context, root, subject, iOnBtnClick);
        } else {//广告弹窗

            showNoTiliFloatAdInnerMode(context, root, subject, needFinish, doneCnt, iOnBtnClick);
        }


    }

    //广告模式弹窗
    private static void showNoTiliFloatAdOutMode(Context context, ViewGroup root, String subject, IOnBtnClick iOnBtnClick) {
        // Repeats the dispatcher's guard so this float never stacks on an occupied root.
        if (null == context || root == null || root.getChildCount() > 0) {
            return;
        }
        // Both close and backdrop taps only clear root here; unlike the inner mode, this float
        // never finishes the Activity.
        root.setVisibility(View.VISIBLE);
        View floatView = View.inflate(context, R.layout.view_float_no_tili_out_mode, null);
        root.addView(floatView);
        ImageView iv_close = floatView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();

            }
        });


        floatView.findViewById(R.id.fl_root).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();
            }
        });


        ((FrameLayout) floatView.findViewById(R.id.fl_more_chance_ad)).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // Same indices as showUnLockFloat, 0 for the ad and 1 for VIP, and the float stays
                // open after either one.
                if (null != iOnBtnClick) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        ((FrameLayout) floatView.findViewById(R.id.fl_ad_czvip)).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick) {
                    iOnBtnClick.onClick(1);
                }
            }
        });

        TextView tv_ad_des = (TextView) floatView.findViewById(R.id.tv_ad_des);
        tv_ad_des.setVisibility(View.VISIBLE);
        // The number of unlockable items comes from TiLiUtil.getDefaultTiliCnt(subject) and is
        // placed inside the coloured font tag.
        tv_ad_des.setText(Html.fromHtml("看视频解锁<font color=#fe8f4d>" + TiLiUtil.getDefaultTiliCnt(subject) + "题</font>"));
    }

    //广告模式弹窗，显示已完成题数
    private static void showNoTiliFloatAdInnerMode(Context context, ViewGroup root, String subject, boolean needFinish, int doneCnt, IOnBtnClick iOnBtnClick) {
        // No backdrop listener is set for this float, so only iv_close dismisses it.
        if (null == context || root == null || root.getChildCount() > 0) {
            return;
        }
        root.setVisibility(View.VISIBLE);
        View floatView = View.inflate(context, R.layout.view_float_no_tili_inner_mode, null);
        root.addView(floatView);
        ImageView iv_close = floatView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();
                // With needFinish the float is removed first and then the host is finished, but
                // only when context is an Activity; any other context just closes the float.
                if (needFinish) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }

            }
        });


        ((FrameLayout) floatView.findViewById(R.id.fl_more_chance_ad)).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        ((FrameLayout) floatView.findViewById(R.id.fl_ad_czvip)).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
        TextView tv_ad_des1 = (TextView) floatView.findViewById(R.id.tv_ad_des1);
        TextView tv_ad_des2 = (TextView) floatView.findViewById(R.id.tv_ad_des2);
        // doneCnt goes straight into the HTML, so 12 is rendered as the coloured count 12 inside
        // the first line.
        tv_ad_des1.setText(Html.fromHtml("恭喜完成<font color=#fe8f4d>" + doneCnt + "题练习</font>"));
        tv_ad_des2.setText(Html.fromHtml("看视频可再解锁<font color=#fe8f4d>" + TiLiUtil.getDefaultTiliCnt(subject) + "题</font>"));

    }


    /**
     * The single VIP button reports index 2, a value no other float in this class uses, so a
     * shared callback can tell this source apart; close can finish the host when needFinish is
     * set.
     */
    public static void showNoTiliFloatVip(Context context, ViewGroup root, boolean needFinish, IOnBtnClick iOnBtnClick) {
        if (null == context || root == null || root.getChildCount() > 0) {
            return;
        }
        root.setVisibility(View.VISIBLE);
        View floatView = View.inflate(context, R.layout.view_float_no_tili_vip, null);
        root.addView(floatView);
        ImageView iv_close = floatView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();
                if (needFinish) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }

            }
        });


        ((ImageView) floatView.findViewById(R.id.iv_czvip)).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick) {
                    iOnBtnClick.onClick(2);
                }
            }
        });

    }


    /**
     * Same layout and wiring as showVipUnLockFloat, with a plain title instead of the coloured
     * one.
     */
    public static void showBeiSongFloatVip(Context context, ViewGroup root, IOnBtnClick iOnBtnClick) {
        if (null == context || root == null || root.getChildCount() > 0) {
            return;
        }
        root.setVisibility(View.VISIBLE);
        View floatView = View.inflate(context, R.layout.view_float_open_vip_intro, null);
        root.addView(floatView);
        ImageView iv_close = floatView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();
            }
        });


        ((FrameLayout) floatView.findViewById(R.id.fl_czvip)).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick) {
                    iOnBtnClick.onClick();
                }
            }
        });

        floatView.findViewById(R.id.fl_root).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                iv_close.performClick();
            }
        });
        ((TextView) floatView.findViewById(R.id.tv_title)).setText(Html.fromHtml("免费背诵体验已结束"));
    }


    /**
     * Same layout as showNoTiliFloatVip, but the button calls the no-argument onClick, the
     * backdrop also closes, and closing never finishes the Activity.
     */
    public static void showNoTiShiTiliFloatVip(Context context, ViewGroup root, IOnBtnClick iOnBtnClick) {
        if (null == context || root == null || root.getChildCount() > 0) {
            return;
        }
        root.setVisibility(View.VISIBLE);
        View floatView = View.inflate(context, R.layout.view_float_no_tili_vip, null);
        root.addView(floatView);
        ImageView iv_close = floatView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();

            }
        });


        ((ImageView) floatView.findViewById(R.id.iv_czvip)).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick) {
                    iOnBtnClick.onClick();
                }
            }
        });

        floatView.findViewById(R.id.fl_root).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                iv_close.performClick();
            }
        });

    }


    /**
     * Result screen for a quiz run; the total check keeps the rate's divisor positive, so a run
     * with no answers shows nothing.
     */
    public static void showZcFinishFloat(Context context, ViewGroup root, int rightCnt, int errorCnt, IOnBtnClick iOnBtnClick) {
        if (null == context || root == null || root.getChildCount() > 0) {
            return;
        }

        if (rightCnt + errorCnt <= 0) {
            return;
        }

        root.setVisibility(View.VISIBLE);
        View zcFinishView = View.inflate(context, R.layout.view_zc_finish, null);
        root.addView(zcFinishView);
        ImageView ivBack = zcFinishView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Back ends the host Activity instead of clearing root; a context that is not an
                // Activity makes the button do nothing.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.finish();

                }
            }
        });
        TextView tvRate = zcFinishView.findViewById(R.id.tv_rate);
        // Float division avoids integer truncation to 0 before scaling, and the cast drops the
        // fraction: 2 right and 1 wrong gives 2/3*100 = 66.67, shown as 66.
        int rate = (int) (rightCnt * 1.0f / (rightCnt + errorCnt) * 100);
        tvRate.setText(rate + "");
        CircleProgressbar pbRate = zcFinishView.findViewById(R.id.pb_rate);
        // The bar receives 1000 and the rate and is started right away, so it animates as soon as
        // the float appears.
        pbRate.setCountdownTime(1000, rate);
        pbRate.startCountDown();
        TextView tvRightCnt = zcFinishView.findViewById(R.id.tv_right_cnt);
        TextView tvErrorCnt = zcFinishView.findViewById(R.id.tv_error_cnt);
        tvRightCnt.setText(rightCnt + "");
        tvErrorCnt.setText(errorCnt + "");

        FrameLayout flGoCtb = zcFinishView.findViewById(R.id.fl_go_ctb);
        ImageView ivVipCtbIcon = zcFinishView.findViewById(R.id.iv_ctb_vip_icon);
        // The VIP badge on the mistake-book button is hidden when UserAccountUtil.canUseVip is
        // true and shown otherwise.
        if (UserAccountUtil.canUseVip(context)) {
            ivVipCtbIcon.setVisibility(View.GONE);
        } else {
            ivVipCtbIcon.setVisibility(View.VISIBLE);
        }
        flGoCtb.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Index 3 comes with a Runnable that the caller may run to hide the VIP badge, for
                // example once access is granted; this method never runs it itself.
                if(null!=iOnBtnClick){
                    Runnable onDone=new Runnable() {
                        @Override
                        public void run() {
                            if(ivVipCtbIcon!=null){
                                ivVipCtbIcon.setVisibility(View.GONE);
                            }
                        }
                    };
                    iOnBtnClick.onClick(3,onDone);
                }
            }
        });

        // The inner fl_float container is handed to the caller with index 0; this method does
        // nothing else with it.
        FrameLayout flFloat = zcFinishView.findViewById(R.id.fl_float);
        FrameLayout fl_again = zcFinishView.findViewById(R.id.fl_again);
        fl_again.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (null != iOnBtnClick) {
                    iOnBtnClick.onClick(0,flFloat);
                }

            }
        });


    }


    /**
     * Same rate logic as showZcFinishFloat, with the result area fitted to the full screen and a
     * single no-argument callback for the next step.
     */
    public static void showBsLxFinishFloat(Context context, ViewGroup root, int rightCnt, int wrongCnt, IOnBtnClick iOnBtnClick) {
        if (null == context || root == null || root.getChildCount() > 0) {
            return;
        }

        if (rightCnt + wrongCnt <= 0) {
            return;
        }

        root.setVisibility(View.VISIBLE);
        View finishView = View.inflate(context, R.layout.view_float_lx_bs_finish, null);
        root.addView(finishView);
        ScreenUtils.fitFullScreen(finishView.findViewById(R.id.ll_fit_screen_area));
        ImageView ivBack = finishView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.finish();

                }
            }
        });
        TextView tvRate = finishView.findViewById(R.id.tv_rate);
        // For example 3 right and 1 wrong gives 3/4*100 = 75.
        int rate = (int) (rightCnt * 1.0f / (rightCnt + wrongCnt) * 100);
        tvRate.setText(rate + "");
        CircleProgressbar pbRate = finishView.findViewById(R.id.pb_rate);
        pbRate.setCountdownTime(1000, rate);
        pbRate.startCountDown();
        TextView tvRightCnt = finishView.findViewById(R.id.tv_right_cnt);
        TextView tvErrorCnt = finishView.findViewById(R.id.tv_error_cnt);
        tvRightCnt.setText(rightCnt + "");
        tvErrorCnt.setText(wrongCnt + "");


        FrameLayout fl_go_ceshi = finishView.findViewById(R.id.fl_go_ceshi);

        fl_go_ceshi.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (null != iOnBtnClick) {
                    iOnBtnClick.onClick();
                }

            }
        });


    }

    /**
     * The total is data.size(), and the error count shown is size minus rightCnt, so 10 items with
     * 7 right shows rate 70, 7 right and 3 wrong.
     */
    public static void showBsCsFinishFloat(Context context, ViewGroup root, List<TiMuBean> data, int rightCnt, IOnBtnClick iOnBtnClick) {
        if (null == context || root == null || root.getChildCount() > 0) {
            return;
        }

        // An empty or null list returns early, which also keeps the divisor in the rate
        // calculation above zero.
        if (null == data || data.size() <= 0) {
            return;
        }

        root.setVisibility(View.VISIBLE);
        View finishView = View.inflate(context, R.layout.view_float_lx_cs_finish, null);
        root.addView(finishView);
        ScreenUtils.fitFullScreen(finishView.findViewById(R.id.ll_fit_screen_area));
        ImageView ivBack = finishView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.finish();

                }
            }
        });
        TextView tvRate = finishView.findViewById(R.id.tv_rate);
        int rate = (int) (rightCnt * 1.0f / data.size() * 100);
        tvRate.setText(rate + "");
        CircleProgressbar pbRate = finishView.findViewById(R.id.pb_rate);
        pbRate.setCountdownTime(1000, rate);
        pbRate.startCountDown();
        TextView tvRightCnt = finishView.findViewById(R.id.tv_right_cnt);
        TextView tvErrorCnt = finishView.findViewById(R.id.tv_error_cnt);
        tvRightCnt.setText(rightCnt + "");
        tvErrorCnt.setText((data.size() - rightCnt) + "");


        RecyclerView recycler = (RecyclerView) finishView.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        if (null != data) {
            // Each TiMuBean becomes one row of item_bs_cs_finish_item, and the list gets vertical
            // over-scroll bounce from the helper library.
            BsCsFinishItemAdapter adapter = new BsCsFinishItemAdapter(context, R.layout.item_bs_cs_finish_item, data);
            recycler.setAdapter(adapter);
            OverScrollDecoratorHelper.setUpOverScroll(recycler, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        }

        FrameLayout fl_back_index = finishView.findViewById(R.id.fl_back_index);

        fl_back_index.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (null != iOnBtnClick) {
                    iOnBtnClick.onClick();
                }

            }
        });


    }

    /**
     * Shows totalCnt as given, with no range check, so 0 or a negative number is displayed
     * unchanged.
     */
    public static void showCtbFinishFloat(Context context, ViewGroup root, int totalCnt) {
        if (null == context || root == null || root.getChildCount() > 0) {
            return;
        }

        root.setVisibility(View.VISIBLE);
        View finishView = View.inflate(context, R.layout.view_ctb_finish, null);
        root.addView(finishView);
        ImageView ivBack = finishView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.finish();

                }
            }
        });
        TextView tvTotalCnt = finishView.findViewById(R.id.tv_total_cnt);
        tvTotalCnt.setText(totalCnt + "");

        FrameLayout flKnow = finishView.findViewById(R.id.fl_know);

        flKnow.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The acknowledge button reuses iv_back through performClick, so it too finishes
                // the host Activity.
                ivBack.performClick();

            }
        });

        // Applies the same full-screen fitting as the other finish floats, here on
        // fl_fit_screen_area.
        ScreenUtils.fitFullScreen(finishView.findViewById(R.id.fl_fit_screen_area));


    }


    /**
     * The sample button plays the voice keyed "kj_1_1" through SoundPoolUtil, and the VIP button
     * calls the no-argument onClick; both close and backdrop only clear root.
     */
    public static void showOpenVoiceVip(Context context, ViewGroup root, IOnBtnClick iOnBtnClick) {
        if (null == context || root == null || root.getChildCount() > 0) {
            return;
        }
        root.setVisibility(View.VISIBLE);
        View floatView = View.inflate(context, R.layout.view_float_open_voice_vip, null);
        root.addView(floatView);
        ImageView iv_close = floatView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();
            }
        });


        floatView.findViewById(R.id.fl_root).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();
            }
        });


        FrameLayout fl_vip_shiting = (FrameLayout) floatView.findViewById(R.id.fl_vip_shiting);
        fl_vip_shiting.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                SoundPoolUtil.getInstance().palyKouJueVoice(context, "kj_1_1");
            }
        });

        FrameLayout fl_vip_czvip = (FrameLayout) floatView.findViewById(R.id.fl_vip_czvip);
        fl_vip_czvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                iOnBtnClick.onClick();
            }
        });

    }


    /**
     * Offers three levels reported as 0, 1 and 2, and each one clears root before calling back, so
     * the caller can show a new float in the same root.
     */
    public static void showPrintSelectFloat(Context context, ViewGroup root, IOnBtnClick iOnBtnClick) {
        if (null == context || root == null || root.getChildCount() > 0) {
            return;
        }
        root.setVisibility(View.VISIBLE);
        View floatView = View.inflate(context, R.layout.view_float_print_select, null);
        root.addView(floatView);
        ImageView iv_close = floatView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();

            }
        });


        floatView.findViewById(R.id.fl_root).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();
            }
        });


        View rumen = floatView.findViewById(R.id.tv_rumen);
        rumen.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();
                iOnBtnClick.onClick(0);

            }
        });

        View jinjie = floatView.findViewById(R.id.tv_jinjie);
        jinjie.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();
                iOnBtnClick.onClick(1);

            }
        });


        View gaojie = floatView.findViewById(R.id.tv_gaojie);
        gaojie.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();
                iOnBtnClick.onClick(2);

            }
        });

    }


    /**
     * Checks that the client app is installed, then dispatches the "OpenWxfk" action through
     * ClickUtil and closes.
     */
    public static void showGoWxkfFloat(Context context, ViewGroup root) {
        if (null == context || root == null || root.getChildCount() > 0) {
            return;
        }
        root.setVisibility(View.VISIBLE);
        View floatView = View.inflate(context, R.layout.view_float_go_wxkf, null);
        root.addView(floatView);
        ImageView iv_close = floatView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();

            }
        });


        floatView.findViewById(R.id.fl_root).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                root.setVisibility(View.GONE);
                root.removeAllViews();
            }
        });


        View iq_turn_wx = floatView.findViewById(R.id.iv_turn_wx);
        iq_turn_wx.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                //验证是否安装微信
                boolean wxInstall = ApkFile.isAPKinstall(context, "com.tencent.mm");
                // When the app is missing, a toast is shown and the float stays open.
                if (!wxInstall) {
                    ToastUtils.showShortToast( "您的设备未安装微信客户端");
                    return;
                }
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("OpenWxfk");
                ClickUtil.click(context, clickBean);
                root.setVisibility(View.GONE);
                root.removeAllViews();
            }
        });


    }


}
