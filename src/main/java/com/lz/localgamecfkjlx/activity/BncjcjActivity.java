/*
 * Drives a run of generated puzzle levels in a BncjcjView, storing progress under the "bncjcj"
 * keys. At start-up initView registers the win and fail callbacks, reads the saved level number
 * and any half-finished question, and calls loadLevel. That call resumes the stored question once,
 * or otherwise gets a new one from TiMuUtil and saves its JSON first. After a win the level number
 * is saved, the stored question is cleared, and 1200 ms later the "tl_bncjcj" TiLiUtil allowance
 * is charged; if it runs out, a float offers a rewarded ad or a VIP purchase, and both routes end
 * in loadLevel.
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

public class BncjcjActivity extends BaseActivity {

    /**
     * Saved JSON of a question left unfinished; loadLevel consumes it on its first call and then
     * sets it empty.
     */
    private String mStringLastLevel;
    /**
     * Counter behind the displayed level number; with a saved level of 7, loadLevel raises it to 8
     * for the first question and a win stores 8.
     */
    private int mIntLevelCnt;
    /**
     * Container that shows the out-of-allowance float; the float is hidden and cleared before a
     * level loads from either of its buttons.
     */
    private FrameLayout mFrameFloat;
    /**
     * Pending action that continues play once a VIP purchase succeeds; it is set from the float
     * and run at most once in onActivityResult.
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
     * Posts to the main thread so the delayed step after a win can update views; finish drops
     * everything queued on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode is set before setContentView.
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
        // These callbacks are attached before the first loadLevel so even the first question
        // reports back.
        mBncjcjView.setiOnLevelStatus(new IOnLevelStatus() {
            @Override
            public void onLevelFailed(final TiMuBean tiMuBean) {
                // Wins and failures both pass through addCnt; failures also store the question
                // through DbService.
                addCnt();
                addErrorTable(tiMuBean);
            }

            @Override
            public void onLevelSuccess(final TiMuBean tiMuBean) {
                addCnt();
                // The completed number is stored before the saved question is blanked, so a
                // restart continues with the next level and a new question.
                LevelUtil.setLevel(BncjcjActivity.this, "bncjcj", mIntLevelCnt);
                SharedPreferencesUtil.getInstance(BncjcjActivity.this).setStartLevelTm("bncjcj", "");

                // After the 1200 ms pause the solved board has been visible briefly before the
                // allowance is charged.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //消耗体力
                        TiLiUtil.cutTili(BncjcjActivity.this, "tl_bncjcj");
                        // The allowance is charged first and checked second, so a level that uses
                        // the last unit leads straight to the float.
                        if (TiLiUtil.hasTili(BncjcjActivity.this, "tl_bncjcj")) {
                            loadLevel();
                        } else {
                            // The float reports the tapped button as objects[0]: 0 starts a
                            // rewarded ad, 1 or 2 go to the VIP purchase, and other values are
                            // ignored.
                            FloatShowUtil.showNoTiliFloat(BncjcjActivity.this, mFrameFloat, "tl_bncjcj", true, false, mIntLevelCnt, new IOnBtnClick() {
                                // Blocks a second ad while one is already playing; cleared on
                                // success and on failure so the button works again.
                                private boolean isShowAd;

                                @Override
                                public void onClick(Object... objects) {
                                    // Calls without arguments are ignored; a non-null first
                                    // argument that is not an Integer would make the cast throw.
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
                                            // A completed ad adds allowance, removes the float,
                                            // clears the flag and loads a level before the ad
                                            // details are uploaded.
                                            AdPlayUtil.getInstance(BncjcjActivity.this).playJlAd(BncjcjActivity.this, new AdPlayUtil.AdPlayStatus() {
                                                @Override
                                                public void playSuccess(AdSuccessBean playAdInfo) {
                                                    //内容添加体力
                                                    TiLiUtil.addAdTimes(BncjcjActivity.this, "tl_bncjcj");
                                                    //移除浮层
                                                    mFrameFloat.setVisibility(View.GONE);
                                                    mFrameFloat.removeAllViews();
                                                    //清除当前体力不足判断标识
                                                    TiLiUtil.clearTili(BncjcjActivity.this, "tl_bncjcj");
                                                    //加载关卡
                                                    loadLevel();

                                                    isShowAd = false;
                                                    //添加日志
                                                    if (null != playAdInfo) {
                                                        // The upload uses the "tili_tl_bncjcj" key with the
                                                        // ad's code id, type and click count, and is skipped
                                                        // for a null result.
                                                        String adId = playAdInfo.getCodeid();
                                                        String adType = playAdInfo.getType();
                                                        int clickCnt = playAdInfo.getClickCnt();
                                                        GameActionUpLoadUtil.submitAdAction(BncjcjActivity.this, "tili_tl_bncjcj", adType, adId, clickCnt);
                                                    }
                                                }

                                                @Override
                                                public void playFailed(AdErrorBean adErrorBean) {
                                                    isShowAd = false;
                                                    // A failure shows a toast only when a non-null error
                                                    // bean carries a code other than -1.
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
                                            // The resume action is set before the purchase click
                                            // is dispatched, so it is ready when the result
                                            // returns.
                                            ClickBean clickBean = new ClickBean();
                                            clickBean.setMethod("czVip");
                                            ClickUtil.click(BncjcjActivity.this, clickBean);
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }, 1200);

            }
        });
        // Both values are loaded before the first loadLevel, which raises the number and uses up
        // the saved JSON.
        mIntLevelCnt = LevelUtil.getLevel(this, "bncjcj");
        mStringLastLevel = SharedPreferencesUtil.getInstance(this).getStartLevelTm("bncjcj");
        loadLevel();
    }

    private void loadLevel() {
        // Raised before choosing the question, so a resumed question is labelled with the saved
        // number plus one.
        mIntLevelCnt++;
        if (!TextUtils.isEmpty(mStringLastLevel)) {
            mCurrentTiMuBean = mGson.fromJson(mStringLastLevel, TiMuBean.class);
            // Blanked after one use so that following levels are generated rather than resumed
            // again.
            mStringLastLevel = "";
        } else {
            // TiMuUtil gets the previous question, null on the first pass; the new one is tagged
            // "bncjcj" and saved at once so quitting mid-level brings it back.
            mCurrentTiMuBean = TiMuUtil.getInstance().getBncjcjTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("bncjcj");
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("bncjcj", mGson.toJson(mCurrentTiMuBean));
        }
        mBncjcjView.loadLevel(mCurrentTiMuBean, mIntLevelCnt);
    }

    private void addErrorTable(final TiMuBean
                                       currentTiMuBean) {
        // The database insert runs on the thread pool, using the failed question captured as a
        // final parameter.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(BncjcjActivity.this).insertCtb("bncjcj", currentTiMuBean);
            }
        });
    }

    /**
     * Raises the database count only if a question is loaded and LevelUtil.canAddLevelCnt allows
     * this key and question JSON; the update runs in the background.
     */
    private void addCnt() {
        if (null != mCurrentTiMuBean) {
            if (LevelUtil.canAddLevelCnt(BncjcjActivity.this, "bncjcj", mGson.toJson(mCurrentTiMuBean))) {
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        DbService.getInstance(BncjcjActivity.this).updataCount("bncjcj");
                    }
                });
            }
        }
    }

    /**
     * 页面点击事件
     */
    private void onPageViewClick(View v) {
        // A click that mAntiShake.check flags is ignored; the back button is the only view
        // handled, and it closes the screen.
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
        // Clearing the queue keeps a pending loadLevel or float from running once the screen is
        // finishing.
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
        // The resume action runs only for request code 1 with RESULT_OK and a "paysuccess" extra
        // of true.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (paysuccess) {
                //购买成功
                if (null != mRunnableAfterBuyVip) {
                    mRunnableAfterBuyVip.run();
                    // Dropped after running so the same action never runs twice.
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
