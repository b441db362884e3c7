/*
 * Runs one round of mixed arithmetic questions drawn at random from three question types, each
 * shown in its own view, and tallies right and wrong answers until TOTAL_TM_CNT questions have
 * been answered. Once the first layout pass is done, showRandomView builds a question through
 * TiMuUtil, saves it as JSON in SharedPreferences under "gj_hhzc" and loads it into the one
 * matching view. All three views report answers to a single shared IOnLevelStatus, which updates
 * the counters, writes work to the database on pool threads and, after 1200 ms, loads the next
 * question or shows the finish panel. From that panel the player can start another round or open
 * CtbActivity, and actions gated by TiLiUtil.hasTili or UserAccountUtil.canUseVip are kept in
 * mRunnableAfterBuyVip until onActivityResult reports a successful payment.
 */
package com.lz.localgamecfkjlx.activity;

import android.app.Activity;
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
import com.lz.localgamecfkjlx.view.GaoJie3wChu2wView;
import com.lz.localgamecfkjlx.view.GaoJieMulView;
import com.lz.localgamecfkjlx.view.JinJieOneMulTwoView;

public class GaoJieHhzcActivity extends BaseActivity {

    private ImageView ivBack;

    private FrameLayout mFrameFloat;
    private TextView mTextRightCnt;
    private TextView mTextErrorCnt;
    private TextView mTextLevel;
    /**
     * mIntLevelCnt is the 1-based number of the question now on screen, because showRandomView
     * increments it before loading; the other two count answers in the current round and are shown
     * in the matching TextViews.
     */
    private int mIntRightCnt, mIntErrorCnt, mIntLevelCnt;
    /**
     * The last generated question, passed back into the TiMuUtil generators on each call and
     * serialized to JSON by addCnt; it is null until the first question is built.
     */
    private TiMuBean mCurrentTiMuBean;
    private GaoJieMulView mGaoJieMulView;
    private GaoJie3wChu2wView mGaoJie3wChu2wView;
    private JinJieOneMulTwoView mJinJieOneMulTwoView;
    /**
     * Pending action to run once after a successful payment result in onActivityResult; it is set
     * just before ClickUtil.click is called with method "czVip".
     */
    private Runnable mRunnableAfterBuyVip;

    /**
     * 总关卡
     */
    private int TOTAL_TM_CNT = 10;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Main-looper handler for the delayed next-question posts; finish clears its queue so nothing
     * queued runs after the screen closes.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gaojie_hhzc);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(mClickListener);

        mFrameFloat = findViewById(R.id.fl_float);

        TextView tvTotalCnt = findViewById(R.id.tv_total_cnt);
        tvTotalCnt.setText("/" + TOTAL_TM_CNT);
        mTextLevel = findViewById(R.id.tv_level_cnt);

        mTextRightCnt = findViewById(R.id.tv_right_cnt);
        mTextErrorCnt = findViewById(R.id.tv_error_cnt);

        TextView tvRightTxt = findViewById(R.id.tv_right_text);
        TextView tvErrorTxt = findViewById(R.id.tv_error_text);

        tvRightTxt.setVisibility(View.VISIBLE);
        tvErrorTxt.setVisibility(View.VISIBLE);

        mTextRightCnt.setVisibility(View.VISIBLE);
        mTextErrorCnt.setVisibility(View.VISIBLE);

        // One listener shared by all three question views, so whichever view is visible advances
        // the same counters and round.
        IOnLevelStatus iOnLevelStatus = new IOnLevelStatus() {
            @Override
            public void onLevelFailed(TiMuBean tiMuBean) {
                addCnt();
                // Only failed questions are written to the error table, and this happens on a pool
                // thread.
                addErrorTable(tiMuBean);
                mIntErrorCnt++;
                mTextErrorCnt.setText("" + mIntErrorCnt);

                // The check uses >= because mIntLevelCnt was already advanced when the current
                // question was shown: after question 10 is answered, 10 >= 10 opens the finish
                // panel instead of loading an eleventh question.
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

            @Override
            public void onLevelSuccess(TiMuBean tiMuBean) {
                addCnt();
                mIntRightCnt++;
                mTextRightCnt.setText("" + mIntRightCnt);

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

        mGaoJieMulView = findViewById(R.id.view_gaojie_mul);
        mGaoJieMulView.setmBooleanResumeLevelWhenError(false);
        mGaoJieMulView.setiOnLevelStatus(iOnLevelStatus);

        mGaoJie3wChu2wView = findViewById(R.id.view_gaojie_3w_chu_2w);
        mGaoJie3wChu2wView.setmBooleanResumeLevelWhenError(false);
        mGaoJie3wChu2wView.setiOnLevelStatus(iOnLevelStatus);

        mJinJieOneMulTwoView = findViewById(R.id.view_jinejie_one_mul_two);
        mJinJieOneMulTwoView.setmBooleanResumeLevelWhenError(false);
        mJinJieOneMulTwoView.setiOnLevelStatus(iOnLevelStatus);

        // Called once per round with the key "tl_gj_hhzc"; the restart path in showFinishFloat
        // calls it again for each new round.
        TiLiUtil.cutTili(this, "tl_gj_hhzc");

        mIntLevelCnt = 0;

        final FrameLayout flContent = findViewById(R.id.ll_content_page);
        // Defers the first question until the content container has been laid out; the listener
        // removes itself first so onGlobalLayout loads a question only once.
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
     * Advances the question number, picks a type at random, generates and persists the question,
     * then shows only the view for that type and loads the question into it.
     */
    private void showRandomView() {
        mIntLevelCnt++;

        String tmType;

        // Values 1 to 3 choose one of the three multiplication types, 4 chooses the "gj_3w_c_2w"
        // type, and any other value falls through to "jj_1x2".
        int randomInt = RandomUtils.getRandom(1, 5);

        // Operand bounds default to 100..999; a coin flip raises them to 1000..9999 for the
        // multiplication types or lowers them to 10..99 for "jj_1x2", and the "gj_3w_c_2w"
        // generator takes no bounds.
        int tiMuLower = 100;
        int tiMuUpper = 999;
        if (randomInt == 1 || randomInt == 2 || randomInt == 3) {
            boolean threeDigits = RandomUtils.isRandom();
            if (!threeDigits) {
                tiMuLower = 1000;
                tiMuUpper = 9999;
            }

            if (randomInt == 1) {
                tmType = "gj_1w_x_3w";
            } else if (randomInt == 2) {
                tmType = "gj_11_x_any";
            } else {
                tmType = "gj_m5_x_n5";
            }

            mCurrentTiMuBean = TiMuUtil.getInstance().getGaoJieMulTiMu(tmType, mCurrentTiMuBean, tiMuLower, tiMuUpper);

            // The type is stamped on the bean before it is saved, so the stored JSON and the later
            // addCnt check both carry it.
            mCurrentTiMuBean.setTmType(tmType);

            // Overwrites the saved start question for "gj_hhzc" every time a new question is
            // built; the other two branches do the same.
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("gj_hhzc", mGson.toJson(mCurrentTiMuBean));
        } else if (randomInt == 4) {
            mCurrentTiMuBean = TiMuUtil.getInstance().getGaoJie3wChu2wTiMu(mCurrentTiMuBean);
            tmType = "gj_3w_c_2w";

            mCurrentTiMuBean.setTmType(tmType);
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("gj_hhzc", mGson.toJson(mCurrentTiMuBean));
        } else {
            boolean jiujiu = RandomUtils.isRandom();
            if (jiujiu) {
                tiMuUpper = 99;
                tiMuLower = 10;
            }

            mCurrentTiMuBean = TiMuUtil.getInstance().getJinJieOneMulTwoTiMu(mCurrentTiMuBean, tiMuLower, tiMuUpper);

            tmType = "jj_1x2";

            mCurrentTiMuBean.setTmType(tmType);
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("gj_hhzc", mGson.toJson(mCurrentTiMuBean));
        }

        mTextLevel.setText("" + mIntLevelCnt);

        // Exactly one of the three views is made visible, and only that one receives loadLevel
        // with the current question and its number.
        if ("gj_1w_x_3w".equals(tmType) || "gj_11_x_any".equals(tmType) || "gj_m5_x_n5".equals(tmType)) {
            mGaoJieMulView.setVisibility(View.VISIBLE);
            mGaoJie3wChu2wView.setVisibility(View.GONE);
            mJinJieOneMulTwoView.setVisibility(View.GONE);
            mGaoJieMulView.loadLevel(mCurrentTiMuBean, mIntLevelCnt);
        } else if ("gj_3w_c_2w".equals(tmType)) {
            mGaoJieMulView.setVisibility(View.GONE);
            mGaoJie3wChu2wView.setVisibility(View.VISIBLE);
            mJinJieOneMulTwoView.setVisibility(View.GONE);
            mGaoJie3wChu2wView.loadLevel(mCurrentTiMuBean, mIntLevelCnt);
        } else if ("jj_1x2".equals(tmType)) {
            mGaoJieMulView.setVisibility(View.GONE);
            mGaoJie3wChu2wView.setVisibility(View.GONE);
            mJinJieOneMulTwoView.setVisibility(View.VISIBLE);
            mJinJieOneMulTwoView.loadLevel(mCurrentTiMuBean, mIntLevelCnt);
        }
    }

    private void onPageViewClick(View view) {
        // mAntiShake.check returning true means the tap is ignored.
        if (mAntiShake.check(view)) {
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();

        }
    }

    /**
     * Inserts the failed question into the error table for "gj_hhzc" on a pool thread, keeping the
     * database write off the UI thread.
     */
    private void addErrorTable(TiMuBean bean) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(GaoJieHhzcActivity.this).insertCtb("gj_hhzc", bean);
            }
        });
    }

    /**
     * Does nothing when no question exists yet or when LevelUtil.canAddLevelCnt rejects this
     * question's JSON; otherwise it bumps the stored count for "gj_hhzc" on a pool thread.
     */
    private void addCnt() {
        if (mCurrentTiMuBean == null) {
            return;
        }

        String tiMuJson = mGson.toJson(mCurrentTiMuBean);
        boolean canAddLevelCnt = LevelUtil.canAddLevelCnt(this, "gj_hhzc", tiMuJson);
        if (!canAddLevelCnt) {
            return;
        }

        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(GaoJieHhzcActivity.this).updataCount("gj_hhzc");
            }
        });

    }

    /**
     * Shows the round summary with the right and wrong counts; the button callback acts on index 0
     * (start another round) and index 3 (open the error book) and ignores other indexes.
     */
    private void showFinishFloat() {

        FloatShowUtil.showZcFinishFloat(this, mFrameFloat, mIntRightCnt, mIntErrorCnt, new IOnBtnClick() {

            // Restarts the round: calls cutTili again, zeroes all counters and labels, loads a new
            // question (which moves the level count from 0 to 1) and then hides and empties the
            // finish panel.
            private Runnable againRunnable = new Runnable() {
                @Override
                public void run() {
                    TiLiUtil.cutTili(GaoJieHhzcActivity.this, "tl_gj_hhzc");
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
            public void onClick(Object... arg) {
                // arg[0] is the button index; for index 0, arg[1] is expected to be the
                // FrameLayout that hosts the follow-up panel.
                if (arg != null && arg.length > 0) {
                    int index = (int) arg[0];
                    if (index == 0) {
                        boolean hasTili = TiLiUtil.hasTili(GaoJieHhzcActivity.this, "tl_gj_hhzc");
                        if (!hasTili) {
                            final FrameLayout flFloat = (FrameLayout) arg[1];
                            // When TiLiUtil.hasTili is false, the restart is deferred until
                            // payment succeeds; it then calls clearTili, closes this panel and
                            // runs the same restart.
                            FloatShowUtil.showNoTiliFloatVip(GaoJieHhzcActivity.this, flFloat, false, new IOnBtnClick() {
                                @Override
                                public void onClick(Object... arg) {
                                    setmRunnableAfterBuyVip(new Runnable() {
                                        @Override
                                        public void run() {
                                            TiLiUtil.clearTili(GaoJieHhzcActivity.this, "tl_gj_hhzc");
                                            flFloat.setVisibility(View.GONE);
                                            flFloat.removeAllViews();

                                            againRunnable.run();
                                        }
                                    });

                                    ClickBean clickBean = new ClickBean();
                                    clickBean.setMethod("czVip");
                                    ClickUtil.click(GaoJieHhzcActivity.this, clickBean);
                                }
                            });

                        } else {
                            againRunnable.run();
                        }

                    } else if (index == 3) {
                        // VIP users go straight to the error book filtered by "gj_hhzc"; others
                        // get the same navigation deferred until payment succeeds.
                        if (UserAccountUtil.canUseVip(GaoJieHhzcActivity.this)) {
                            Intent intent = new Intent(GaoJieHhzcActivity.this, CtbActivity.class);
                            intent.putExtra("go_mtype", "gj_hhzc");
                            startActivity(intent);
                        } else {
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(GaoJieHhzcActivity.this, CtbActivity.class);
                                    intent.putExtra("go_mtype", "gj_hhzc");
                                    startActivity(intent);

                                    // The optional second argument is run after navigating only
                                    // when it is a Runnable.
                                    if (arg.length >= 2 && arg[1] instanceof Runnable) {
                                        ((Runnable) arg[1]).run();
                                    }
                                }
                            });

                            ClickBean clickBean = new ClickBean();
                            clickBean.setMethod("czVip");
                            ClickUtil.click(GaoJieHhzcActivity.this, clickBean);
                        }
                    }
                }
            }
        });

    }

    /**
     * Clears queued handler posts so a pending 1200 ms callback cannot load a question or open the
     * finish panel after closing, then releases the three views and the shared sound pool.
     */
    @Override
    public void finish() {
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        mGaoJieMulView.release();
        mGaoJie3wChu2wView.release();
        mJinJieOneMulTwoView.release();

        SoundPoolUtil.getInstance().release();
    }

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    /**
     * The pending action runs only for request code 1 with RESULT_OK, non-null data and
     * "paysuccess" true, and it is nulled afterwards so a later result cannot run it again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        if (1 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                boolean paysuccess = data.getBooleanExtra("paysuccess", false);
                if (paysuccess) {
                    if (mRunnableAfterBuyVip != null) {
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip = null;
                    }
                }
            }
        }
    }

}
