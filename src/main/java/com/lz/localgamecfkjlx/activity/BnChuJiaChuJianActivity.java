/*
 * Screen for the "jj_bn_chujiachujian" exercise. BncjcjView shows one generated question at a time
 * and reports each outcome through IOnLevelStatus. Both outcomes count the question once; a
 * failure also stores it in the wrong-answer table, while a success saves the level number, clears
 * the saved question, and 1200 ms later spends stamina. With stamina left the next question loads;
 * otherwise a float offers a rewarded ad or a VIP purchase to continue. The question in progress
 * is saved as JSON so reopening the screen resumes it. mRunnableAfterBuyVip bridges the purchase
 * screen's result back into onActivityResult.
 */
package com.lz.localgamecfkjlx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.ClickBean;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.interfac.IOnBtnClick;
import com.lz.localgamecfkjlx.interfac.IOnLevelStatus;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.ClickUtil;
import com.lz.localgamecfkjlx.utils.FloatShowUtil;
import com.lz.localgamecfkjlx.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamecfkjlx.utils.LevelUtil;
import com.lz.localgamecfkjlx.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjlx.utils.ThreadPoolUtils;
import com.lz.localgamecfkjlx.utils.TiLiUtil;
import com.lz.localgamecfkjlx.utils.TiMuUtil;
import com.lz.localgamecfkjlx.utils.ToastUtils;
import com.lz.localgamecfkjlx.utils.db.DbService;
import com.lz.localgamecfkjlx.view.BncjcjView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * 初加初减关卡界面
 */
public class BnChuJiaChuJianActivity extends BaseActivity {

    /**
     * The game view draws the question and calls back through IOnLevelStatus when it is answered.
     */
    private BncjcjView mBncjcjView;

    /**
     * The question on screen; it is also passed to the question generator so the next question can
     * depend on it.
     */
    private TiMuBean mCurrentTiMuBean;
    /**
     * Starts as the stored level count, and loadLevel adds one before each question. For example,
     * a stored 5 shows level 6, and solving it saves 6.
     */
    private int mIntLevelCnt;
    /**
     * JSON of a question started earlier and not yet solved; loadLevel uses it once and then
     * empties it.
     */
    private String mStringLastLevel;
    /**
     * Bound to the main looper so the delayed stamina step runs on the UI thread; finish clears
     * its callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private FrameLayout mFrameFloat;
    /**
     * Set just before the VIP purchase starts and run at most once when a successful payment
     * result arrives.
     */
    private Runnable mRunnableAfterBuyVip;

    public void setmRunnableAfterBuyVip(Runnable mRunnable) {
        this.mRunnableAfterBuyVip = mRunnable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flags are set before setContentView so the first layout already has no status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bncjcj);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);

        mBncjcjView = findViewById(R.id.view_bncjcj);

        // The listener is installed before loadLevel, so the first question can already report its
        // result.
        mBncjcjView.setiOnLevelStatus(new IOnLevelStatus() {
            @Override
            public void onLevelFailed(TiMuBean levelBean) {
                // A failure counts the question and records it for review, but leaves the saved
                // question in place, so reopening the screen shows it again.
                addCnt();
                addErrorTable(levelBean);
            }

            @Override
            public void onLevelSuccess(TiMuBean levelBean) {
                addCnt();
                // The level is saved as the number just solved.
                LevelUtil.setLevel(BnChuJiaChuJianActivity.this, "jj_bn_chujiachujian", mIntLevelCnt);
                // Clearing the saved question makes the next loadLevel generate a new one instead
                // of restoring the solved one.
                SharedPreferencesUtil.getInstance(BnChuJiaChuJianActivity.this).setStartLevelTm("jj_bn_chujiachujian", "");
                // The 1200 ms delay lets the success result stay visible before stamina is spent
                // and the next question or the no-stamina float appears.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //成功后去除体力
                        TiLiUtil.cutTili(BnChuJiaChuJianActivity.this,"tl_jj_bn_chujiachujian");
                        //去除后查看是否还有体力，还有体力继续加载关卡，没有展示无体力界面
                        if (TiLiUtil.hasTili(BnChuJiaChuJianActivity.this,"tl_jj_bn_chujiachujian")) {
                            loadLevel();
                        } else {
                            // The float sits in mFrameFloat; its button callback receives the
                            // pressed button index as objects[0].
                            FloatShowUtil.showNoTiliFloat(BnChuJiaChuJianActivity.this,mFrameFloat,"tl_jj_bn_chujiachujian", true, false, mIntLevelCnt, new IOnBtnClick() {

                                // Blocks repeated ad requests while one is playing; it is cleared
                                // on both success and failure.
                                private boolean isShowAd;

                                @Override
                                public void onClick(Object... objects) {
                                    if (objects == null || objects.length <= 0) {
                                        return;
                                    }
                                    // Index 0 asks for a rewarded ad; 1 and 2 both lead to the VIP
                                    // purchase.
                                    int indexBtn = (int) objects[0];
                                    switch (indexBtn) {
                                        case 0:
                                            //广告看体力
                                            //开始播放广告
                                            if (isShowAd) {
                                                return;
                                            }
                                            // The flag is set before playJlAd so a second tap
                                            // during loading returns early.
                                            isShowAd = true;
                                            AdPlayUtil.getInstance(BnChuJiaChuJianActivity.this).playJlAd(BnChuJiaChuJianActivity.this, new AdPlayUtil.AdPlayStatus() {
                                                @Override
                                                public void playShow(AdShowBean adShowBean) {

                                                }

                                                @Override
                                                public void playSuccess(AdSuccessBean adSuccessBean) {
                                                    //添加广告看体力次数
                                                    TiLiUtil.addAdTimes(BnChuJiaChuJianActivity.this,"tl_jj_bn_chujiachujian");
                                                    // On a finished ad, the ad count is recorded, the
                                                    // float is removed, stamina is reset by clearTili,
                                                    // and play continues with a new question.
                                                    mFrameFloat.setVisibility(View.GONE);
                                                    mFrameFloat.removeAllViews();
                                                    //重置体力
                                                    TiLiUtil.clearTili(BnChuJiaChuJianActivity.this,"tl_jj_bn_chujiachujian");
                                                    //加载一题
                                                    loadLevel();
                                                    // The flag is reset only after the next question is
                                                    // loaded, so taps during the reset are still
                                                    // blocked.
                                                    isShowAd = false;
                                                    //提交广告播放成功
                                                    if (adSuccessBean!=null) {
                                                        String codeid = adSuccessBean.getCodeid();
                                                        String type = adSuccessBean.getType();
                                                        int clickCnt = adSuccessBean.getClickCnt();
                                                        GameActionUpLoadUtil.submitAdAction(BnChuJiaChuJianActivity.this,"tili_tl_jj_bn_chujiachujian",type,codeid,clickCnt);
                                                    }
                                                }

                                                @Override
                                                public void playFailed(AdErrorBean adErrorBean) {
                                                    isShowAd = false;
                                                    // No toast is shown for error code -1.
                                                    if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                                        ToastUtils.showShortToast("广告加载失败");
                                                    }
                                                }
                                            });

                                            break;
                                        // The runnable is stored before ClickUtil starts the
                                        // purchase, so a later payment result can hide the float
                                        // and load a question.
                                        case 1:
                                        case 2:
                                            //去充值vip界面
                                            setmRunnableAfterBuyVip(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //充值成功后重新加载关卡
                                                    mFrameFloat.setVisibility(View.GONE);
                                                    mFrameFloat.removeAllViews();
                                                    //加载一题
                                                    loadLevel();
                                                }
                                            });
                                            ClickBean bean = new ClickBean();
                                            bean.setMethod("czVip");
                                            ClickUtil.click(BnChuJiaChuJianActivity.this, bean);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }, 1200);

            }
        });

        // The stored count and the half-finished question are read before the first loadLevel,
        // which depends on both.
        mIntLevelCnt = LevelUtil.getLevel(this, "jj_bn_chujiachujian");
        mStringLastLevel = SharedPreferencesUtil.getInstance(this).getStartLevelTm("jj_bn_chujiachujian");
        loadLevel();

    }

    private void loadLevel() {
        // The shown level number is always one above the count saved by LevelUtil.
        mIntLevelCnt += 1;
        if (!TextUtils.isEmpty(mStringLastLevel)) {
            // A saved question is restored once, and clearing the field makes later calls generate
            // fresh questions.
            mCurrentTiMuBean = mGson.fromJson(mStringLastLevel, TiMuBean.class);
            mStringLastLevel = "";
        } else {
            // On the first call mCurrentTiMuBean is still null when passed to the generator.
            mCurrentTiMuBean = TiMuUtil.getInstance().getBnChuJiaChuJianTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("jj_bn_chujiachujian");
            // Each new question is saved immediately, so leaving the screen mid-question brings it
            // back next time.
            SharedPreferencesUtil.getInstance(BnChuJiaChuJianActivity.this).setStartLevelTm("jj_bn_chujiachujian", mGson.toJson(mCurrentTiMuBean));
        }
        mBncjcjView.loadLevel(mCurrentTiMuBean, mIntLevelCnt);
    }

    /**
     * 将错误题目写入到错误表
     *
     * @param tiMuBean
     */
    private void addErrorTable(TiMuBean tiMuBean) {
        // The database insert runs on the thread pool, off the UI thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(BnChuJiaChuJianActivity.this).insertCtb("jj_bn_chujiachujian", tiMuBean);
            }
        });
    }

    private void addCnt() {
        //关卡次数统计，如果是用户第一次做的题，就将次数加1
        if (mCurrentTiMuBean == null) {
            return;
        }
        // LevelUtil decides from the question's JSON whether it counts as new for this user; the
        // database count is only incremented on the thread pool when it does.
        if (LevelUtil.canAddLevelCnt(BnChuJiaChuJianActivity.this, "jj_bn_chujiachujian", mGson.toJson(mCurrentTiMuBean))) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    DbService.getInstance(BnChuJiaChuJianActivity.this).updataCount("jj_bn_chujiachujian");
                }
            });
        }
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private void onPageViewClick(View view) {
        // Clicks that mAntiShake.check flags, such as rapid repeats, are dropped.
        if (mAntiShake.check(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // super.finish runs first, which unregisters the activity from AppManager, before local
        // resources are released.
        super.finish();
        if (mHandler != null) {
            // Removing pending callbacks stops the delayed stamina step from running after the
            // screen is closed.
            mHandler.removeCallbacksAndMessages(null);
        }
        // The view and the TiMuUtil and SoundPoolUtil singletons are released here, so finish is
        // the cleanup point for this screen.
        mBncjcjView.release();
        TiMuUtil.getInstance().release();
        SoundPoolUtil.getInstance().release();
    }

    /**
     * Only requestCode 1 with RESULT_OK and a true "paysuccess" extra resumes play; the superclass
     * has already handled its own codes.
     */
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (1 == requestCode && RESULT_OK == resultCode) {
            boolean paySuccess = data.getBooleanExtra("paysuccess", false);
            if (paySuccess) {
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    // Clearing the runnable keeps a later payment result from loading another
                    // question.
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
