/*
 * Shows a question built from the two numbers of a TiMuBean with four numeric options, takes one
 * tap, marks the choice right or wrong and reports it to an IOnLevelStatus listener. loadLevel
 * must run before taps do anything: it fills the views, clears earlier marks and opens the
 * mBooleanCanClick gate. Each tap on an option goes through clickGrx, which closes the gate,
 * compares the option text with the bean's result and paints the result box. A wrong answer
 * schedules a reset on the main-thread Handler after 1200 ms, and release cancels it.
 */
package com.lz.localgamecfkjlx.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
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

public class CflxView extends FrameLayout {

    private FrameLayout mFrameTitle;
    private TextView mTextQuestionNum1, mTextQuestionNum2;
    private TextView mTextGrxNum1, mTextGrxNum2, mTextGrxNum3, mTextGrxNum4;
    private FrameLayout mFrameGrxNum1, mFrameGrxNum2, mFrameGrxNum3, mFrameGrxNum4;
    private FitSizeFrameLayout mFrameResult;
    private TextView mTextResult;
    private ImageView mImageRightIcon;
    private ImageView mImageErrorIcon;
    private TextView mTextLevel;

    private TiMuBean mTiMuBean;

    /**
     * Gate for option taps. It is false while no question is loaded, after a right answer, and
     * during the 1200 ms after a wrong one, so a second tap is ignored instead of being scored
     * again.
     */
    private boolean mBooleanCanClick;

    public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
        this.iOnLevelStatus = iOnLevelStatus;
    }

    private IOnLevelStatus iOnLevelStatus;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    public void setmBooleanResumeLevelWhenError(boolean mBooleanResumeLevelWhenError) {
        this.mBooleanResumeLevelWhenError = mBooleanResumeLevelWhenError;
    }

    /**
     * When true (the default), a wrong answer is undone after the delay and the player may try
     * again. When false, the wrong mark stays and taps stay blocked until the next loadLevel.
     */
    private boolean mBooleanResumeLevelWhenError = true;

    /**
     * Bound to the main looper so the delayed reset can touch views; release removes all of its
     * posts together.
     */
    private Handler mHandler;

    public CflxView(Context context) {
        this(context, null);
    }

    public CflxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CflxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler(Looper.getMainLooper());
        initView(context);
    }

    private void initView(Context context) {
        View inflate = View.inflate(context, R.layout.view_cflx, null);
        mTextQuestionNum1 = inflate.findViewById(R.id.tv_question_num1);
        mTextQuestionNum2 = inflate.findViewById(R.id.tv_question_num2);
        mTextGrxNum1 = inflate.findViewById(R.id.tv_grx1);
        mTextGrxNum2 = inflate.findViewById(R.id.tv_grx2);
        mTextGrxNum3 = inflate.findViewById(R.id.tv_grx3);
        mTextGrxNum4 = inflate.findViewById(R.id.tv_grx4);
        mFrameGrxNum1 = inflate.findViewById(R.id.fl_grx1);
        mFrameGrxNum2 = inflate.findViewById(R.id.fl_grx2);
        mFrameGrxNum3 = inflate.findViewById(R.id.fl_grx3);
        mFrameGrxNum4 = inflate.findViewById(R.id.fl_grx4);
        mFrameGrxNum1.setOnClickListener(mClickListener);
        mFrameGrxNum2.setOnClickListener(mClickListener);
        mFrameGrxNum3.setOnClickListener(mClickListener);
        mFrameGrxNum4.setOnClickListener(mClickListener);
        mFrameResult = inflate.findViewById(R.id.fl_result);
        mTextResult = inflate.findViewById(R.id.tv_result);
        mImageRightIcon = inflate.findViewById(R.id.iv_right_icon);
        mImageErrorIcon = inflate.findViewById(R.id.iv_error_icon);
        mTextLevel = inflate.findViewById(R.id.tv_level);
        mFrameTitle = inflate.findViewById(R.id.fl_tile);

        addView(inflate, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ScreenUtils.fitFullScreen(inflate.findViewById(R.id.ll_fit_screen_area));
    }

    public void hideTitle() {
        if (mFrameTitle != null) {
            mFrameTitle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets the result box, icons and option colours and alphas to the neutral look, then shows
     * levelTitle and the bean's numbers. The gate is closed during the refresh and opened only at
     * the end. The bean must not be null, since getNum1 is called on it directly.
     */
    public void loadLevel(TiMuBean tiMuBean, int levelTitle) {
        // A wrong answer's pending reset belongs to the question on show before.
        release();
        mBooleanCanClick = false;
        mImageRightIcon.setVisibility(View.INVISIBLE);
        mImageErrorIcon.setVisibility(View.INVISIBLE);
        mFrameResult.setBackgroundResource(R.mipmap.lx_bg_tk1);
        mTextResult.setText("");
        mTextResult.setTextColor(Color.parseColor("#215aaa"));
        this.mTiMuBean = tiMuBean;
        mTextLevel.setText(levelTitle + "");
        mTextQuestionNum1.setText(this.mTiMuBean.getNum1() + "");
        mTextQuestionNum2.setText(this.mTiMuBean.getNum2() + "");
        mTextGrxNum1.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum2.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum3.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum4.setTextColor(Color.parseColor("#215aaa"));
        mFrameGrxNum1.setAlpha(1F);
        mFrameGrxNum2.setAlpha(1F);
        mFrameGrxNum3.setAlpha(1F);
        mFrameGrxNum4.setAlpha(1F);
        List<Integer> grx = this.mTiMuBean.getGrx();
        // Options are filled only when at least four values exist; values past the fourth are not
        // shown. With fewer than four, all four options stay empty and clickGrx ignores taps on
        // them, so the question cannot be answered.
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

    private void onPageViewClick(View v) {
        int vId = v.getId();
        if (vId == R.id.fl_grx1) {
            clickGrx(mFrameGrxNum1, mTextGrxNum1);
        } else if (vId == R.id.fl_grx2) {
            clickGrx(mFrameGrxNum2, mTextGrxNum2);
        } else if (vId == R.id.fl_grx3) {
            clickGrx(mFrameGrxNum3, mTextGrxNum3);
        } else if (vId == R.id.fl_grx4) {
            clickGrx(mFrameGrxNum4, mTextGrxNum4);
        }
    }

    /**
     * Scores one tap. The option is compared as text with the bean's result, e.g. a result of 12
     * matches only the option showing "12". The chosen number is stored on the bean before either
     * callback, so listeners can read it.
     */
    private void clickGrx(final FrameLayout frameLayout, final TextView textView) {
        if (mTiMuBean == null || frameLayout == null || textView == null || !mBooleanCanClick) {
            return;
        }
        String optionText = textView.getText().toString().trim();
        // An empty option, from a bean with fewer than four values, is a no-op and leaves the gate
        // open.
        if (TextUtils.isEmpty(optionText)) {
            return;
        }
        // Closed before any sound or callback, so a tap during scoring is dropped. After a right
        // answer nothing here reopens it; only the next loadLevel does.
        mBooleanCanClick = false;
        textView.setTextColor(Color.parseColor("#fadfbf"));
        frameLayout.setAlpha(0.5F);

        SoundPoolUtil.getInstance().playFillChar(getContext());
        mTextResult.setText(optionText);
        // Parsing succeeds because loadLevel writes only integer text into the options.
        mTiMuBean.setClickOptionNum(Integer.parseInt(optionText));
        if ((mTiMuBean.getResult() + "").equals(optionText)) {
            SoundPoolUtil.getInstance().playRight(getContext());
            mFrameResult.setBackgroundResource(R.mipmap.lx_bg_tk3);
            mTextResult.setTextColor(Color.parseColor("#73aa35"));
            mImageErrorIcon.setVisibility(View.INVISIBLE);
            mImageRightIcon.setVisibility(View.VISIBLE);
            if (iOnLevelStatus != null) {
                iOnLevelStatus.onLevelSuccess(mTiMuBean);
            }
        } else {
            SoundPoolUtil.getInstance().playError(getContext());
            mFrameResult.setBackgroundResource(R.mipmap.lx_bg_tk4);
            mTextResult.setTextColor(Color.parseColor("#ff6c44"));
            mImageErrorIcon.setVisibility(View.VISIBLE);
            mImageRightIcon.setVisibility(View.INVISIBLE);
            if (iOnLevelStatus != null) {
                iOnLevelStatus.onLevelFailed(mTiMuBean);
            }
            // Runs 1200 ms later on the main thread. It restores the neutral look and reopens the
            // gate only if mBooleanResumeLevelWhenError is true at that moment, so changing the
            // flag during the delay still takes effect.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBooleanResumeLevelWhenError) {
                        mImageErrorIcon.setVisibility(View.INVISIBLE);
                        mImageRightIcon.setVisibility(View.INVISIBLE);
                        mTextResult.setText("");
                        mTextResult.setTextColor(Color.parseColor("#215aaa"));
                        mFrameResult.setBackgroundResource(R.mipmap.lx_bg_tk1);
                        textView.setTextColor(Color.parseColor("#215aaa"));
                        frameLayout.setAlpha(1F);
                        mBooleanCanClick = true;
                    }
                }
            }, 1200);
        }
    }

    /**
     * Drops every pending post on mHandler, including a waiting wrong-answer reset, which then
     * never reopens the gate. Call it when the view goes away.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
