/*
 * Runs a review session over the wrong-answer records stored for one question type, which arrives
 * in the intent extra "mtype". initView reads that type, connects every exercise view to one
 * shared IOnLevelStatus, loads the records on a worker thread and, once the content frame has been
 * laid out, calls loadLevel. loadLevel shows the head of mListCtbDatas in a view chosen by
 * mStringMtype and, for mixed types, by the record's own tmType. A correct answer deletes the
 * record from the database and the list, while a wrong one moves it to the tail. Either way the
 * next level follows 1200 ms later through mHandler, until the list is empty. A voice toggle,
 * shown only for "kjlx", is gated on VIP status and can be unlocked by a purchase whose result
 * arrives in onActivityResult.
 */
package com.lz.localgamecfkjlx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.ClickBean;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.interfac.IOnLevelStatus;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.ClickUtil;
import com.lz.localgamecfkjlx.utils.FloatShowUtil;
import com.lz.localgamecfkjlx.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjlx.utils.ThreadPoolUtils;
import com.lz.localgamecfkjlx.utils.UserAccountUtil;
import com.lz.localgamecfkjlx.utils.db.DbService;
import com.lz.localgamecfkjlx.view.BncjcjView;
import com.lz.localgamecfkjlx.view.CfdyyView;
import com.lz.localgamecfkjlx.view.CflxView;
import com.lz.localgamecfkjlx.view.FjlxView;
import com.lz.localgamecfkjlx.view.GaoJie3wChu2wView;
import com.lz.localgamecfkjlx.view.GaoJieChuYsView;
import com.lz.localgamecfkjlx.view.GaoJieMulView;
import com.lz.localgamecfkjlx.view.JinJieChuFaFjView;
import com.lz.localgamecfkjlx.view.JinJieChuFaLxView;
import com.lz.localgamecfkjlx.view.JinJieOneMulTwoView;
import com.lz.localgamecfkjlx.view.KjlxView;

import java.util.List;

/**
 * mAntiShake, used in onPageViewClick, is not declared here and so comes from BaseActivity.
 */
public class CtExciseActivity extends BaseActivity {

    /**
     * Overlay container that FloatShowUtil fills with the finish panel; the post-purchase runnable
     * hides it and clears its children.
     */
    private FrameLayout mFrameFloat;
    /**
     * Voice toggle container; it starts GONE and is made visible by loadLevel only for the "kjlx"
     * type.
     */
    private FrameLayout mFrameVoiceSwitch;
    /**
     * The on and off icons are always set together with isVoiceOpen in checkVoiceStatus, so
     * exactly one of them is visible at a time.
     */
    private ImageView mImageVoiceOn;
    private ImageView mImageVoiceOff;
    /**
     * All eleven exercise views sit in the layout at once; each loadLevel branch makes at most one
     * of them VISIBLE and sets the others GONE.
     */
    private KjlxView mKjlxView;
    private CfdyyView mCfdyyView;
    private CflxView mCflxView;
    private BncjcjView mBncjcjView;
    private FjlxView mFjlxView;
    private JinJieChuFaLxView mJinJieChuFaLxView;
    private JinJieChuFaFjView mJinJieChuFaFjView;
    private JinJieOneMulTwoView mJinJieOneMulTwoView;
    private GaoJieMulView mGaoJieMulView;
    private GaoJie3wChu2wView mGaoJie3wChu2wView;
    private GaoJieChuYsView mGaoJieChuYsView;

    /**
     * Null or empty makes initView finish at once; otherwise it keys both the database query and
     * the branch taken in loadLevel.
     */
    private String mStringMtype;//传递过来的类型

    /**
     * Set only when a user without VIP taps the voice toggle; onActivityResult runs it after a
     * successful payment and then clears it, so it fires at most once.
     */
    private Runnable mRunnableAfterBuyVip;//购买VIP操作

    /**
     * Work queue whose index 0 is the level on screen; it is assigned once on the worker thread,
     * then read and changed only on the main thread, in loadLevel and in posted runnables.
     */
    private List<TiMuBean> mListCtbDatas;//数据库取出的错题表

    /**
     * Bound to the main looper so the delayed level changes run on the UI thread; finish clears
     * every callback still pending on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before the layout is inflated; initView then also hides the system
        // UI and adjusts the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ct_excise);
        // All setup happens in initView, which may finish the activity before returning.
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mStringMtype = getIntent().getStringExtra("mtype");
        // Without a type there is nothing to query, so the activity closes right away and the
        // return skips all view lookup and wiring below.
        if (TextUtils.isEmpty(mStringMtype)) {
            finish();
            return;
        }

        ImageView backImage = findViewById(R.id.iv_back);
        // Back and the voice toggle share mClickListener, which routes both through
        // onPageViewClick.
        backImage.setOnClickListener(mClickListener);

        mFrameFloat = findViewById(R.id.fl_float);

        mFrameVoiceSwitch = findViewById(R.id.fl_voice_switch);
        mImageVoiceOn = findViewById(R.id.iv_voice_on);
        mImageVoiceOff = findViewById(R.id.iv_voice_off);

        mFrameVoiceSwitch.setOnClickListener(mClickListener);
        // The toggle stays GONE until loadLevel finds the type is "kjlx".
        mFrameVoiceSwitch.setVisibility(View.GONE);

        // Sets isVoiceOpen and the icons before the first level loads, because loadLevel passes
        // isVoiceOpen to the kjlx view.
        checkVoiceStatus();

        // One listener is shared by all eleven views; each callback receives the record just
        // played, and the next step is posted 1200 ms later on mHandler.
        IOnLevelStatus iOnLevelStatus = new IOnLevelStatus() {
            @Override
            public void onLevelFailed(TiMuBean tiMuBean) {
                //丢到最后
                mListCtbDatas.remove(tiMuBean);
                // Rotating keeps the record in the queue: with [A, B, C] and A failed, remove
                // drops the first element equal to A and add appends it, giving [B, C, A].
                mListCtbDatas.add(tiMuBean);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The decrement cancels the increment in loadLevel, so the retry keeps the
                        // same number: a count of 1 becomes 0 here and 1 again when B loads.
                        mIntLevelCnt--;
                        loadLevel();
                    }
                }, 1200);
            }

            @Override
            public void onLevelSuccess(TiMuBean tiMuBean) {
                // The database delete runs on a worker thread, but the in-memory removal below
                // happens at once, so the size check in the posted runnable already sees the
                // shortened list.
                removeErrorTable(tiMuBean);
                mListCtbDatas.remove(tiMuBean);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Because each failure's decrement cancels its reload, mIntLevelCnt here
                        // equals the number of records cleared: clearing [A, B, C] gives 3,
                        // however many retries were needed.
                        if (mListCtbDatas.size() > 0) {
                            loadLevel();
                        } else {
                            FloatShowUtil.showCtbFinishFloat(CtExciseActivity.this, mFrameFloat, mIntLevelCnt);
                        }
                    }
                }, 1200);
            }
        };
        mKjlxView = findViewById(R.id.view_kjlx);
        mCfdyyView = findViewById(R.id.view_cfdyy);
        mCflxView = findViewById(R.id.view_cflx);
        mBncjcjView = findViewById(R.id.view_bncjcj);
        mFjlxView = findViewById(R.id.view_fjlx);
        mJinJieChuFaLxView = findViewById(R.id.view_jinjie_chufalx);
        mJinJieChuFaFjView = findViewById(R.id.view_jinjie_chufafjlx);
        mJinJieOneMulTwoView = findViewById(R.id.view_jinjie_one_mul_two);
        mGaoJieMulView = findViewById(R.id.view_gaojie_mul);
        mGaoJie3wChu2wView = findViewById(R.id.view_gaojie_3w_chu_2w);
        mGaoJieChuYsView = findViewById(R.id.view_gaojie_chu_ys);

        // The views start INVISIBLE rather than GONE, so they are still measured and laid out
        // before the first level; loadLevel later sets the unused ones to GONE.
        mKjlxView.setVisibility(View.INVISIBLE);
        mCfdyyView.setVisibility(View.INVISIBLE);
        mCflxView.setVisibility(View.INVISIBLE);
        mBncjcjView.setVisibility(View.INVISIBLE);
        mFjlxView.setVisibility(View.INVISIBLE);
        mJinJieChuFaLxView.setVisibility(View.INVISIBLE);
        mJinJieChuFaFjView.setVisibility(View.INVISIBLE);
        mJinJieOneMulTwoView.setVisibility(View.INVISIBLE);
        mGaoJieMulView.setVisibility(View.INVISIBLE);
        mGaoJie3wChu2wView.setVisibility(View.INVISIBLE);
        mGaoJieChuYsView.setVisibility(View.INVISIBLE);
        mKjlxView.setiOnLevelStatus(iOnLevelStatus);
        mCfdyyView.setiOnLevelStatus(iOnLevelStatus);
        mCflxView.setiOnLevelStatus(iOnLevelStatus);
        mBncjcjView.setiOnLevelStatus(iOnLevelStatus);
        mFjlxView.setiOnLevelStatus(iOnLevelStatus);
        mJinJieChuFaLxView.setiOnLevelStatus(iOnLevelStatus);
        mJinJieChuFaFjView.setiOnLevelStatus(iOnLevelStatus);
        mJinJieOneMulTwoView.setiOnLevelStatus(iOnLevelStatus);
        mGaoJieMulView.setiOnLevelStatus(iOnLevelStatus);
        mGaoJie3wChu2wView.setiOnLevelStatus(iOnLevelStatus);
        mGaoJieChuYsView.setiOnLevelStatus(iOnLevelStatus);

        // The counter restarts at zero; the first loadLevel raises it to 1.
        mIntLevelCnt = 0;
        // The query runs off the main thread, and its result is handed back through runOnUiThread,
        // where all later list access happens.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The query is keyed by mStringMtype; mListCtbDatas is written here and first read
                // inside the runOnUiThread block below.
                mListCtbDatas = DbService.getInstance(CtExciseActivity.this).queryCtList(mStringMtype);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result leaves nothing to practise, so the activity
                        // closes without showing a level.
                        if (mListCtbDatas == null || mListCtbDatas.size() <= 0) {
                            finish();
                        } else {
                            FrameLayout frameLayout = findViewById(R.id.ll_content_page);
                            // loadLevel waits until the content frame has finished a layout pass,
                            // so the first record is loaded into views that have already been laid
                            // out.
                            frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // Removing the listener first makes it fire once; otherwise
                                    // later layout passes would reload the head record and raise
                                    // the counter each time.
                                    frameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    loadLevel();
                                }
                            });
                            // The query may end after the first layout pass, so ask for another one.
                            frameLayout.requestLayout();
                        }
                    }
                });
            }
        });
    }

    /**
     * Number shown for the current level, starting at 1; it rises on each loadLevel call and is
     * lowered before a retry, so failed attempts don't add to it.
     */
    private int mIntLevelCnt;//记录当前关卡

    //加载关卡
    private void loadLevel() {
        // A queue that is null or empty closes the activity instead of indexing into it.
        if (mListCtbDatas == null || mListCtbDatas.size() <= 0) {
            finish();
        } else {
            // The counter goes up before the record is read, so the view receives the new number:
            // 0 becomes 1 for the first level.
            mIntLevelCnt = mIntLevelCnt + 1;
            // The head is only read here, not removed; the level callbacks move or remove it once
            // the answer is known.
            TiMuBean tiMuBean = mListCtbDatas.get(0);
            // Branches pick the view by mStringMtype; a type that matches none leaves every view's
            // visibility unchanged, and only the counter moves.
            if ("kjlx".equals(mStringMtype)) {
                // kjlx is the only type that shows the voice toggle and the only view given
                // isVoiceOpen, whose value is taken as it stands when the level loads.
                mFrameVoiceSwitch.setVisibility(View.VISIBLE);
                mKjlxView.loadLevel(tiMuBean, "" + mIntLevelCnt, isVoiceOpen);
                mKjlxView.setVisibility(View.VISIBLE);
                mCfdyyView.setVisibility(View.GONE);
                mCflxView.setVisibility(View.GONE);
                mBncjcjView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.GONE);
                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.GONE);
            } else if ("cfdyy".equals(mStringMtype)) {
                mFrameVoiceSwitch.setVisibility(View.GONE);
                mKjlxView.setVisibility(View.GONE);
                // This view and the kjlx view take the level number as a String; all the others
                // take the int.
                mCfdyyView.loadLevel(tiMuBean, ""+mIntLevelCnt);
                mCfdyyView.setVisibility(View.VISIBLE);
                mCflxView.setVisibility(View.GONE);
                mBncjcjView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.GONE);
                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.GONE);
            } else if ("cflx".equals(mStringMtype)) {
                mFrameVoiceSwitch.setVisibility(View.GONE);
                mCflxView.loadLevel(tiMuBean, mIntLevelCnt);
                mCflxView.setVisibility(View.VISIBLE);
                mFjlxView.setVisibility(View.GONE);
                mBncjcjView.setVisibility(View.GONE);
                mKjlxView.setVisibility(View.GONE);
                mCfdyyView.setVisibility(View.GONE);
                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.GONE);
            } else if ("bncjcj".equals(mStringMtype)
                    || "jj_bn_chujiachujian".equals(mStringMtype)
                    || "jj_bn_lianchu".equals(mStringMtype)) {
                // Three types, including the two jj_bn ones, share the Bncjcj view with the same
                // call.
                mFrameVoiceSwitch.setVisibility(View.GONE);
                mBncjcjView.loadLevel(tiMuBean, mIntLevelCnt);
                mBncjcjView.setVisibility(View.VISIBLE);
                mFjlxView.setVisibility(View.GONE);
                mCflxView.setVisibility(View.GONE);
                mKjlxView.setVisibility(View.GONE);
                mCfdyyView.setVisibility(View.GONE);
                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.GONE);
            } else if ("fjlx".equals(mStringMtype)) {
                mFrameVoiceSwitch.setVisibility(View.GONE);
                mFjlxView.loadLevel(tiMuBean, mIntLevelCnt);
                mFjlxView.setVisibility(View.VISIBLE);
                mKjlxView.setVisibility(View.GONE);
                mCfdyyView.setVisibility(View.GONE);
                mCflxView.setVisibility(View.GONE);
                mBncjcjView.setVisibility(View.GONE);
                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.GONE);
            } else if ("cfzc".equals(mStringMtype)) {
                mFrameVoiceSwitch.setVisibility(View.GONE);
                // Mixed type: each record's own tmType picks the view, so one session can switch
                // views from record to record.
                String tmType = tiMuBean.getTmType();
                if ("cflx".equals(tmType)) {
                    mCflxView.loadLevel(tiMuBean, mIntLevelCnt);
                    mCflxView.setVisibility(View.VISIBLE);
                    mFjlxView.setVisibility(View.GONE);
                    mBncjcjView.setVisibility(View.GONE);
                    mKjlxView.setVisibility(View.GONE);
                    mCfdyyView.setVisibility(View.GONE);
                    mJinJieChuFaLxView.setVisibility(View.GONE);
                    mJinJieChuFaFjView.setVisibility(View.GONE);
                    mJinJieOneMulTwoView.setVisibility(View.GONE);
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.GONE);
                } else if ("bncjcj".equals(tmType)) {
                    mBncjcjView.loadLevel(tiMuBean, mIntLevelCnt);
                    mBncjcjView.setVisibility(View.VISIBLE);
                    mFjlxView.setVisibility(View.GONE);
                    mCflxView.setVisibility(View.GONE);
                    mKjlxView.setVisibility(View.GONE);
                    mCfdyyView.setVisibility(View.GONE);
                    mJinJieChuFaLxView.setVisibility(View.GONE);
                    mJinJieChuFaFjView.setVisibility(View.GONE);
                    mJinJieOneMulTwoView.setVisibility(View.GONE);
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.GONE);
                } else { //其余类型都按分解练习加载
                    mFjlxView.loadLevel(tiMuBean, mIntLevelCnt);
                    mFjlxView.setVisibility(View.VISIBLE);
                    mKjlxView.setVisibility(View.GONE);
                    mCfdyyView.setVisibility(View.GONE);
                    mCflxView.setVisibility(View.GONE);
                    mBncjcjView.setVisibility(View.GONE);
                    mJinJieChuFaLxView.setVisibility(View.GONE);
                    mJinJieChuFaFjView.setVisibility(View.GONE);
                    mJinJieOneMulTwoView.setVisibility(View.GONE);
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.GONE);
                }
            } else if ("jj_1x2".equals(mStringMtype)) {
                mFrameVoiceSwitch.setVisibility(View.GONE);
                mJinJieOneMulTwoView.loadLevel(tiMuBean, mIntLevelCnt);
                mCflxView.setVisibility(View.GONE);
                mBncjcjView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.GONE);
                mKjlxView.setVisibility(View.GONE);
                mCfdyyView.setVisibility(View.GONE);
                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.VISIBLE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.GONE);
            } else if ("jj_cffjlx".equals(mStringMtype)) {
                mFrameVoiceSwitch.setVisibility(View.GONE);
                // jj_cffjlx reuses the Fjlx view, as jj_cfhhzc does below for its jj_cffjlx
                // records.
                mFjlxView.loadLevel(tiMuBean, mIntLevelCnt);
                mCflxView.setVisibility(View.GONE);
                mBncjcjView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.VISIBLE);
                mKjlxView.setVisibility(View.GONE);
                mCfdyyView.setVisibility(View.GONE);
                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.GONE);
            } else if ("jj_cfhhzc".equals(mStringMtype)) {
                mFrameVoiceSwitch.setVisibility(View.GONE);
                // Only jj_cffjlx records go to the Fjlx view; a record with any other tmType falls
                // through to the JinJieOneMulTwo view.
                if ("jj_cffjlx".equals(tiMuBean.getTmType())) {
                    mFjlxView.loadLevel(tiMuBean, mIntLevelCnt);
                    mCflxView.setVisibility(View.GONE);
                    mBncjcjView.setVisibility(View.GONE);
                    mFjlxView.setVisibility(View.VISIBLE);
                    mKjlxView.setVisibility(View.GONE);
                    mCfdyyView.setVisibility(View.GONE);
                    mJinJieChuFaLxView.setVisibility(View.GONE);
                    mJinJieChuFaFjView.setVisibility(View.GONE);
                    mJinJieOneMulTwoView.setVisibility(View.GONE);
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.GONE);
                } else {
                    mJinJieOneMulTwoView.loadLevel(tiMuBean, mIntLevelCnt);
                    mFjlxView.setVisibility(View.GONE);
                    mKjlxView.setVisibility(View.GONE);
                    mCfdyyView.setVisibility(View.GONE);
                    mCflxView.setVisibility(View.GONE);
                    mBncjcjView.setVisibility(View.GONE);
                    mJinJieChuFaLxView.setVisibility(View.GONE);
                    mJinJieChuFaFjView.setVisibility(View.GONE);
                    mJinJieOneMulTwoView.setVisibility(View.VISIBLE);
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.GONE);
                }
            } else if ("jj_chuflx".equals(mStringMtype)) {
                mFrameVoiceSwitch.setVisibility(View.GONE);
                mJinJieChuFaLxView.loadLevel(tiMuBean, mIntLevelCnt);
                mCflxView.setVisibility(View.GONE);
                mBncjcjView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.GONE);
                mKjlxView.setVisibility(View.GONE);
                mCfdyyView.setVisibility(View.GONE);
                mJinJieChuFaLxView.setVisibility(View.VISIBLE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.GONE);
            }else if ("jj_chuffjlx".equals(mStringMtype)) {
                mFrameVoiceSwitch.setVisibility(View.GONE);
                mJinJieChuFaFjView.loadLevel(tiMuBean, mIntLevelCnt);
                mCflxView.setVisibility(View.GONE);
                mBncjcjView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.GONE);
                mKjlxView.setVisibility(View.GONE);
                mCfdyyView.setVisibility(View.GONE);
                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.VISIBLE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.GONE);
            }else if ("jj_chufhhzc".equals(mStringMtype)){
                mFrameVoiceSwitch.setVisibility(View.GONE);
                // Four tmTypes are matched here; a record with any other tmType loads into no
                // view.
                String tmType = tiMuBean.getTmType();
                if ("jj_chuflx".equals(tmType)){
                    mJinJieChuFaLxView.loadLevel(tiMuBean,mIntLevelCnt);
                    mCflxView.setVisibility(View.GONE);
                    mBncjcjView.setVisibility(View.GONE);
                    mFjlxView.setVisibility(View.GONE);
                    mKjlxView.setVisibility(View.GONE);
                    mCfdyyView.setVisibility(View.GONE);
                    mJinJieChuFaLxView.setVisibility(View.VISIBLE);
                    mJinJieChuFaFjView.setVisibility(View.GONE);
                    mJinJieOneMulTwoView.setVisibility(View.GONE);
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.GONE);
                }else if ("jj_bn_chujiachujian".equals(tmType) || "jj_bn_lianchu".equals(tmType)){
                    mFrameVoiceSwitch.setVisibility(View.GONE);
                    mBncjcjView.loadLevel(tiMuBean,mIntLevelCnt);
                    mBncjcjView.setVisibility(View.VISIBLE);
                    mFjlxView.setVisibility(View.GONE);
                    mCflxView.setVisibility(View.GONE);
                    mKjlxView.setVisibility(View.GONE);
                    mCfdyyView.setVisibility(View.GONE);
                    mJinJieChuFaLxView.setVisibility(View.GONE);
                    mJinJieChuFaFjView.setVisibility(View.GONE);
                    mJinJieOneMulTwoView.setVisibility(View.GONE);
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.GONE);
                }else if ("gj_chu_ys".equals(tmType)){
                    mFrameVoiceSwitch.setVisibility(View.GONE);
                    mGaoJieChuYsView.loadLevel(tiMuBean,mIntLevelCnt);
                    mCflxView.setVisibility(View.GONE);
                    mBncjcjView.setVisibility(View.GONE);
                    mFjlxView.setVisibility(View.GONE);
                    mKjlxView.setVisibility(View.GONE);
                    mCfdyyView.setVisibility(View.GONE);
                    mJinJieChuFaLxView.setVisibility(View.GONE);
                    mJinJieChuFaFjView.setVisibility(View.GONE);
                    mJinJieOneMulTwoView.setVisibility(View.GONE);
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.VISIBLE);
                }else if ("jj_chuffjlx".equals(tmType)){
                    mJinJieChuFaFjView.loadLevel(tiMuBean,mIntLevelCnt);
                    mCflxView.setVisibility(View.GONE);
                    mBncjcjView.setVisibility(View.GONE);
                    mFjlxView.setVisibility(View.GONE);
                    mKjlxView.setVisibility(View.GONE);
                    mCfdyyView.setVisibility(View.GONE);
                    mJinJieChuFaLxView.setVisibility(View.GONE);
                    mJinJieChuFaFjView.setVisibility(View.VISIBLE);
                    mJinJieOneMulTwoView.setVisibility(View.GONE);
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.GONE);
                }
            } else if ("gj_1w_x_3w".equals(mStringMtype) || "gj_11_x_any".equals(mStringMtype)
                    || "gj_m5_x_n5".equals(mStringMtype)) {
                // Three multiplication types share GaoJieMulView.
                mFrameVoiceSwitch.setVisibility(View.GONE);
                mGaoJieMulView.loadLevel(tiMuBean, mIntLevelCnt);
                mCflxView.setVisibility(View.GONE);
                mBncjcjView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.GONE);
                mKjlxView.setVisibility(View.GONE);
                mCfdyyView.setVisibility(View.GONE);
                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.VISIBLE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.GONE);
            }else if ("gj_3w_c_2w".equals(mStringMtype)){
                mFrameVoiceSwitch.setVisibility(View.GONE);
                mGaoJie3wChu2wView.loadLevel(tiMuBean, mIntLevelCnt);
                mCflxView.setVisibility(View.GONE);
                mBncjcjView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.GONE);
                mKjlxView.setVisibility(View.GONE);
                mCfdyyView.setVisibility(View.GONE);
                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.VISIBLE);
                mGaoJieChuYsView.setVisibility(View.GONE);
            }else if ("gj_chu_ys".equals(mStringMtype)){
                mFrameVoiceSwitch.setVisibility(View.GONE);
                mGaoJieChuYsView.loadLevel(tiMuBean,mIntLevelCnt);
                mCflxView.setVisibility(View.GONE);
                mBncjcjView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.GONE);
                mKjlxView.setVisibility(View.GONE);
                mCfdyyView.setVisibility(View.GONE);
                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.VISIBLE);
            }else if ("gj_hhzc".equals(mStringMtype)){//高阶混合专项
                mFrameVoiceSwitch.setVisibility(View.GONE);
                String tmType = tiMuBean.getTmType();
                // Eight views are hidden before branching; each inner branch then sets only the
                // views it still needs, and the jj_1x2 branch turns JinJieOneMulTwo back on.
                mCflxView.setVisibility(View.GONE);
                mBncjcjView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.GONE);
                mKjlxView.setVisibility(View.GONE);
                mCfdyyView.setVisibility(View.GONE);
                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                if ("gj_1w_x_3w".equals(tmType) || "gj_11_x_any".equals(tmType)
                        || "gj_m5_x_n5".equals(tmType)) {
                    mGaoJieMulView.setVisibility(View.VISIBLE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.GONE);
                    mGaoJieMulView.loadLevel(tiMuBean,mIntLevelCnt);
                }else if ("jj_1x2".equals(tmType)){
                    mJinJieOneMulTwoView.loadLevel(tiMuBean,mIntLevelCnt);
                    mJinJieOneMulTwoView.setVisibility(View.VISIBLE);
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.GONE);
                }else if ("gj_3w_c_2w".equals(tmType)){
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.VISIBLE);
                    mGaoJieChuYsView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.loadLevel(tiMuBean,mIntLevelCnt);
                }else if ("gj_chu_ys".equals(tmType)){
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.VISIBLE);
                    mGaoJieChuYsView.loadLevel(tiMuBean,mIntLevelCnt);
                }
            }
        }
    }

    /**
     * CustClickListener wraps the handler, and every click it passes on ends in onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * Deletes the record from the stored table for mStringMtype on a worker thread; the caller
     * updates the in-memory list separately.
     */
    private void removeErrorTable(TiMuBean tiMuBean){
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                //删除错题本
                DbService.getInstance(CtExciseActivity.this).removeCtb(mStringMtype,tiMuBean);
            }
        });
    }

    private void onPageViewClick(View view) {
        // Clicks that the mAntiShake check rejects are dropped before any action.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.fl_voice_switch) {
            // Without VIP the switch does not flip; instead, a runnable is parked for after a
            // successful purchase and ClickUtil is asked to run the "czVip" action.
            if (!UserAccountUtil.canUseVip(this)) {
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                        SharedPreferencesUtil.getInstance(CtExciseActivity.this).setVoiceSwitchStatus(true);
                        // checkVoiceStatus re-checks VIP status, so the icons turn on only if
                        // canUseVip now returns true.
                        checkVoiceStatus();
                    }
                });

                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(this, clickBean);
                return;
            }

            // For VIP users the stored switch is flipped, and checkVoiceStatus then syncs
            // isVoiceOpen and the icons from it.
            SharedPreferencesUtil.getInstance(this).setVoiceSwitchStatus(!SharedPreferencesUtil.getInstance(this).getVoiceSwitchStatus());
            checkVoiceStatus();
        }
    }

    /**
     * Result of the last checkVoiceStatus call; true only when the user can use VIP and the stored
     * switch is on.
     */
    private boolean isVoiceOpen;//语音是否开启

    private void checkVoiceStatus() {
        // VIP is checked first, so a stored switch that is on still reads as off for a user
        // without VIP.
        if (!UserAccountUtil.canUseVip(this)) {
            isVoiceOpen = false;
            mImageVoiceOn.setVisibility(View.GONE);
            mImageVoiceOff.setVisibility(View.VISIBLE);
            return;
        }

        if (!SharedPreferencesUtil.getInstance(this).getVoiceSwitchStatus()) {
            isVoiceOpen = false;
            mImageVoiceOn.setVisibility(View.GONE);
            mImageVoiceOff.setVisibility(View.VISIBLE);
        } else {
            isVoiceOpen = true;
            mImageVoiceOn.setVisibility(View.VISIBLE);
            mImageVoiceOff.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // Cleanup follows super.finish(), so it also runs for the early exits in initView and
        // loadLevel.
        super.finish();
        //类型为空时在找到控件前就会结束
        if (mKjlxView != null) {
            mKjlxView.release();
            mCfdyyView.release();
            mCflxView.release();
            mBncjcjView.release();
            mFjlxView.release();
        }
        // Dropping pending callbacks keeps a delayed loadLevel or finish panel from running after
        // the activity has closed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The shared SoundPoolUtil instance is released on every finish.
        SoundPoolUtil.getInstance().release();
    }

    /**
     * Replaces any earlier parked action, so only the latest one runs after payment.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, and the parked runnable is kept for a later result.
        if (data == null) {
            return;
        }
        // The runnable runs only for request code 1 with RESULT_OK and a true "paysuccess" extra;
        // it is cleared after running so it fires once.
        if (1 == requestCode && RESULT_OK == resultCode) {
            boolean paySuccess = data.getBooleanExtra("paysuccess", false);
            if (paySuccess) {
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
