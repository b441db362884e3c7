/*
 * Runs a ten-question mixed round: each question is picked at random among the "fjlx", "bncjcj"
 * and "cflx" types and shown in the matching one of three views, which share one result listener.
 * Every answer, right or wrong, updates the right or error counter. After 1200 ms on the
 * main-thread Handler, it then shows either the next question or, once ten have been asked, the
 * round's finish float. The finish float offers a replay, gated by TiLiUtil.hasTili, and a path to
 * CtbActivity, gated by UserAccountUtil.canUseVip. When either needs a VIP purchase, a stored
 * Runnable resumes it from onActivityResult.
 */
package com.lz.localgamecfkjlx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.ClickBean;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.interfac.IOnBtnClick;
import com.lz.localgamecfkjlx.interfac.IOnLevelStatus;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.ClickUtil;
import com.lz.localgamecfkjlx.utils.FloatShowUtil;
import com.lz.localgamecfkjlx.utils.LevelUtil;
import com.lz.localgamecfkjlx.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjlx.utils.RandomUtils;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjlx.utils.ThreadPoolUtils;
import com.lz.localgamecfkjlx.utils.TiLiUtil;
import com.lz.localgamecfkjlx.utils.TiMuUtil;
import com.lz.localgamecfkjlx.utils.UserAccountUtil;
import com.lz.localgamecfkjlx.utils.db.DbService;
import com.lz.localgamecfkjlx.view.BncjcjView;
import com.lz.localgamecfkjlx.view.CflxView;
import com.lz.localgamecfkjlx.view.FjlxView;

public class CfzcActivity extends BaseActivity {

    private BncjcjView mBncjcjView;
    private CflxView mCflxView;
    private FjlxView mFjlxView;

    /**
     * Last question drawn. It is passed back to TiMuUtil when the next one is drawn and serialized
     * by addCnt.
     */
    private TiMuBean mCurrentTiMuBean;

    /**
     * Number of questions shown in this round. showRandomView adds one before showing, so it
     * equals the current question's position, 1 to 10.
     */
    private int mIntLevelCnt;
    private FrameLayout mFrameFloat;
    private TextView mTextLevel;
    private TextView mTextRightCnt;
    private TextView mTextErrorCnt;

    /**
     * Right and wrong answers in the round. They are shown live, passed to the finish float and
     * reset to 0 on replay.
     */
    private int mIntRightCnt;
    private int mIntErrorCnt;
    /**
     * Questions per round; it drives the "/10" label and the end-of-round check.
     */
    private int TOTAL_TM_CNT = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cfzc);
        initView();

    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);

        TextView tvTotalCnt = findViewById(R.id.tv_total_cnt);
        tvTotalCnt.setText("/" + TOTAL_TM_CNT);

        mTextLevel = findViewById(R.id.tv_level_cnt);
        mTextRightCnt = findViewById(R.id.tv_right_cnt);
        mTextErrorCnt = findViewById(R.id.tv_error_cnt);
        TextView tvRightText = findViewById(R.id.tv_right_text);
        TextView tvErrorText = findViewById(R.id.tv_error_text);

        // These four labels are made visible here so the round shows its running counts.
        tvRightText.setVisibility(View.VISIBLE);
        tvErrorText.setVisibility(View.VISIBLE);
        mTextRightCnt.setVisibility(View.VISIBLE);
        mTextErrorCnt.setVisibility(View.VISIBLE);

        // One listener serves all three views, so counting and advancing work the same whichever
        // type is showing.
        IOnLevelStatus iOnLevelStatus = new IOnLevelStatus() {
            @Override
            public void onLevelSuccess(TiMuBean tiMuBean) {
                addCnt();
                mIntRightCnt++;
                mTextRightCnt.setText(mIntRightCnt + "");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: after the tenth answer mIntLevelCnt is 10, which is not below
                        // TOTAL_TM_CNT, so the finish float opens instead of an eleventh question.
                        if (mIntLevelCnt >= TOTAL_TM_CNT) {
                            showFinishFloat();
                        } else {
                            showRandomView();
                        }
                    }
                }, 1200);
            }

            @Override
            public void onLevelFailed(TiMuBean tiMuBean) {
                addCnt();
                // Unlike a right answer, a wrong one also stores the question in the error table;
                // both paths advance after the same delay.
                addErrorTable(tiMuBean);
                mIntErrorCnt++;
                mTextErrorCnt.setText(mIntErrorCnt + "");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIntLevelCnt >= TOTAL_TM_CNT) {
                            showFinishFloat();
                        } else {
                            showRandomView();
                        }
                    }
                }, 1200);
            }
        };

        // Each view gets the same setup: title hidden, setmBooleanResumeLevelWhenError(false), and
        // the shared listener.
        mFjlxView = findViewById(R.id.view_fjlx);
        mFjlxView.hideTitle();
        mFjlxView.setmBooleanResumeLevelWhenError(false);
        mFjlxView.setiOnLevelStatus(iOnLevelStatus);

        mCflxView = findViewById(R.id.view_cflx);
        mCflxView.hideTitle();
        mCflxView.setmBooleanResumeLevelWhenError(false);
        mCflxView.setiOnLevelStatus(iOnLevelStatus);

        mBncjcjView = findViewById(R.id.view_bncjcj);
        mBncjcjView.hideTitle();
        mBncjcjView.setmBooleanResumeLevelWhenError(false);
        mBncjcjView.setiOnLevelStatus(iOnLevelStatus);
        // cutTili for "tl_cfzc" runs once per round: here for the first round and in againRunnable
        // for each replay.
        TiLiUtil.cutTili(this, "tl_cfzc");


        // Zero here means the first showRandomView call shows question 1.
        mIntLevelCnt = 0;

        FrameLayout flContent = findViewById(R.id.ll_content_page);
        // The first question waits until the content frame has been laid out. Removing the
        // listener on its first call stops later layout passes from drawing extra questions.
        flContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                flContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showRandomView();
            }
        });

        ScreenUtils.fitFullScreen(findViewById(R.id.ll_titl_fit_screen_area));


    }


    /**
     * Created with the activity, so it exists before any delayed step is posted from the listener.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Picks a type, draws a question of that type from TiMuUtil (passing the previous one), tags
     * it and saves its JSON under the "cfzc" key. It then updates the question number, shows only
     * the matching view and loads the question into it.
     */
    private void showRandomView() {
        mIntLevelCnt++;
        // 0 selects "fjlx", 1 selects "bncjcj", and any other value falls through to "cflx".
        int random = RandomUtils.getRandom(0, 2);
        if (random == 0) {
            mCurrentTiMuBean = TiMuUtil.getInstance().getFjlxTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("fjlx");
            SharedPreferencesUtil.getInstance(CfzcActivity.this).setStartLevelTm("cfzc", mGson.toJson(mCurrentTiMuBean));
        } else if (random == 1) {
            mCurrentTiMuBean = TiMuUtil.getInstance().getBncjcjTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("bncjcj");
            SharedPreferencesUtil.getInstance(CfzcActivity.this).setStartLevelTm("cfzc", mGson.toJson(mCurrentTiMuBean));
        } else {
            mCurrentTiMuBean = TiMuUtil.getInstance().getCflxTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("cflx");
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("cfzc", mGson.toJson(mCurrentTiMuBean));
        }

        mTextLevel.setText(mIntLevelCnt+"");

        // Any tag other than "cflx" or "bncjcj" goes to the fjlx view.
        String tmType = mCurrentTiMuBean.getTmType();
        if ("cflx".equals(tmType)) {
            // The other two views are hidden so that only the matching one is visible.
            mFjlxView.setVisibility(View.GONE);
            mBncjcjView.setVisibility(View.GONE);
            mCflxView.setVisibility(View.VISIBLE);

            mCflxView.loadLevel(mCurrentTiMuBean, mIntLevelCnt);
        } else if ("bncjcj".equals(tmType)) {
            mFjlxView.setVisibility(View.GONE);
            mCflxView.setVisibility(View.GONE);
            mBncjcjView.setVisibility(View.VISIBLE);

            mBncjcjView.loadLevel(mCurrentTiMuBean, mIntLevelCnt);

        } else {
            mCflxView.setVisibility(View.GONE);
            mBncjcjView.setVisibility(View.GONE);
            mFjlxView.setVisibility(View.VISIBLE);
            mFjlxView.loadLevel(mCurrentTiMuBean, mIntLevelCnt);
        }

    }


    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private void onPageViewClick(View view) {
        // Taps that mAntiShake.check rejects are dropped, so a quick double tap on back does not
        // act twice.
        if (mAntiShake.check(view)) {
            return;
        }
        if (view.getId() == R.id.iv_back) {
            finish();
        }

    }


    private void addErrorTable(TiMuBean tiMuBean) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the thread pool so the database insert does not block the UI thread.
                DbService.getInstance(CfzcActivity.this).insertCtb("cfzc", tiMuBean);
            }
        });
    }

    private void addCnt() {
        // Without a question there is nothing to count.
        if (mCurrentTiMuBean == null) {
            return;
        }
        // The "cfzc" counter in the database goes up only when LevelUtil.canAddLevelCnt accepts
        // the current question's JSON.
        if (LevelUtil.canAddLevelCnt(this, "cfzc", mGson.toJson(mCurrentTiMuBean))) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    DbService.getInstance(CfzcActivity.this).updataCount("cfzc");
                }
            });
        }

    }

    private void showFinishFloat() {
        FloatShowUtil.showZcFinishFloat(this, mFrameFloat, mIntRightCnt, mIntErrorCnt, new IOnBtnClick() {
            // Shared replay step: it calls cutTili, resets the three counters and labels, and
            // shows a new first question, then hides and empties the finish float. After
            // showRandomView, mIntLevelCnt is 1, matching the "1" label.
            private Runnable againRunnable = new Runnable() {
                @Override
                public void run() {
                    TiLiUtil.cutTili(CfzcActivity.this, "tl_cfzc");
                    mIntRightCnt = 0;
                    mIntErrorCnt = 0;
                    mIntLevelCnt = 0;
                    mTextLevel.setText("1");
                    mTextErrorCnt.setText("0");
                    mTextRightCnt.setText("0");
                    showRandomView();
                    mFrameFloat.setVisibility(View.GONE);
                    mFrameFloat.removeAllViews();
                }
            };

            @Override
            public void onClick(Object... objects) {
                if (objects != null && objects.length > 0) {
                    int type = (int) objects[0];
                    // Type 0 is a replay and type 3 leads to CtbActivity with go_mtype "cfzc"; any
                    // other type does nothing.
                    if (type == 0) {
                        //重玩
                        if (TiLiUtil.hasTili(CfzcActivity.this, "tl_cfzc")) {
                            againRunnable.run();
                        } else {
                            FrameLayout flFloat = (FrameLayout) objects[1];
                            FloatShowUtil.showNoTiliFloatVip(CfzcActivity.this, flFloat, false, new IOnBtnClick() {
                                @Override
                                public void onClick(Object... objects) {
                                    // After a successful purchase, the stored step clears the
                                    // "tl_cfzc" value, closes the nested float and replays.
                                    setmRunnableAfterBuyVip(new Runnable() {
                                        @Override
                                        public void run() {
                                            TiLiUtil.clearTili(CfzcActivity.this, "tl_cfzc");
                                            flFloat.setVisibility(View.GONE);
                                            flFloat.removeAllViews();
                                            againRunnable.run();
                                        }
                                    });
                                    ClickBean clickBean = new ClickBean();
                                    clickBean.setMethod("czVip");
                                    ClickUtil.click(CfzcActivity.this, clickBean);
                                }
                            });
                        }
                    } else if (type == 3) {
                        // Users for whom canUseVip is true go straight to CtbActivity. Others buy
                        // VIP first and are sent there from onActivityResult.
                        if (UserAccountUtil.canUseVip(CfzcActivity.this)) {
                            Intent intent = new Intent(CfzcActivity.this, CtbActivity.class);
                            intent.putExtra("go_mtype", "cfzc");
                            startActivity(intent);
                        } else {
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(CfzcActivity.this, CtbActivity.class);
                                    intent.putExtra("go_mtype", "cfzc");
                                    startActivity(intent);
                                    // When the float supplied a Runnable as its second argument,
                                    // that Runnable runs after CtbActivity is started; a shorter
                                    // array or another type skips it.
                                    if (objects.length >= 2) {
                                        if (objects[1] instanceof Runnable) {
                                            Runnable runnable = (Runnable) objects[1];
                                            runnable.run();
                                        }
                                    }
                                }
                            });
                            ClickBean clickBean = new ClickBean();
                            clickBean.setMethod("czVip");
                            ClickUtil.click(CfzcActivity.this, clickBean);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        // Pending callbacks are removed so that a scheduled question or finish float does not run
        // after closing; then the three views and the sound pool are released.
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        mFjlxView.release();
        mCflxView.release();
        mBncjcjView.release();
        SoundPoolUtil.getInstance().release();
    }

    /**
     * Purchase continuation. Each new purchase request overwrites it, and it is cleared after it
     * runs.
     */
    private Runnable mRunnableAfterBuyVip;

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without an Intent there is no "paysuccess" flag to read.
        if (data == null) {
            return;
        }

        if (1 == requestCode) {
            // -1 is Activity.RESULT_OK. With request code 1 and a true "paysuccess" extra, the
            // stored Runnable runs once and is then cleared.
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
