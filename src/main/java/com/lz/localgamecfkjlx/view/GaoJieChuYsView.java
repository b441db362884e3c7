/*
 * Shows a division-with-remainder puzzle in which the player fills a quotient slot and a remainder
 * slot by tapping one of four candidate numbers. loadLevel resets both slots and puts the focus on
 * the quotient. onPageViewClick sends slot taps to a focus change and candidate taps to clickGrx.
 * clickGrx writes into the focused slot and moves the focus to whichever slot is still empty; once
 * both hold text, it checks the quotient against the bean's num2 and the remainder against result
 * % num1, then reports through IOnLevelStatus. mBooleanCanClick gates all input, and a wrong
 * answer schedules a 1200 ms reset on mHandler, which release cancels.
 */
package com.lz.localgamecfkjlx.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.interfac.IOnLevelStatus;
import com.lz.localgamecfkjlx.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;

import java.util.List;

public class GaoJieChuYsView extends FrameLayout {

    /**
     * In practice the focused slot is SELECT and the other is CLEAR or FILLED; RIGHT and ERROR are
     * only assigned when clickGrx checks both filled slots.
     */
    private static final int STATUS_CLEAR = 0; //还没选择的
    private static final int STATUS_FILLED = 1; //已填充的
    private static final int STATUS_RIGHT = 2; //填充正确
    private static final int STATUS_ERROR = 3; //填充错误
    private static final int STATUS_SELECT = 4; //准备填充的那个格子

    private TextView mTextResult, mTextQuestionNum1, mTextNum2, mTextYuShu, mTextLevel;
    private TextView mTextGrxNum1, mTextGrxNum2, mTextGrxNum3, mTextGrxNum4;

    private FrameLayout mFrameGrxNum1, mFrameGrxNum2, mFrameGrxNum3, mFrameGrxNum4;
    private FrameLayout mFrameTitle;

    private FitSizeFrameLayout mFrameNum2, mFrameYuShu;

    private ImageView mImageRightIcon, mImageErrorIcon;

    private TiMuBean mTiMuBean;

    /**
     * Input gate: it is false while a tap is handled and after a check. It stays false after a
     * correct answer until loadLevel, and after a wrong one unless the delayed reset runs with
     * mBooleanResumeLevelWhenError true.
     */
    private boolean mBooleanCanClick;

    private IOnLevelStatus iOnLevelStatus;
    private int status_num2, status_yushu; // 0空白，1填充，2正确，3错误，4选中

    private int mIntSelectIndex; // 0商，1余数

    public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
        this.iOnLevelStatus = iOnLevelStatus;
    }

    private boolean mBooleanResumeLevelWhenError = true; //选择错误时，是否还原关卡

    public void setmBooleanResumeLevelWhenError(boolean mBooleanResumeLevelWhenError) {
        this.mBooleanResumeLevelWhenError = mBooleanResumeLevelWhenError;
    }

    public GaoJieChuYsView(Context context) {
        this(context, null);
    }

    public GaoJieChuYsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GaoJieChuYsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout without a parent and caches its views. It gives the four candidate
     * frames and both answer slots one shared listener, then adds the layout to fill this view.
     */
    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_gaojie_chu_yushu, null);

        mTextResult = view.findViewById(R.id.tv_result);
        mTextQuestionNum1 = view.findViewById(R.id.tv_question_num1);

        mTextGrxNum1 = view.findViewById(R.id.tv_grx1);
        mTextGrxNum2 = view.findViewById(R.id.tv_grx2);
        mTextGrxNum3 = view.findViewById(R.id.tv_grx3);
        mTextGrxNum4 = view.findViewById(R.id.tv_grx4);

        mFrameGrxNum1 = view.findViewById(R.id.fl_grx1);
        mFrameGrxNum2 = view.findViewById(R.id.fl_grx2);
        mFrameGrxNum3 = view.findViewById(R.id.fl_grx3);
        mFrameGrxNum4 = view.findViewById(R.id.fl_grx4);

        mFrameGrxNum1.setOnClickListener(mClickListener);
        mFrameGrxNum2.setOnClickListener(mClickListener);
        mFrameGrxNum3.setOnClickListener(mClickListener);
        mFrameGrxNum4.setOnClickListener(mClickListener);

        mFrameNum2 = view.findViewById(R.id.fl_num2);
        mTextNum2 = view.findViewById(R.id.tv_question_num2);
        mFrameNum2.setOnClickListener(mClickListener);

        mFrameYuShu = view.findViewById(R.id.fl_yushu);
        mTextYuShu = view.findViewById(R.id.tv_question_yusu);
        mFrameYuShu.setOnClickListener(mClickListener);

        mImageRightIcon = view.findViewById(R.id.iv_right_icon);
        mImageErrorIcon = view.findViewById(R.id.iv_error_icon);

        mTextLevel = view.findViewById(R.id.tv_level);

        mFrameTitle = view.findViewById(R.id.fl_tile);

        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ScreenUtils.fitFullScreen(view.findViewById(R.id.ll_fit_screen_area));
    }

    /**
     * This is a field initializer, so it is assigned before the constructor body calls initView,
     * and the setOnClickListener calls there never receive null.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * INVISIBLE rather than GONE, so the title keeps its layout space.
     */
    public void hideTitle() {
        if (mFrameTitle != null) {
            mFrameTitle.setVisibility(INVISIBLE);
        }
    }

    /**
     * timuBean must be non-null, since getNum1, getResult and getGrx are called on it without a
     * check.
     */
    public void loadLevel(TiMuBean timuBean, int level) {
        // A wrong answer's pending reset belongs to the question on show before.
        release();


        mBooleanCanClick = false;


        mImageRightIcon.setVisibility(INVISIBLE);
        mImageErrorIcon.setVisibility(INVISIBLE);

        // The quotient slot gets the focused background and the remainder slot the plain one,
        // matching mIntSelectIndex 0 below.
        mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_tk1);
        mTextNum2.setText("");
        mTextNum2.setTextColor(Color.parseColor("#215aaa"));
        mTextYuShu.setText("");
        mTextYuShu.setTextColor(Color.parseColor("#215aaa"));
        mFrameYuShu.setBackgroundResource(R.mipmap.lx_bg_tk2);
        mIntSelectIndex = 0;
        status_num2 = STATUS_SELECT;
        status_yushu = STATUS_CLEAR;


        mTiMuBean = timuBean;

        mTextLevel.setText("" + level);

        mTextGrxNum1.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum2.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum3.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum4.setTextColor(Color.parseColor("#215aaa"));

        mFrameGrxNum1.setAlpha(1.0f);
        mFrameGrxNum2.setAlpha(1.0f);
        mFrameGrxNum3.setAlpha(1.0f);
        mFrameGrxNum4.setAlpha(1.0f);

        mTextQuestionNum1.setText(mTiMuBean.getNum1() + "");

        mTextResult.setText(mTiMuBean.getResult() + "");


        List<Integer> grx = mTiMuBean.getGrx();

        // With fewer than four candidates, all four are blanked; clickGrx ignores blank
        // candidates, so such a question cannot be answered.
        if (grx != null && grx.size() >= 4) {
            mTextGrxNum1.setText(grx.get(0) + "");
            mTextGrxNum2.setText(grx.get(1) + "");
            mTextGrxNum3.setText(grx.get(2) + "");
            mTextGrxNum4.setText(grx.get(3) + "");
        } else {
            mTextGrxNum1.setText("");
            mTextGrxNum2.setText("");
            mTextGrxNum3.setText("");
            mTextGrxNum4.setText("");
        }

        mBooleanCanClick = true;
    }

    @SuppressLint("ResourceAsColor")
    private void onPageViewClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_num2) {
            if (mTiMuBean == null || !mBooleanCanClick || mIntSelectIndex == 0) {
                return;
            }
            mBooleanCanClick = false;

            mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_tk1);
            mTextNum2.setText("");
            mTextNum2.setTextColor(Color.parseColor("#215aaa"));

            mIntSelectIndex = 0;
            status_num2 = STATUS_SELECT;
            // The remainder loses its focus look only if it was the selected slot; a filled
            // remainder keeps its number and state.
            if (status_yushu == STATUS_SELECT) {
                mTextYuShu.setTextColor(Color.parseColor("#215aaa"));
                mFrameYuShu.setBackgroundResource(R.mipmap.lx_bg_tk2);
                status_yushu = STATUS_CLEAR;
            }
            mBooleanCanClick = true;

        } else if (id == R.id.fl_yushu) {
            if (mTiMuBean == null || !mBooleanCanClick || mIntSelectIndex == 1) {
                return;
            }
            mBooleanCanClick = false;

            mFrameYuShu.setBackgroundResource(R.mipmap.lx_bg_tk1);
            mTextYuShu.setText("");
            mTextYuShu.setTextColor(Color.parseColor("#215aaa"));

            mIntSelectIndex = 1;
            status_yushu = STATUS_SELECT;
            // Mirror of the quotient case: a filled quotient keeps its number and state.
            if (status_num2 == STATUS_SELECT) {
                mTextNum2.setTextColor(Color.parseColor("#215aaa"));
                mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_tk2);
                status_num2 = STATUS_CLEAR;
            }
            mBooleanCanClick = true;

        } else if (id == R.id.fl_grx1) {
            clickGrx(mFrameGrxNum1, mTextGrxNum1);
        } else if (id == R.id.fl_grx2) {
            clickGrx(mFrameGrxNum2, mTextGrxNum2);
        } else if (id == R.id.fl_grx3) {
            clickGrx(mFrameGrxNum3, mTextGrxNum3);
        } else if (id == R.id.fl_grx4) {
            clickGrx(mFrameGrxNum4, mTextGrxNum4);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void clickGrx(FrameLayout frameGrx, final TextView textGrx) {
        if (mTiMuBean == null || frameGrx == null || textGrx == null) {
            return;
        }

        if (!mBooleanCanClick) {
            return;
        }

        final String strNum = textGrx.getText().toString().trim();

        // Blank candidates return before input is locked, so the gate stays open.
        if (TextUtils.isEmpty(strNum)) {
            return;
        }

        mBooleanCanClick = false;

        textGrx.setTextColor(Color.parseColor("#fadfbf"));
        frameGrx.setAlpha(0.5f);

        SoundPoolUtil.getInstance().playFillChar(getContext());

        // Index 0 writes the quotient, index 1 the remainder.
        if (mIntSelectIndex == 0) {
            mTextNum2.setText(strNum);
            status_num2 = STATUS_FILLED;
        } else {
            mTextYuShu.setText(strNum);
            status_yushu = STATUS_FILLED;
        }

        // The quotient can only be empty here right after the remainder was filled. Focus returns
        // to the quotient, and the remainder, now holding text, is marked FILLED.
        if (TextUtils.isEmpty(mTextNum2.getText().toString())) {
            mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_tk1);
            mTextNum2.setTextColor(Color.parseColor("#215aaa"));
            mIntSelectIndex = 0;
            status_num2 = STATUS_SELECT;
            if (status_yushu == STATUS_SELECT || status_yushu == STATUS_CLEAR || status_yushu == STATUS_FILLED) {
                mTextYuShu.setTextColor(Color.parseColor("#215aaa"));
                mFrameYuShu.setBackgroundResource(R.mipmap.lx_bg_tk2);
                status_yushu = STATUS_FILLED;
            }

            mBooleanCanClick = true;
            return;
        }
        // Same for the remainder after the quotient was filled. Example: on a fresh question, the
        // first tap fills the quotient and focuses the remainder; the second tap fills it and
        // falls through to the check.
        if (TextUtils.isEmpty(mTextYuShu.getText().toString())) {
            mFrameYuShu.setBackgroundResource(R.mipmap.lx_bg_tk1);
            mTextYuShu.setTextColor(Color.parseColor("#215aaa"));
            mIntSelectIndex = 1;
            status_yushu = STATUS_SELECT;
            if (status_num2 == STATUS_SELECT || status_num2 == STATUS_CLEAR || status_num2 == STATUS_FILLED) {
                mTextNum2.setTextColor(Color.parseColor("#215aaa"));
                mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_tk2);
                status_num2 = STATUS_FILLED;
            }

            mBooleanCanClick = true;
            return;
        }

        // Both answers are compared as strings built from integers, so the slot text must match
        // the decimal form exactly.
        String strNum2 = mTiMuBean.getNum2() + "";

        status_num2 = strNum2.equals(mTextNum2.getText().toString()) ? STATUS_RIGHT : STATUS_ERROR;

        // The remainder is derived, not stored: result 17 and num1 5 give 17 % 5 = 2. A num1 of
        // zero makes this throw ArithmeticException.
        int iYuShu = mTiMuBean.getResult() % mTiMuBean.getNum1();
        String strYuShu = iYuShu + "";
        status_yushu = strYuShu.equals(mTextYuShu.getText().toString()) ? STATUS_RIGHT : STATUS_ERROR;

        // One wrong slot fails the whole answer. Wrong slots get the error background and colour,
        // and right ones the plain look. The listener is told before the reset is scheduled.
        if (status_num2 == STATUS_ERROR || status_yushu == STATUS_ERROR) {
            SoundPoolUtil.getInstance().playError(getContext());
            mImageErrorIcon.setVisibility(VISIBLE);
            mImageRightIcon.setVisibility(INVISIBLE);
            if (status_num2 == STATUS_ERROR) {
                mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_tk4);
                mTextNum2.setTextColor(Color.parseColor("#ff6c44"));
            } else {
                mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_tk2);
                mTextNum2.setTextColor(Color.parseColor("#215aaa"));
            }
            if (status_yushu == STATUS_ERROR) {
                mFrameYuShu.setBackgroundResource(R.mipmap.lx_bg_tk4);
                mTextYuShu.setTextColor(Color.parseColor("#ff6c44"));
            } else {
                mFrameYuShu.setBackgroundResource(R.mipmap.lx_bg_tk2);
                mTextYuShu.setTextColor(Color.parseColor("#215aaa"));
            }

            if (iOnLevelStatus != null) {
                iOnLevelStatus.onLevelFailed(mTiMuBean);
            }
            // Input stays locked for these 1200 ms. Because the handler uses the main looper, the
            // reset runs on the UI thread. loadLevel, through release, cancels it if a new
            // question arrives first.
            mHandler.postDelayed(new Runnable() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void run() {
                    // With the flag false, nothing is undone and mBooleanCanClick stays false, so
                    // only loadLevel reopens input.
                    if (mBooleanResumeLevelWhenError) {
                        mImageErrorIcon.setVisibility(INVISIBLE);
                        mImageRightIcon.setVisibility(INVISIBLE);
                        mTextNum2.setTextColor(Color.parseColor("#215aaa"));
                        mTextYuShu.setTextColor(Color.parseColor("#215aaa"));
                        mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_tk2);
                        mFrameYuShu.setBackgroundResource(R.mipmap.lx_bg_tk2);
                        // A right number is kept as FILLED, and a wrong one is erased to CLEAR.
                        if (status_num2 == STATUS_RIGHT) {
                            status_num2 = STATUS_FILLED;
                        } else {
                            status_num2 = STATUS_CLEAR;
                            mTextNum2.setText("");
                        }
                        if (status_yushu == STATUS_RIGHT) {
                            status_yushu = STATUS_FILLED;
                        } else {
                            status_yushu = STATUS_CLEAR;
                            mTextYuShu.setText("");
                        }
                        // Focus goes to the quotient if it was erased. Otherwise it goes to the
                        // remainder, which must then be the wrong one, since at least one slot
                        // failed.
                        if (status_num2 == STATUS_CLEAR) {
                            mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_tk1);
                            mIntSelectIndex = 0;
                            status_num2 = STATUS_SELECT;
                        } else {
                            mFrameYuShu.setBackgroundResource(R.mipmap.lx_bg_tk1);
                            mIntSelectIndex = 1;
                            status_yushu = STATUS_SELECT;
                        }
                        // All four candidates get their normal look back, including one whose
                        // number is kept in a right slot.
                        mTextGrxNum1.setTextColor(Color.parseColor("#215aaa"));
                        mTextGrxNum2.setTextColor(Color.parseColor("#215aaa"));
                        mTextGrxNum3.setTextColor(Color.parseColor("#215aaa"));
                        mTextGrxNum4.setTextColor(Color.parseColor("#215aaa"));

                        mFrameGrxNum1.setAlpha(1.0f);
                        mFrameGrxNum2.setAlpha(1.0f);
                        mFrameGrxNum3.setAlpha(1.0f);
                        mFrameGrxNum4.setAlpha(1.0f);
                        // Reopened only at the end, so no tap is handled while the slots are half
                        // reset.
                        mBooleanCanClick = true;
                    }
                }
            }, 1200);
            return;
        }
        // Both right: the slots take the success look and mBooleanCanClick stays false, so the
        // view ignores taps until the next loadLevel.
        SoundPoolUtil.getInstance().playRight(getContext());
        mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_tk3);
        mTextNum2.setTextColor(Color.parseColor("#73aa35"));
        mFrameYuShu.setBackgroundResource(R.mipmap.lx_bg_tk3);
        mTextYuShu.setTextColor(Color.parseColor("#73aa35"));

        mImageErrorIcon.setVisibility(INVISIBLE);
        mImageRightIcon.setVisibility(VISIBLE);

        if (iOnLevelStatus != null) {
            iOnLevelStatus.onLevelSuccess(mTiMuBean);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Removes every pending callback and message on mHandler, which here is at most the error
     * reset, and does nothing when none is pending.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
