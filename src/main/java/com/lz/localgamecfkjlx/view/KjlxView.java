/*
 * KjlxView is a FrameLayout that inflates a question layout with two numbers, a text from
 * getKoujue() and four tappable options, and fills them from a TiMuBean in loadLevel. A tap on an
 * option goes through onPageViewClick to clickGrx. clickGrx compares the option with getResult(),
 * shows right or wrong styling and reports the outcome to IOnLevelStatus. mBooleanCanClick gates
 * taps: it turns off while a question loads and after any answer. A wrong answer posts a reset on
 * the main-thread handler that turns taps back on after 1200 ms, unless
 * mBooleanResumeLevelWhenError is false. A right answer keeps taps off until the next loadLevel,
 * and release, which loadLevel calls first, drops any pending reset.
 */
package com.lz.localgamecfkjlx.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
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

public class KjlxView extends FrameLayout {

    /**
     * Gets onLevelFailed or onLevelSuccess for each answer; when it is null the result is only
     * shown on screen.
     */
    private IOnLevelStatus iOnLevelStatus;
    /**
     * Stays null until the first loadLevel, and clickGrx ignores every tap while it is null.
     */
    private TiMuBean mTiMuBean;
    private boolean mBooleanCanClick;
    private TextView mTextLevel, mTextKoujue, mTextResult, mTextQuestionNum1, mTextQuestionNum2,
            mTextGrxNum1, mTextGrxNum2, mTextGrxNum3, mTextGrxNum4;
    private ImageView mImageErrorIcon, mImageRightIcon;
    private FrameLayout mFrameGrxNum1, mFrameGrxNum2, mFrameGrxNum3, mFrameGrxNum4;
    private FitSizeFrameLayout mFrameResult;
    /**
     * Only the four option frames get this listener, so onPageViewClick only ever sees their ids.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * Bound to the main looper so the delayed reset touches views on the UI thread, and release
     * can drop it by clearing this handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The reset reads this field when it runs, not when it is posted, so changing it during the
     * 1200 ms delay still takes effect.
     */
    private boolean mBooleanResumeLevelWhenError = true;

    public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
        this.iOnLevelStatus = iOnLevelStatus;
    }

    public void setmBooleanResumeLevelWhenError(boolean mBooleanResumeLevelWhenError) {
        this.mBooleanResumeLevelWhenError = mBooleanResumeLevelWhenError;
    }

    public KjlxView(Context context) {
        this(context, null);
    }

    public KjlxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KjlxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_kjlx, null);
        mTextQuestionNum1 = view.findViewById(R.id.tv_question_num1);
        mTextQuestionNum2 = view.findViewById(R.id.tv_question_num2);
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
        mFrameResult = view.findViewById(R.id.fl_result);
        mTextResult = view.findViewById(R.id.tv_result);
        mImageRightIcon = view.findViewById(R.id.iv_right_icon);
        mImageErrorIcon = view.findViewById(R.id.iv_error_icon);
        mTextKoujue = view.findViewById(R.id.tv_koujue);
        mTextLevel = view.findViewById(R.id.tv_level);
        // Uniform auto-size shrinks the level label from 28 to 10 fitted dp in 2 px steps, so long
        // level strings still fit on one label.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(mTextLevel, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mTextLevel, ScreenUtils.getFitScreenSizeDp2Px(context, 10), ScreenUtils.getFitScreenSizeDp2Px(context, 28), 2, TypedValue.COMPLEX_UNIT_PX);

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ScreenUtils.fitFullScreen(view.findViewById(R.id.ll_fit_screen_area));
    }

    /**
     * tiMuBean must be non-null because getKoujue is called on it directly. The level gets a dot
     * appended, so "3" shows as "3.". The voice plays only when isFirst is true.
     */
    public void loadLevel(TiMuBean tiMuBean, String level, boolean isFirst) {
        // A wrong answer's pending reset belongs to the question on show before.
        release();
        // Taps stay off while the views are being reset and are turned back on as the last step.
        mBooleanCanClick = false;
        mImageRightIcon.setVisibility(INVISIBLE);
        mImageErrorIcon.setVisibility(INVISIBLE);
        // These calls undo every change clickGrx can make: the result box, both icons, the option
        // colors and the alpha.
        mFrameResult.setBackgroundResource(R.mipmap.lx_bg_tk1);
        mTextResult.setText("");
        mTextResult.setTextColor(Color.parseColor("#215aaa"));
        mTextLevel.setText(level + ".");
        this.mTiMuBean = tiMuBean;
        mTextKoujue.setText(mTiMuBean.getKoujue());
        mTextQuestionNum1.setText(this.mTiMuBean.getNum1() + "");
        mTextQuestionNum2.setText(this.mTiMuBean.getNum2() + "");
        mTextGrxNum1.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum2.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum3.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum4.setTextColor(Color.parseColor("#215aaa"));
        mFrameGrxNum1.setAlpha(1f);
        mFrameGrxNum2.setAlpha(1f);
        mFrameGrxNum3.setAlpha(1f);
        mFrameGrxNum4.setAlpha(1f);
        List<Integer> grx = mTiMuBean.getGrx();
        // With a null list or fewer than four entries all options are blank, and clickGrx ignores
        // blank options, so no tap can answer. Entries after the fourth are never shown.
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
        if (isFirst) {
            SoundPoolUtil.getInstance().palyKouJueVoice(getContext(), mTiMuBean.getVoiceName());
        }
        mBooleanCanClick = true;
    }

    /**
     * Maps the clicked frame to its own text view; any other id is ignored.
     */
    private void onPageViewClick(View view) {
        int id = view.getId();
        if (id == R.id.fl_grx1) {
            clickGrx(mFrameGrxNum1, mTextGrxNum1);
        } else if (id == R.id.fl_grx2) {
            clickGrx(mFrameGrxNum2, mTextGrxNum2);
        } else if (id == R.id.fl_grx3) {
            clickGrx(mFrameGrxNum3, mTextGrxNum3);
        } else if (id == R.id.fl_grx4) {
            clickGrx(mFrameGrxNum4, mTextGrxNum4);
        }
    }

    /**
     * The check is a string comparison of the trimmed option text with getResult() + "". For
     * example, with result 12 the option "12" counts as right and "21" counts as wrong.
     */
    private void clickGrx(final FrameLayout frameLayout, final TextView textView) {
        if (mTiMuBean == null || frameLayout == null || textView == null || !mBooleanCanClick) {
            return;
        }
        final String optionText = textView.getText().toString().trim();
        if (TextUtils.isEmpty(optionText)) {
            return;
        }
        // Taps are turned off before any feedback, so a second tap during the delay or after a
        // right answer is dropped.
        mBooleanCanClick = false;
        textView.setTextColor(Color.parseColor("#fadfbf"));
        frameLayout.setAlpha(0.5f);
        SoundPoolUtil.getInstance().playFillChar(getContext());
        mTextResult.setText(optionText);
        if (!(mTiMuBean.getResult() + "").equals(optionText)) {
            SoundPoolUtil.getInstance().playError(getContext());
            mFrameResult.setBackgroundResource(R.mipmap.lx_bg_tk4);
            mTextResult.setTextColor(Color.parseColor("#ff6c44"));
            mImageErrorIcon.setVisibility(VISIBLE);
            mImageRightIcon.setVisibility(INVISIBLE);
            // The listener is told at once, before the reset runs.
            if (iOnLevelStatus != null) {
                iOnLevelStatus.onLevelFailed(mTiMuBean);
            }
            // The reset restores only the tapped option and the result box. That is enough because
            // only one option can be marked before taps turn off.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Returning here leaves the wrong state on screen and mBooleanCanClick false
                    // until the next loadLevel.
                    if (!mBooleanResumeLevelWhenError) {
                        return;
                    }
                    mImageErrorIcon.setVisibility(INVISIBLE);
                    mImageRightIcon.setVisibility(INVISIBLE);
                    mTextResult.setText("");
                    mTextResult.setTextColor(Color.parseColor("#215aaa"));
                    mFrameResult.setBackgroundResource(R.mipmap.lx_bg_tk1);
                    textView.setTextColor(Color.parseColor("#215aaa"));
                    frameLayout.setAlpha(1.0f);
                    mBooleanCanClick = true;
                }
            }, 1200);
        } else {
            // No reset is posted on this path, so the question stays answered and locked.
            SoundPoolUtil.getInstance().playRight(getContext());
            mFrameResult.setBackgroundResource(R.mipmap.lx_bg_tk3);
            mTextResult.setTextColor(Color.parseColor("#73aa35"));
            mImageErrorIcon.setVisibility(INVISIBLE);
            mImageRightIcon.setVisibility(VISIBLE);
            if (iOnLevelStatus != null) {
                iOnLevelStatus.onLevelSuccess(mTiMuBean);
            }
        }
    }

    /**
     * Removes every callback and message on mHandler, which here means the pending wrong-answer
     * reset, so it can no longer change the views or turn taps back on.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
