/*
 * Runs a single-mode quiz screen for the "cflx" question type: it loads one question at a time
 * into a CflxView and reacts to the view's success and failure callbacks. The level number comes
 * from LevelUtil and goes up by one in loadLevel. The current question is saved as JSON in
 * SharedPreferences so a reopened screen resumes it, and that saved value is cleared once the
 * question is answered correctly. After a correct answer, a delayed step on the main-thread
 * Handler either loads the next question or shows a float offering an ad or a VIP purchase. A
 * purchase is finished by onActivityResult running a stored Runnable.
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
import com.lz.localgamecfkjlx.view.CflxView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.util.List;

public class CflxActivity extends BaseActivity {


    private FrameLayout mFrameFloat;
    private CflxView mCflxView;
    /**
     * Question currently shown. It is passed to TiMuUtil when the next one is drawn and serialized
     * in addCnt, so it is null only until the first loadLevel.
     */
    private TiMuBean mCurrentTiMuBean;

    /**
     * JSON of a question saved by an earlier session, read once in initView. loadLevel consumes it
     * and empties it, so only the first load resumes it.
     */
    private String mStringLastLevel;
    /**
     * Level number. It starts at the stored level, and loadLevel adds one before each question, so
     * the view gets the stored value plus the number of questions loaded since.
     */
    private int mIntLevelCnt;
    private List<TiMuBean> mListCtbDatas;
    /**
     * Bound to the main looper so delayed steps touch views on the UI thread; finish removes every
     * pending callback on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cflx);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        mCflxView = findViewById(R.id.view_cflx);
        // The listener is attached before the first loadLevel call below, so the first question's
        // result already reaches this activity.
        mCflxView.setiOnLevelStatus(new IOnLevelStatus() {
            @Override
            public void onLevelSuccess(TiMuBean tiMuBean) {
                addCnt();
                // Example: a stored level of 4 becomes 5 in loadLevel, and a correct answer then
                // writes 5, so the next launch shows level 6.
                LevelUtil.setLevel(CflxActivity.this, "cflx", mIntLevelCnt);
                // Clearing the saved question means that a restart after a correct answer draws a
                // fresh question instead of resuming this one.
                SharedPreferencesUtil.getInstance(CflxActivity.this).setStartLevelTm("cflx", "");
                // The 1200 ms pause leaves the answered question on screen before the next step.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // cutTili runs first and hasTili is checked afterwards, so the check sees
                        // the value after this level's cut.
                        TiLiUtil.cutTili(CflxActivity.this, "tl_cflx");
                        if (TiLiUtil.hasTili(CflxActivity.this, "tl_cflx")) {
                            loadLevel();
                        } else {
                            FloatShowUtil.showNoTiliFloat(CflxActivity.this, mFrameFloat, "tl_cflx", true, false, mIntLevelCnt, new IOnBtnClick() {
                                // Set while an ad is in flight so that repeated taps start only
                                // one playback; both playSuccess and playFailed reset it.
                                private boolean isShowAd;

                                @Override
                                public void onClick(Object... objects) {
                                    if (objects != null && objects.length > 0) {
                                        int type = (int) objects[0];
                                        if (type == 0) {
                                            //看广告
                                            if (isShowAd) {
                                                return;
                                            } else {
                                                isShowAd = true;
                                            }
                                            AdPlayUtil.getInstance(CflxActivity.this).playJlAd(CflxActivity.this, new AdPlayUtil.AdPlayStatus() {


                                                @Override
                                                public void playSuccess(AdSuccessBean adSuccessBean) {
                                                    // The ad count is added and the "tl_cflx" value
                                                    // cleared, and the float is hidden and emptied
                                                    // before loadLevel so it does not cover the new
                                                    // question. The ad action is reported only when a
                                                    // success bean is present.
                                                    TiLiUtil.addAdTimes(CflxActivity.this, "tl_cflx");
                                                    mFrameFloat.setVisibility(View.GONE);
                                                    mFrameFloat.removeAllViews();
                                                    TiLiUtil.clearTili(CflxActivity.this, "tl_cflx");
                                                    loadLevel();
                                                    isShowAd = false;
                                                    if (adSuccessBean != null) {
                                                        String codeid = adSuccessBean.getCodeid();
                                                        String adType = adSuccessBean.getType();
                                                        int clickCnt = adSuccessBean.getClickCnt();
                                                        GameActionUpLoadUtil.submitAdAction(CflxActivity.this, "tili_tl_cflx", adType, codeid, clickCnt);
                                                    }
                                                }

                                                @Override
                                                public void playFailed(AdErrorBean adErrorBean) {
                                                    isShowAd = false;
                                                    // A null bean or an error code of -1 shows no toast;
                                                    // any other failure shows one.
                                                    if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                                        ToastUtils.showShortToast("广告加载失败");
                                                    }
                                                }


                                                @Override
                                                public void playShow(AdShowBean adShowBean) {

                                                }
                                            });
                                        } else if (type == 1 || type == 2) {
                                            // The Runnable is stored before the purchase click so
                                            // that onActivityResult can run it once payment
                                            // reports success.
                                            setmRunnableAfterBuyVip(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mFrameFloat.setVisibility(View.GONE);
                                                    mFrameFloat.removeAllViews();
                                                    loadLevel();
                                                }
                                            });
                                            ClickBean clickBean = new ClickBean();
                                            clickBean.setMethod("czVip");
                                            ClickUtil.click(CflxActivity.this, clickBean);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, 1200);

            }

            @Override
            public void onLevelFailed(TiMuBean tiMuBean) {
                addCnt();
                // A wrong answer only records counts and the error entry. No next question is
                // loaded here, and the saved question is kept.
                addErrorTable(tiMuBean);
            }
        });


        // Both values are read before the first loadLevel, which depends on them.
        mIntLevelCnt = LevelUtil.getLevel(this, "cflx");
        mStringLastLevel = SharedPreferencesUtil.getInstance(this).getStartLevelTm("cflx");
        loadLevel();
    }

    /**
     * Takes the resumed question when one is saved. Otherwise it asks TiMuUtil for a new one
     * (passing the previous question), tags it "cflx" and saves its JSON before handing it to the
     * view.
     */
    private void loadLevel() {

        mIntLevelCnt++;
        if (!TextUtils.isEmpty(mStringLastLevel)) {
            mCurrentTiMuBean = mGson.fromJson(mStringLastLevel, TiMuBean.class);
            mStringLastLevel = "";
        } else {
            mCurrentTiMuBean = TiMuUtil.getInstance().getCflxTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("cflx");
            SharedPreferencesUtil.getInstance(CflxActivity.this).setStartLevelTm("cflx", mGson.toJson(mCurrentTiMuBean));
        }

        mCflxView.loadLevel(mCurrentTiMuBean, mIntLevelCnt);

    }


    private void addErrorTable(TiMuBean tiMuBean) {
        // The database insert goes to the thread pool so the UI thread does not wait on it.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(CflxActivity.this).insertCtb("cflx", tiMuBean);
            }
        });
    }


    private void addCnt() {
        // Nothing is counted before the first question exists.
        if (mCurrentTiMuBean == null) {
            return;
        }
        // The database counter is updated only when LevelUtil.canAddLevelCnt accepts this
        // question's JSON for "cflx".
        if (LevelUtil.canAddLevelCnt(this, "cflx", mGson.toJson(mCurrentTiMuBean))) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    DbService.getInstance(CflxActivity.this).updataCount("cflx");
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

        // A true result from mAntiShake.check drops the click, so rapid repeated taps on back are
        // ignored.
        if (mAntiShake.check(view)) {
            return;
        }
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Pending delayed steps are removed so that a scheduled loadLevel cannot run after the
        // screen closes; then the view, question source and sound pool are released.
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);

        }
        mCflxView.release();
        TiMuUtil.getInstance().release();
        SoundPoolUtil.getInstance().release();
    }

    /**
     * Work to resume after a VIP purchase. It is set from the float handlers and consumed in
     * onActivityResult.
     */
    private Runnable mRunnableAfterBuyVip;

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent carries no payment flag, so nothing runs.
        if (data == null) {
            return;
        }

        if (1 == requestCode) {
            // -1 is Activity.RESULT_OK. With request code 1 and a true "paysuccess" extra, the
            // stored Runnable runs once and is then cleared so a later result cannot repeat it.
            if (-1 == resultCode) {
                boolean booleanExtra = data.getBooleanExtra("paysuccess", false);
                if (booleanExtra) {
                    if (mRunnableAfterBuyVip != null) {
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip = null;
                    }
                }
            }
        }
    }

}
