/*
 * Runs a group test. initView reads the "items" list from the intent extras, clears each item's
 * right flag, shuffles the list and shows the items one by one in a CflxView with error-resume
 * turned off. Each answer arrives through the view's IOnLevelStatus callback, which records right
 * or wrong on the item, bumps a counter and calls nextLevel. nextLevel waits 1.2 s on a
 * main-thread Handler, then loads the next item; after the last one it sets the group status to 5
 * and shows the finish float. getGrx builds four choices per item, and finish() clears pending
 * posts and releases the view and sounds.
 */
package com.lz.localgamecfkjlx.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.interfac.IOnBtnClick;
import com.lz.localgamecfkjlx.interfac.IOnLevelStatus;
import com.lz.localgamecfkjlx.utils.BsUtil;
import com.lz.localgamecfkjlx.utils.FloatShowUtil;
import com.lz.localgamecfkjlx.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjlx.view.CflxView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 分组测试: every item of the group ("items") is asked once, in random order; a wrong answer also
 * moves on. The end marks the group tested (status 5) and shows each item's result.
 */
public class CfBsCsActivity extends BaseActivity {
    /**
     * Items in test order after the shuffle. mIntIndex is the position of the one on screen.
     */
    private List<TiMuBean> mListDatas = new ArrayList<>();
    private int mIntIndex;
    private int mIntRightCnt;
    /**
     * The right and wrong counts feed the top counters; the right count also goes to the finish
     * float.
     */
    private int mIntErrorCnt;
    private CflxView mCflxView;
    private TextView mTextLevel;
    private TextView mTextRightCnt;
    private TextView mTextErrorCnt;
    private FrameLayout mFrameFloat;
    /**
     * Bound to the main looper so delayed steps run on the UI thread. finish() removes its pending
     * posts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cfbs_cs);
        initView();
    }

    @SuppressWarnings("unchecked")
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("items");
            if (serializable != null) {
                // This is an unchecked cast, so the extra must be a List of TiMuBean; any other
                // Serializable throws ClassCastException here.
                mListDatas.addAll((List<TiMuBean>) serializable);
            }
        }
        // With no items there is nothing to ask, so the screen closes before any view is set up.
        // The return keeps loadLevel from calling get(0) on an empty list.
        if (mListDatas.size() <= 0) {
            finish();
            return;
        }
        // Items from the practice screen still carry its answers.
        for (TiMuBean tiMuBean : mListDatas) {
            tiMuBean.setRight(false);
        }
        Collections.shuffle(mListDatas);

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        TextView textTotalCnt = findViewById(R.id.tv_total_cnt);
        textTotalCnt.setText("/" + mListDatas.size());
        mTextLevel = findViewById(R.id.tv_level_cnt);
        mTextRightCnt = findViewById(R.id.tv_right_cnt);
        mTextErrorCnt = findViewById(R.id.tv_error_cnt);

        mCflxView = findViewById(R.id.view_cflx);
        mCflxView.hideTitle();
        // Set to false, so after an error the failure callback moves on to the next item instead
        // of replaying it.
        mCflxView.setmBooleanResumeLevelWhenError(false);
        mCflxView.setiOnLevelStatus(new IOnLevelStatus() {
            @Override
            public void onLevelSuccess(TiMuBean tiMuBean) {
                // The flag is stored on the item itself, and the finish float reads it from
                // mListDatas to show each item's result.
                tiMuBean.setRight(true);
                mIntRightCnt++;
                mTextRightCnt.setText("" + mIntRightCnt);
                nextLevel();
            }

            @Override
            public void onLevelFailed(TiMuBean tiMuBean) {
                tiMuBean.setRight(false);
                mIntErrorCnt++;
                mTextErrorCnt.setText("" + mIntErrorCnt);
                nextLevel();
            }
        });
        loadLevel();
        ScreenUtils.fitFullScreen(findViewById(R.id.ll_titl_fit_screen_area));
    }

    private void loadLevel() {
        // mIntIndex is below the list size here: initView starts it at 0 on a non-empty list, and
        // nextLevel checks the bound before calling.
        TiMuBean tiMuBean = mListDatas.get(mIntIndex);
        // Choices are rebuilt each time an item is shown, so their shuffled order is fresh for
        // this screen.
        tiMuBean.setGrx(getGrx(tiMuBean));
        mTextLevel.setText("" + (mIntIndex + 1));
        mCflxView.loadLevel(tiMuBean, mIntIndex + 1);
    }

    private void nextLevel() {
        // The 1200 ms delay keeps the answered item on screen for 1.2 s before the next one
        // replaces it or the float appears.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIntIndex++;
                if (mIntIndex < mListDatas.size()) {
                    loadLevel();
                    return;
                }
                // Status 5 is the last step in BsResultActivity's list (已测试). It is stored before
                // the float appears, so closing the float still leaves the group marked tested.
                BsUtil.setCurrentGroupStatus(CfBsCsActivity.this, 5);
                FloatShowUtil.showBsCsFinishFloat(CfBsCsActivity.this, mFrameFloat, mListDatas, mIntRightCnt, new IOnBtnClick() {
                    @Override
                    public void onClick(Object... objects) {
                        finish();
                    }
                });
            }
        }, 1200);
    }

    /**
     * The product and three other products with one factor moved by 1 to 3, shuffled.
     */
    private List<Integer> getGrx(TiMuBean tiMuBean) {
        int num1 = tiMuBean.getNum1();
        int num2 = tiMuBean.getNum2();
        Set<Integer> others = new LinkedHashSet<>();
        // Each factor is moved by ±1, ±2 and ±3 but kept within 1-9. For 3×4, moving the first
        // factor gives 16, 8, 20, 4 and 24 (0×4 is skipped); moving the second gives 15, 9, 18, 6,
        // 21 and 3. The LinkedHashSet drops repeated products.
        for (int d : new int[]{1, -1, 2, -2, 3, -3}) {
            if (num1 + d >= 1 && num1 + d <= 9) {
                others.add((num1 + d) * num2);
            }
            if (num2 + d >= 1 && num2 + d <= 9) {
                others.add(num1 * (num2 + d));
            }
        }
        // Removing the true product keeps it from appearing twice among the four choices.
        others.remove(tiMuBean.getResult());
        List<Integer> listOthers = new ArrayList<>(others);
        Collections.shuffle(listOthers);
        // subList(0, 3) needs at least three wrong products. For 1×1 the set holds exactly 2, 3
        // and 4, the fewest any pair of factors from 1-9 can give; fewer than three would make
        // subList throw.
        List<Integer> listGrx = new ArrayList<>(listOthers.subList(0, 3));
        listGrx.add(tiMuBean.getResult());
        Collections.shuffle(listGrx);
        return listGrx;
    }

    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the Handler stops a pending nextLevel from loading an item or showing the float
        // while the screen is closing.
        mHandler.removeCallbacksAndMessages(null);
        if (mCflxView != null) {
            mCflxView.release();
        }
        // SoundPoolUtil is a shared instance, and it is released when this screen leaves.
        SoundPoolUtil.getInstance().release();
    }
}
