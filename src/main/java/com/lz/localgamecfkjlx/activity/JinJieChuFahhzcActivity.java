/*
 * Runs a session of randomly drawn questions, each shown in one of four embedded question views,
 * and counts right and wrong answers. The flow starts in initView. It wires one shared
 * IOnLevelStatus into all four views and then waits for the first layout before showRandomView
 * draws a question, saves it and shows the matching view. Each answer callback updates the
 * counters and may record the count or the wrong question in the database. After 1200 ms it either
 * draws the next question or opens the finish float once mIntLevelCnt reaches TOTAL_TM_CNT.
 * Actions that need VIP are held in mRunnableAfterBuyVip until onActivityResult reports a
 * successful payment.
 */
package com.lz.localgamecfkjlx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import com.lz.localgamecfkjlx.view.GaoJieChuYsView;
import com.lz.localgamecfkjlx.view.JinJieChuFaFjView;
import com.lz.localgamecfkjlx.view.JinJieChuFaLxView;

public class JinJieChuFahhzcActivity extends BaseActivity {

    private TextView mTextLevel, mTextRightCnt, mTextErrorCnt;
    /**
     * mIntLevelCnt counts the questions drawn so far and is incremented at the start of
     * showRandomView, so it equals the 1-based number of the question on screen; the right and
     * error counts change only in the answer callbacks.
     */
    private int mIntLevelCnt, mIntErrorCnt, mIntRightCnt;
    /**
     * This holds the question on screen. It is passed back into each TiMuUtil getter as the
     * previous question, and addCnt serializes it. It stays null until the first draw, and addCnt
     * does nothing while it is null.
     */
    private TiMuBean mCurrentTiMuBean;
    
    private FrameLayout mFrameFloat;
    private Handler mHandler;
    /**
     * This is the action to run after a VIP purchase. It is set just before the "czVip" click is
     * sent, run at most once by onActivityResult, and a later set replaces an earlier one that has
     * not run.
     */
    private Runnable mRunnableAfterBuyVip;
    private JinJieChuFaFjView mJinJieChuFaFjView;
    private JinJieChuFaLxView mJinJieChuFaLxView;
    private GaoJieChuYsView mGaoJieChuYsView;
    private BncjcjView mBncjcjView;
    /**
     * This is the session length. After each answer it is compared with mIntLevelCnt: with 10, the
     * tenth answer leads to the finish float rather than an eleventh question.
     */
    private int TOTAL_TM_CNT = 10;
    
    /**
     * All page clicks are routed to onPageViewClick, which also drops repeated clicks through
     * mAntiShake.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    public JinJieChuFahhzcActivity() {
        // The handler is bound to the main looper, so the delayed next-question runnables touch
        // views on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_jinjie_chufahhzc);
        initView();
    }


    private void initView() {

        ViewGroup llTitleFitScreenArea = findViewById(R.id.ll_titl_fit_screen_area);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);


        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this.mClickListener);

        mFrameFloat = findViewById(R.id.fl_float);

        TextView tvTotalCnt = findViewById(R.id.tv_total_cnt);
        // The total is shown as "/10" beside the current question number.
        tvTotalCnt.setText("/"+TOTAL_TM_CNT);
        mTextLevel = findViewById(R.id.tv_level_cnt);
        mTextRightCnt = findViewById(R.id.tv_right_cnt);
        mTextErrorCnt = findViewById(R.id.tv_error_cnt);

        TextView tvRightText = findViewById(R.id.tv_right_text);
        TextView tvErrorText = findViewById(R.id.tv_error_text);
        tvRightText.setVisibility(View.VISIBLE);
        tvErrorText.setVisibility(View.VISIBLE);
        mTextRightCnt.setVisibility(View.VISIBLE);
        mTextErrorCnt.setVisibility(View.VISIBLE);

        // One listener serves all four views. Both paths call addCnt before touching the counters,
        // and each delays the follow-up by 1200 ms before the view is replaced or covered.
        IOnLevelStatus iOnLevelStatus = new IOnLevelStatus() {
            @Override
            public void onLevelSuccess(TiMuBean currentTiMuBean) {
                addCnt();
                mIntRightCnt++;
                mTextRightCnt.setText(mIntRightCnt + "");
                mHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        // For example, after the ninth answer mIntLevelCnt is 9, so a new question
                        // loads; after the tenth it is 10 >= 10, so the finish float appears
                        // instead.
                        if(mIntLevelCnt>=TOTAL_TM_CNT){
                            showFinishFloat();
                        }else{
                            showRandomView();
                        }
                    }
                }, 1200);

            }

            @Override
            public void onLevelFailed(TiMuBean currentTiMuBean) {
                addCnt();
                // A failed question is queued for insertion into the database under "jj_chufhhzc"
                // before the error counter changes.
                addErrorTable(currentTiMuBean);
                mIntErrorCnt++;
                mTextErrorCnt.setText(mIntErrorCnt + "");
                mHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        if(mIntLevelCnt>=TOTAL_TM_CNT){
                            showFinishFloat();
                        }else{
                            showRandomView();
                        }
                    }
                }, 1200);
            }
        };


        mJinJieChuFaFjView = findViewById(R.id.view_jinejie_chufafjlx);
        mJinJieChuFaFjView.hideTitle();
        mJinJieChuFaFjView.setmBooleanResumeLevelWhenError(false);
        mJinJieChuFaFjView.setiOnLevelStatus(iOnLevelStatus);

        mJinJieChuFaLxView = findViewById(R.id.view_jinjie_chufalx);
        mJinJieChuFaLxView.hideTitle();
        mJinJieChuFaLxView.setmBooleanResumeLevelWhenError(false);
        mJinJieChuFaLxView.setiOnLevelStatus(iOnLevelStatus);

        mGaoJieChuYsView = findViewById(R.id.view_gaojie_chu_ys);
        mGaoJieChuYsView.hideTitle();
        mGaoJieChuYsView.setmBooleanResumeLevelWhenError(false);
        mGaoJieChuYsView.setiOnLevelStatus(iOnLevelStatus);


        mBncjcjView = findViewById(R.id.view_bscjcj);
        mBncjcjView.hideTitle();
        mBncjcjView.setmBooleanResumeLevelWhenError(false);
        mBncjcjView.setiOnLevelStatus(iOnLevelStatus);

        // TiLiUtil.cutTili is called once at session start with the key "tl_jj_chufhhzc"; the
        // restart path in showFinishFloat calls it again with the same key.
        TiLiUtil.cutTili(this,"tl_jj_chufhhzc");
        mIntLevelCnt = 0;

        final FrameLayout flContent = findViewById(R.id.ll_content_page);

        // Load the first question once the content area has been laid out
        flContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                // The listener removes itself first, so showRandomView runs only on the first
                // layout pass and not again on later relayouts.
                flContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showRandomView();
            }
        });

        ScreenUtils.fitFullScreen(llTitleFitScreenArea);

    }


    private void showRandomView() {
        // The counter is incremented before drawing, so the level label reads 1 for the first
        // question.
        mIntLevelCnt++;
        // The values 1 to 4 each choose one generator; any other value falls through to the last
        // branch.
        int random = RandomUtils.getRandom(1,5);

        if(random==1){
            mCurrentTiMuBean = TiMuUtil.getInstance().getJinJieChuFaLxTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("jj_chuflx");
            // Every branch stamps a type string on the bean and saves its JSON under "jj_chufhhzc"
            // before any view loads it, so the stored question always matches the one about to be
            // shown.
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("jj_chufhhzc",mGson.toJson(mCurrentTiMuBean));
        }else if(random==2){
            mCurrentTiMuBean = TiMuUtil.getInstance().getBnChuJiaChuJianTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("jj_bn_chujiachujian");
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("jj_chufhhzc",mGson.toJson(mCurrentTiMuBean));
        }else if(random==3){
            mCurrentTiMuBean = TiMuUtil.getInstance().getGaoJieChuYsTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("gj_chu_ys");
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("jj_chufhhzc",mGson.toJson(mCurrentTiMuBean));
        }else if(random==4){
            mCurrentTiMuBean = TiMuUtil.getInstance().getJinJieChuFaFjlxTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("jj_chuffjlx");
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("jj_chufhhzc",mGson.toJson(mCurrentTiMuBean));
        }else{
            mCurrentTiMuBean = TiMuUtil.getInstance().getBnLianChuTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("jj_bn_lianchu");
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("jj_chufhhzc",mGson.toJson(mCurrentTiMuBean));
        }



        mTextLevel.setText("" + mIntLevelCnt);


        // The type string set above picks the view. "jj_bn_chujiachujian" and "jj_bn_lianchu"
        // share mBncjcjView, and each branch leaves exactly one of the four views visible before
        // loading the question with the current number.
        String tmType = mCurrentTiMuBean.getTmType();
        if("jj_chuflx".equals(tmType)){

            mJinJieChuFaFjView.setVisibility(View.GONE);
            mJinJieChuFaLxView.setVisibility(View.VISIBLE);
            mGaoJieChuYsView.setVisibility(View.GONE);
            mBncjcjView.setVisibility(View.GONE);

            mJinJieChuFaLxView.loadLevel(mCurrentTiMuBean, mIntLevelCnt);

        }else if("jj_bn_chujiachujian".equals(tmType) || "jj_bn_lianchu".equals(tmType)){

            mJinJieChuFaFjView.setVisibility(View.GONE);
            mJinJieChuFaLxView.setVisibility(View.GONE);
            mGaoJieChuYsView.setVisibility(View.GONE);
            mBncjcjView.setVisibility(View.VISIBLE);

            mBncjcjView.loadLevel(mCurrentTiMuBean, mIntLevelCnt);



        }else if("gj_chu_ys".equals(tmType)){

            mJinJieChuFaFjView.setVisibility(View.GONE);
            mJinJieChuFaLxView.setVisibility(View.GONE);
            mGaoJieChuYsView.setVisibility(View.VISIBLE);
            mBncjcjView.setVisibility(View.GONE);

            mGaoJieChuYsView.loadLevel(mCurrentTiMuBean, mIntLevelCnt);


        }else if("jj_chuffjlx".equals(tmType)){

            mJinJieChuFaFjView.setVisibility(View.VISIBLE);
            mJinJieChuFaLxView.setVisibility(View.GONE);
            mGaoJieChuYsView.setVisibility(View.GONE);
            mBncjcjView.setVisibility(View.GONE);

            mJinJieChuFaFjView.loadLevel(mCurrentTiMuBean, mIntLevelCnt);

        }

    }

    private void onPageViewClick(View v) {
        // A click rejected by mAntiShake is ignored; only the back image is handled, and it closes
        // the page.
        if (mAntiShake.check(v)) return;

        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        }
    }



    private void addErrorTable(TiMuBean currentTiMuBean) {
        // The database insert runs on a ThreadPoolUtils worker rather than on the UI thread, using
        // the question passed in by the failure callback.
        ThreadPoolUtils.execute(new Runnable() {
            @Override public void run() {
                DbService.getInstance(JinJieChuFahhzcActivity.this).insertCtb("jj_chufhhzc",currentTiMuBean);
            }
        });
    }

    private void addCnt() {
        if(mCurrentTiMuBean==null){
            return;
        }
        // LevelUtil decides from the key and the bean's JSON whether this answer may be counted;
        // only then is the count for "jj_chufhhzc" updated, on a worker thread.
        if(LevelUtil.canAddLevelCnt(this,"jj_chufhhzc",mGson.toJson(mCurrentTiMuBean))){
            ThreadPoolUtils.execute(new Runnable() {
                @Override public void run() {
                    DbService.getInstance(JinJieChuFahhzcActivity.this).updataCount("jj_chufhhzc");
                }
            });
        }
    }


    private void showFinishFloat() {

        // The finish float shows the right and error totals and reports the chosen button in
        // args[0]: 0 restarts the session, 3 opens CtbActivity, and any other index is ignored.
        FloatShowUtil.showZcFinishFloat(this, mFrameFloat, mIntRightCnt, mIntErrorCnt,new IOnBtnClick(){
            // This runnable restarts the session: it cuts TiLi again, zeroes the three counters
            // and labels, draws a new question (which moves mIntLevelCnt from 0 to 1), then hides
            // and empties the finish float.
            private Runnable againRunnable = new Runnable() {
                @Override public void run() {
                    TiLiUtil.cutTili(JinJieChuFahhzcActivity.this,"tl_jj_chufhhzc");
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
            @Override public void onClick(final Object... args) {
                if(args!=null&&args.length>0){
                    int index = (int) args[0];
                    if(index==0){
                        // When hasTili is false, args[1] is cast to the FrameLayout that hosts the
                        // no-TiLi float; choosing to buy VIP there parks a runnable that clears
                        // TiLi, closes that float and restarts.
                        if(!TiLiUtil.hasTili(JinJieChuFahhzcActivity.this,"tl_jj_chufhhzc")){
                            final FrameLayout flFloat = (FrameLayout) args[1];
                            FloatShowUtil.showNoTiliFloatVip(JinJieChuFahhzcActivity.this,flFloat,false, new IOnBtnClick() {
                                @Override public void onClick(Object... args) {
                                    setmRunnableAfterBuyVip(new Runnable() {
                                        @Override
                                        public void run() {
                                            TiLiUtil.clearTili(JinJieChuFahhzcActivity.this,"tl_jj_chufhhzc");

                                            flFloat.setVisibility(View.GONE);
                                            flFloat.removeAllViews();

                                            againRunnable.run();
                                        }
                                    });

                                    ClickBean clickBean = new ClickBean();
                                    clickBean.setMethod("czVip");
                                    ClickUtil.click(JinJieChuFahhzcActivity.this,clickBean);
                                }
                            });

                        }else {
                            againRunnable.run();
                        }

                    }else if(index==3){
                        // If canUseVip is true, the page opens at once. Otherwise the same launch,
                        // plus an optional callback in args[1], is parked until payment succeeds,
                        // and the "czVip" click is sent.
                        if(UserAccountUtil.canUseVip(JinJieChuFahhzcActivity.this)){
                            Intent intent = new Intent(JinJieChuFahhzcActivity.this, CtbActivity.class);
                            intent.putExtra("go_mtype","jj_chufhhzc");
                            startActivity(intent);
                        }else{
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override public void run() {
                                    Intent intent = new Intent(JinJieChuFahhzcActivity.this, CtbActivity.class);
                                    intent.putExtra("go_mtype","jj_chufhhzc");
                                    startActivity(intent);

                                    // The second argument runs only if it is present and is a
                                    // Runnable; anything else is skipped.
                                    if(args.length>=2){
                                        if(args[1] instanceof Runnable){
                                            ((Runnable) args[1]).run();
                                        }
                                    }

                                }
                            });
                            ClickBean clickBean = new ClickBean();
                            clickBean.setMethod("czVip");
                            ClickUtil.click(JinJieChuFahhzcActivity.this,clickBean);
                        }
                    }
                }

            }

        });

    }



    @Override
    public void finish() {
        // Finishing removes every pending handler callback, so a queued next-question or finish
        // runnable cannot fire after the page closes; it then releases two of the question views
        // and the shared SoundPoolUtil.
        super.finish();

        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        mJinJieChuFaFjView.release();
        mJinJieChuFaLxView.release();
        SoundPoolUtil.getInstance().release();
    }



    /**
     * The stored runnable is consumed by onActivityResult when request code 1 returns with a
     * successful payment.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without an Intent is ignored even when resultCode is RESULT_OK, because the
        // payment flag is read from its extras.
        if(data==null){
            return;
        }

        if(1 == requestCode){
            // The parked action runs only when request code is 1, the result is RESULT_OK and
            // "paysuccess" is true; it is then nulled, so a second result cannot run it again.
            if(RESULT_OK == resultCode){
                boolean paysuccess = data.getBooleanExtra("paysuccess", false);
                if(paysuccess){
                    if(mRunnableAfterBuyVip!=null){
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip = null;
                    }
                }
            }
        }

    }

}
