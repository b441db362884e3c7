/*
 * Runs an endless series of generated puzzle levels on one BncjcjView, with every saved value kept
 * under the "jj_bn_lianchu" keys. initView wires the view's result callbacks, reads the saved
 * level number and any unfinished question, then calls loadLevel. loadLevel either resumes that
 * saved question or asks TiMuUtil for a new one and persists it before display. A solved level
 * saves its number, clears the saved question and, after 1200 ms, charges the "tl_jj_bn_lianchu"
 * TiLiUtil allowance; when none is left, a float offers a rewarded ad or the VIP purchase, and
 * both routes end in loadLevel.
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

public class BnLianChuActivity extends BaseActivity {

    /**
     * JSON of an unfinished question read at start-up; loadLevel uses it once and then empties it,
     * so only the first level shown can be a resumed one.
     */
    private String mStringLastLevel;
    /**
     * Number of the level on screen; loadLevel increments it before display, so with a stored
     * level of 4 the first level shown is 5, and solving it saves 5.
     */
    private int mIntLevelCnt;
    /**
     * Host for the out-of-allowance float; it is hidden and emptied before any level that is
     * loaded from the float's buttons.
     */
    private FrameLayout mFrameFloat;
    /**
     * Action that resumes play after a VIP purchase; it is set when a purchase button on the float
     * is pressed and is run at most once, from onActivityResult.
     */
    private Runnable mRunnableAfterBuyVip;

    private BncjcjView mBncjcjView;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private TiMuBean mCurrentTiMuBean;

    /**
     * Bound to the main looper so the delayed post-success step touches views on the UI thread;
     * finish clears its queue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag is applied before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bncjcj);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);

        mBncjcjView = findViewById(R.id.view_bncjcj);
        // Registered before the loadLevel call below so results of the very first level already
        // reach these callbacks.
        mBncjcjView.setiOnLevelStatus(new IOnLevelStatus() {
            @Override
            public void onLevelFailed(final TiMuBean tiMuBean) {
                // Both outcomes count the attempt; a failed question is also written to the
                // database under the same key.
                addCnt();
                addErrorTable(tiMuBean);
            }

            @Override
            public void onLevelSuccess(final TiMuBean tiMuBean) {
                addCnt();
                // Saves the level just completed, then clears the saved question so reopening the
                // screen starts a new question rather than the solved one.
                LevelUtil.setLevel(BnLianChuActivity.this, "jj_bn_lianchu", mIntLevelCnt);
                SharedPreferencesUtil.getInstance(BnLianChuActivity.this).setStartLevelTm("jj_bn_lianchu", "");

                // The 1200 ms wait keeps the finished level on screen before the next level
                // replaces it or the float appears.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //消耗体力
                        TiLiUtil.cutTili(BnLianChuActivity.this, "tl_jj_bn_lianchu");
                        // The charge happens before the check, so the check sees the allowance
                        // that is left after this level.
                        if (TiLiUtil.hasTili(BnLianChuActivity.this, "tl_jj_bn_lianchu")) {
                            loadLevel();
                        } else {
                            // The float's handler receives the pressed button type as objects[0]:
                            // 0 plays a rewarded ad, 1 or 2 open the VIP purchase, and any other
                            // value does nothing.
                            FloatShowUtil.showNoTiliFloat(BnLianChuActivity.this, mFrameFloat, "tl_jj_bn_lianchu", true, false, mIntLevelCnt, new IOnBtnClick() {
                                // True while an ad is playing, so repeated taps on the ad button
                                // cannot start a second ad; it is reset on both success and
                                // failure.
                                private boolean isShowAd;

                                @Override
                                public void onClick(Object... objects) {
                                    // Null or empty arguments are ignored; a non-null first
                                    // argument must be an Integer or the cast throws.
                                    if (null == objects || objects.length <= 0) {
                                        return;
                                    }
                                    int typeValue = (int) objects[0];
                                    switch (typeValue) {
                                        case 0:
                                            //观看广告
                                            if (isShowAd) {
                                                return;
                                            }
                                            isShowAd = true;
                                            // On success the ad adds allowance through addAdTimes,
                                            // the float is removed, the flag is cleared and the
                                            // next level loads, all before the ad result is
                                            // logged.
                                            AdPlayUtil.getInstance(BnLianChuActivity.this).playJlAd(BnLianChuActivity.this, new AdPlayUtil.AdPlayStatus() {
                                                @Override
                                                public void playSuccess(AdSuccessBean playAdInfo) {
                                                    //内容添加体力
                                                    TiLiUtil.addAdTimes(BnLianChuActivity.this, "tl_jj_bn_lianchu");
                                                    //移除浮层
                                                    mFrameFloat.setVisibility(View.GONE);
                                                    mFrameFloat.removeAllViews();
                                                    //清除当前体力不足判断标识
                                                    TiLiUtil.clearTili(BnLianChuActivity.this, "tl_jj_bn_lianchu");
                                                    //加载关卡
                                                    loadLevel();

                                                    isShowAd = false;
                                                    //添加日志
                                                    if (null != playAdInfo) {
                                                        // The log entry uses the "tili_tl_jj_bn_lianchu" key
                                                        // with the ad's code id, type and click count;
                                                        // nothing is logged when the result bean is null.
                                                        String adId = playAdInfo.getCodeid();
                                                        String adType = playAdInfo.getType();
                                                        int clickCnt = playAdInfo.getClickCnt();
                                                        GameActionUpLoadUtil.submitAdAction(BnLianChuActivity.this, "tili_tl_jj_bn_lianchu", adType, adId, clickCnt);
                                                    }
                                                }

                                                @Override
                                                public void playFailed(AdErrorBean adErrorBean) {
                                                    isShowAd = false;
                                                    // No toast when the error bean is null or its code
                                                    // is -1; any other failure code shows one.
                                                    if (null != adErrorBean && -1 != adErrorBean.getErrorCode()) {
                                                        ToastUtils.showShortToast("广告加载失败");
                                                    }
                                                }

                                                @Override
                                                public void playShow(AdShowBean adShowBean) {

                                                }
                                            });
                                            break;
                                        case 1:
                                        case 2:
                                            //跳转购买会员界面
                                            setmRunnableAfterBuyVip(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //移除浮层
                                                    mFrameFloat.setVisibility(View.GONE);
                                                    mFrameFloat.removeAllViews();
                                                    //加载关卡
                                                    loadLevel();
                                                }
                                            });
                                            // The VIP action is stored before the click is
                                            // dispatched, so it is in place by the time
                                            // onActivityResult delivers the purchase result.
                                            ClickBean clickBean = new ClickBean();
                                            clickBean.setMethod("czVip");
                                            ClickUtil.click(BnLianChuActivity.this, clickBean);
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }, 1200);

            }
        });
        // Both values must be read before loadLevel, which increments the first and consumes the
        // second.
        mIntLevelCnt = LevelUtil.getLevel(this, "jj_bn_lianchu");
        mStringLastLevel = SharedPreferencesUtil.getInstance(this).getStartLevelTm("jj_bn_lianchu");
        loadLevel();
    }

    private void loadLevel() {
        // Incremented even when a saved question is resumed, so a resumed level still shows the
        // saved number plus one.
        mIntLevelCnt++;
        if (!TextUtils.isEmpty(mStringLastLevel)) {
            mCurrentTiMuBean = mGson.fromJson(mStringLastLevel, TiMuBean.class);
            // Emptied so that later calls generate fresh questions instead of parsing the same
            // JSON again.
            mStringLastLevel = "";
        } else {
            // The previous question is passed to TiMuUtil, and it is null on the first call. The
            // type is set and the JSON saved so that leaving mid-level resumes this exact
            // question.
            mCurrentTiMuBean = TiMuUtil.getInstance().getBnLianChuTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("jj_bn_lianchu");
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("jj_bn_lianchu", mGson.toJson(mCurrentTiMuBean));
        }
        mBncjcjView.loadLevel(mCurrentTiMuBean, mIntLevelCnt);
    }

    private void addErrorTable(final TiMuBean
                                       currentTiMuBean) {
        // The database write runs on the thread pool; the failed question is captured as a final
        // parameter so the task records that question.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(BnLianChuActivity.this).insertCtb("jj_bn_lianchu", currentTiMuBean);
            }
        });
    }

    /**
     * Counts an attempt only when a question is loaded and LevelUtil.canAddLevelCnt approves this
     * key and the question's JSON; the count update then runs off the UI thread.
     */
    private void addCnt() {
        if (null != mCurrentTiMuBean) {
            if (LevelUtil.canAddLevelCnt(BnLianChuActivity.this, "jj_bn_lianchu", mGson.toJson(mCurrentTiMuBean))) {
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        DbService.getInstance(BnLianChuActivity.this).updataCount("jj_bn_lianchu");
                    }
                });
            }
        }
    }

    /**
     * 页面点击事件
     */
    private void onPageViewClick(View v) {
        // Clicks that mAntiShake.check flags are dropped; only the back button is handled, and it
        // finishes the screen.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removing pending posts stops a queued loadLevel or float from running after the screen
        // has started closing.
        if (mHandler != null) {
            //移除发送
            mHandler.removeCallbacksAndMessages(null);
        }

        // The view and the TiMuUtil and SoundPoolUtil singletons are released on every finish,
        // including the back button.
        mBncjcjView.release();
        TiMuUtil.getInstance().release();
        SoundPoolUtil.getInstance().release();
    }

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            //没有数据就啥也不做
            return;
        }
        // The stored VIP action runs only for request code 1, RESULT_OK and a true "paysuccess"
        // extra.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (paysuccess) {
                //购买成功
                if (null != mRunnableAfterBuyVip) {
                    mRunnableAfterBuyVip.run();
                    // Cleared after one run so a later result cannot replay it.
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
