/*
 * Base activity for a level-by-level practice mode: a subclass gives the layout and mtype and
 * implements four hooks that build the question view, pick the next question, show a level and
 * release the view. initView reads back the level count and any unfinished question, then
 * loadLevel shows a level. The view answers through IOnLevelStatus. A success stores progress and,
 * after a delay, spends stamina before loading the next level or showing the no-stamina overlay.
 * The overlays share mFrameFloat, and mRunnableAfterBuyVip holds the step that onActivityResult
 * runs once after a paid purchase.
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
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * One practice mode played level by level, as CflxActivity does: the level and the question in
 * progress are saved under the mtype, wrong answers go to the wrong-question book, and each solved
 * level costs one unit of the "tl_" + mtype stamina.
 */
public abstract class LevelModeActivity extends BaseActivity {

    /**
     * Container for the VIP and no-stamina overlays; subclasses use it too, and each closing path
     * hides it and removes its children.
     */
    protected FrameLayout mFrameFloat;
    /**
     * The question on screen, null until the first loadLevel, so addCnt ignores callbacks before
     * then; it is also passed to getTiMu as the previous question.
     */
    private TiMuBean mCurrentTiMuBean;
    private final int mIntLayoutId;
    private final String mStringMtype;
    private final String mStringTiliScene;

    /**
     * JSON of a question left unfinished last time; the first loadLevel consumes it and empties
     * it.
     */
    private String mStringLastLevel;
    /**
     * The last level number: loadLevel increments it before showing, so with 4 stored the first
     * level shown is 5, and solving it stores 5.
     */
    private int mIntLevelCnt;
    /**
     * Main-looper handler for the delayed next-level step; finish clears it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Step to run after a successful VIP payment; a later call to the setter replaces an earlier
     * one, so only the latest runs.
     */
    private Runnable mRunnableAfterBuyVip;

    protected LevelModeActivity(int layoutId, String mtype) {
        mIntLayoutId = layoutId;
        mStringMtype = mtype;
        // For example, mtype "kjlx" gives the scene "tl_kjlx".
        mStringTiliScene = "tl_" + mtype;
    }

    /**
     * Finds the question view and hands it the listener.
     */
    protected abstract void initLevelView(IOnLevelStatus iOnLevelStatus);

    protected abstract TiMuBean getTiMu(TiMuBean lastTiMu);

    protected abstract void showLevel(TiMuBean tiMuBean, int level);

    protected abstract void releaseLevelView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(mIntLayoutId);
        // initView looks up views, so it must follow setContentView.
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        // The subclass builds its view here, before loadLevel, so the view exists when showLevel
        // runs.
        initLevelView(new IOnLevelStatus() {
            @Override
            public void onLevelSuccess(TiMuBean tiMuBean) {
                addCnt();
                // The solved level becomes the stored level, and the saved question is emptied so
                // the next start picks a fresh one.
                LevelUtil.setLevel(LevelModeActivity.this, mStringMtype, mIntLevelCnt);
                SharedPreferencesUtil.getInstance(LevelModeActivity.this).setStartLevelTm(mStringMtype, "");
                // The stamina cut and the next level wait 1200 ms; finish removes this if the
                // screen closes first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //成功后去除体力
                        TiLiUtil.cutTili(LevelModeActivity.this, mStringTiliScene);
                        // The check comes after the cut, so if this level used the last unit, the
                        // overlay shows instead of a new level.
                        if (TiLiUtil.hasTili(LevelModeActivity.this, mStringTiliScene)) {
                            loadLevel();
                        } else {
                            showNoTiliFloat();
                        }
                    }
                }, 1200);
            }

            @Override
            public void onLevelFailed(TiMuBean tiMuBean) {
                // A failure does not load a new level or touch the stored level or stamina; the
                // same question stays, with its saved JSON unchanged.
                addCnt();
                addErrorTable(tiMuBean);
            }
        });

        // Read before loadLevel, which increments it.
        mIntLevelCnt = LevelUtil.getLevel(this, mStringMtype);
        mStringLastLevel = SharedPreferencesUtil.getInstance(this).getStartLevelTm(mStringMtype);
        loadLevel();
    }

    private void showNoTiliFloat() {
        // objects[0] carries the chosen action as an Integer: 0 plays a rewarded ad, 1 or 2 goes
        // to the VIP purchase, and any other value does nothing.
        FloatShowUtil.showNoTiliFloat(this, mFrameFloat, mStringTiliScene, true, false, mIntLevelCnt, new IOnBtnClick() {
            // Per-overlay flag that blocks a second ad while one is playing; it is reset on both
            // success and failure.
            private boolean isShowAd;

            @Override
            public void onClick(Object... objects) {
                // Null or empty arguments are ignored.
                if (objects == null || objects.length <= 0) {
                    return;
                }
                // A non-Integer first argument would throw ClassCastException here.
                int type = (int) objects[0];
                if (type == 0) {
                    //看广告
                    if (isShowAd) {
                        return;
                    }
                    isShowAd = true;
                    AdPlayUtil.getInstance(LevelModeActivity.this).playJlAd(LevelModeActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            // Order on success: count the ad, close the overlay, call clearTili
                            // for the scene, then load the next level.
                            TiLiUtil.addAdTimes(LevelModeActivity.this, mStringTiliScene);
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                            TiLiUtil.clearTili(LevelModeActivity.this, mStringTiliScene);
                            loadLevel();
                            isShowAd = false;
                            if (adSuccessBean != null) {
                                // The action tag is "tili_" plus the scene, for example
                                // "tili_tl_kjlx".
                                GameActionUpLoadUtil.submitAdAction(LevelModeActivity.this, "tili_" + mStringTiliScene, adSuccessBean.getType(), adSuccessBean.getCodeid(), adSuccessBean.getClickCnt());
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            isShowAd = false;
                            // The toast shows only when the error bean is present and its code is
                            // not -1.
                            if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }

                        @Override
                        public void playShow(AdShowBean adShowBean) {

                        }
                    });
                } else if (type == 1 || type == 2) {
                    // After payment, the overlay closes and the next level loads; stamina is not
                    // touched on this path.
                    setmRunnableAfterBuyVip(new Runnable() {
                        @Override
                        public void run() {
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                            loadLevel();
                        }
                    });
                    goBuyVip();
                }
            }
        });
    }

    private void loadLevel() {
        // The increment comes first, so the shown level is always one more than the last stored
        // one.
        mIntLevelCnt++;
        //上次没做完的题只恢复一次
        if (!TextUtils.isEmpty(mStringLastLevel)) {
            // A restored question is shown as saved, with the tmType it was stored with; getTiMu
            // is not called.
            mCurrentTiMuBean = mGson.fromJson(mStringLastLevel, TiMuBean.class);
            mStringLastLevel = "";
        } else {
            mCurrentTiMuBean = getTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType(mStringMtype);
            // The new question is stored as JSON before it is shown, so leaving mid-level resumes
            // the same question on the next start.
            SharedPreferencesUtil.getInstance(this).setStartLevelTm(mStringMtype, mGson.toJson(mCurrentTiMuBean));
        }
        showLevel(mCurrentTiMuBean, mIntLevelCnt);
    }

    private void addErrorTable(final TiMuBean tiMuBean) {
        // The wrong-question insert runs on a pool thread, off the main thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(LevelModeActivity.this).insertCtb(mStringMtype, tiMuBean);
            }
        });
    }

    private void addCnt() {
        if (mCurrentTiMuBean == null) {
            return;
        }
        // The count is updated only when LevelUtil.canAddLevelCnt accepts this mtype and the
        // current question's JSON; the update runs on a pool thread.
        if (LevelUtil.canAddLevelCnt(this, mStringMtype, mGson.toJson(mCurrentTiMuBean))) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    DbService.getInstance(LevelModeActivity.this).updataCount(mStringMtype);
                }
            });
        }
    }

    /**
     * Callers set mRunnableAfterBuyVip before calling this, because onActivityResult is where that
     * step runs.
     */
    protected void goBuyVip() {
        ClickBean clickBean = new ClickBean();
        clickBean.setMethod("czVip");
        ClickUtil.click(this, clickBean);
    }

    protected CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            // Repeat taps caught by mAntiShake are dropped before dispatch.
            if (mAntiShake.check(view)) {
                return;
            }
            onPageViewClick(view);
        }
    };

    /**
     * Hook that subclasses override for their own ids, passing other ids here; only the back
     * button is handled.
     */
    protected void onPageViewClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void finish() {
        // After super.finish, this drops the pending next-level step and releases the view,
        // TiMuUtil and SoundPoolUtil, so no queued step loads a level on a closing screen.
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        releaseLevelView();
        TiMuUtil.getInstance().release();
        SoundPoolUtil.getInstance().release();
    }

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data does nothing, even when the result is OK.
        if (data == null) {
            return;
        }
        // The step runs only for request code 1 with RESULT_OK and paysuccess true; it is then
        // cleared, so it runs once.
        if (1 == requestCode && RESULT_OK == resultCode && data.getBooleanExtra("paysuccess", false)) {
            if (mRunnableAfterBuyVip != null) {
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
