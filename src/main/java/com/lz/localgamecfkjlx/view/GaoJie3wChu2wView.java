/*
 * Shows a fill-in-the-blank question with a first number, a result and four numeric options, and
 * checks the option the user taps against the expected second number. A caller sets an
 * IOnLevelStatus listener and calls loadLevel for each question. loadLevel resets every widget,
 * fills the texts, sizes the answer box and then opens clicks. A tap goes through
 * CustClickListener to onPageViewClick and then clickGrx, which locks clicks, shows the pick in
 * the answer box and reports success or failure. After a wrong pick, a main-thread Handler
 * restores the box 1200 ms later unless resuming is turned off, and release cancels that pending
 * restore.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.interfac.IOnLevelStatus;
import com.lz.localgamecfkjlx.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;

import java.util.List;

public class GaoJie3wChu2wView extends FrameLayout {

    private TextView mTextResult;

    private TextView mTextQuestionNum1;

    private TextView mTextGrxNum1;

    private TextView mTextGrxNum2;

    private TextView mTextGrxNum3;

    private TextView mTextGrxNum4;

    private FrameLayout mFrameGrxNum1;

    private FrameLayout mFrameGrxNum2;

    private FrameLayout mFrameGrxNum3;

    private FrameLayout mFrameGrxNum4;

    private FitSizeFrameLayout mFrameNum2;

    private TextView mTextNum2;

    private ImageView mImageRightIcon;

    private ImageView mImageErrorIcon;

    private FrameLayout mFrameTitle;

    private TextView mTextLevel;

    private TiMuBean mTiMuBean;

    /**
     * Gate for taps: false while loadLevel runs, and from a tap until the next loadLevel or the
     * delayed reset after an error, so one question takes one answer at a time.
     */
    private boolean mBooleanCanClick;

    /**
     * Told of each checked pick; may be null, in which case picks are still shown but nobody is
     * told.
     */
    private IOnLevelStatus iOnLevelStatus;

    /**
     * 答题错误的时候是否需要恢复
     */
    private boolean mBooleanResumeLevelWhenError = true;

    public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
        this.iOnLevelStatus = iOnLevelStatus;
    }

    /**
     * When set false, a wrong pick stays on screen and clicks stay locked until loadLevel is
     * called again.
     */
    public void setmBooleanResumeLevelWhenError(boolean mBooleanResumeLevelWhenError) {
        this.mBooleanResumeLevelWhenError = mBooleanResumeLevelWhenError;
    }

    public GaoJie3wChu2wView(Context context) {
        this(context, null);
    }

    public GaoJie3wChu2wView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GaoJie3wChu2wView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent so the tree can be added below with MATCH_PARENT params; the
        // lookups that follow depend on the ids in this layout.
        View view = View.inflate(context, R.layout.view_jinjie_chufalx, null);
        mTextResult = (TextView) view.findViewById(R.id.tv_result);
        mTextQuestionNum1 = (TextView) view.findViewById(R.id.tv_question_num1);
        mTextGrxNum1 = (TextView) view.findViewById(R.id.tv_grx1);
        mTextGrxNum2 = (TextView) view.findViewById(R.id.tv_grx2);
        mTextGrxNum3 = (TextView) view.findViewById(R.id.tv_grx3);
        mTextGrxNum4 = (TextView) view.findViewById(R.id.tv_grx4);

        mFrameGrxNum1 = (FrameLayout) view.findViewById(R.id.fl_grx1);
        mFrameGrxNum2 = (FrameLayout) view.findViewById(R.id.fl_grx2);
        mFrameGrxNum3 = (FrameLayout) view.findViewById(R.id.fl_grx3);
        mFrameGrxNum4 = (FrameLayout) view.findViewById(R.id.fl_grx4);

        // All four option frames share one listener; onPageViewClick tells them apart by view id.
        mFrameGrxNum1.setOnClickListener(mClickListener);
        mFrameGrxNum2.setOnClickListener(mClickListener);
        mFrameGrxNum3.setOnClickListener(mClickListener);
        mFrameGrxNum4.setOnClickListener(mClickListener);

        mFrameNum2 = (FitSizeFrameLayout) view.findViewById(R.id.fl_num2);
        mTextNum2 = (TextView) view.findViewById(R.id.tv_question_num2);
        mImageRightIcon = (ImageView) view.findViewById(R.id.iv_right_icon);
        mImageErrorIcon = (ImageView) view.findViewById(R.id.iv_error_icon);
        mTextLevel = (TextView) view.findViewById(R.id.tv_level);
        mFrameTitle = (FrameLayout) view.findViewById(R.id.fl_tile);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);


        ScreenUtils.fitFullScreen(view.findViewById(R.id.ll_fit_screen_area));
    }

    /**
     * INVISIBLE keeps the title's space in the layout, so the rest of the screen does not shift.
     */
    public void hideTitle() {
        if (mFrameTitle != null) {
            mFrameTitle.setVisibility(INVISIBLE);
        }
    }

    /**
     * Expects a non-null timuBean, since getNum1 and getResult are read without a check;
     * levelCount is only shown as text.
     */
    public void loadLevel(TiMuBean timuBean, int levelCount){
        // A wrong answer's pending reset belongs to the question on show before.
        release();
        mBooleanCanClick = false;
        mImageRightIcon.setVisibility(INVISIBLE);
        mImageErrorIcon.setVisibility(INVISIBLE);
        mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_tk1);
        mTextNum2.setText("");
        mTextNum2.setTextColor(Color.parseColor("#215aaa"));

        this.mTiMuBean = timuBean;
        mTextLevel.setText("" + levelCount);
        mTextGrxNum1.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum2.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum3.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum4.setTextColor(Color.parseColor("#215aaa"));

        mFrameGrxNum1.setAlpha(1.0f);
        mFrameGrxNum2.setAlpha(1.0f);
        mFrameGrxNum3.setAlpha(1.0f);
        mFrameGrxNum4.setAlpha(1.0f);

        mTextQuestionNum1.setText("" + mTiMuBean.getNum1());
        mTextResult.setText("" + mTiMuBean.getResult());

        int maxNum = 0;
        List<Integer> grxList = mTiMuBean.getGrx();
        // With fewer than four options, or none, all four texts are blanked, clickGrx then ignores
        // taps on them, and maxNum stays 0.
        if (grxList != null && grxList.size() >= 4) {
            mTextGrxNum1.setText("" + grxList.get(0));
            mTextGrxNum2.setText("" + grxList.get(1));
            mTextGrxNum3.setText("" + grxList.get(2));
            mTextGrxNum4.setText("" + grxList.get(3));

            // Example: options 7, 45, 120 and 300 give maxNum 300, so the box is 113 dp wide; 1000
            // or more gives 130 dp, and anything under 100, negatives included, gives 79 dp.
            maxNum = grxList.get(0);
            maxNum = Math.max(maxNum, grxList.get(1));
            maxNum = Math.max(maxNum, grxList.get(2));
            maxNum = Math.max(maxNum, grxList.get(3));
        } else {
            mTextGrxNum1.setText("");
            mTextGrxNum2.setText("");
            mTextGrxNum3.setText("");
            mTextGrxNum4.setText("");
        }

        // The cast holds only while the answer box sits directly in a LinearLayout in the inflated
        // layout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mFrameNum2.getLayoutParams(); //取控件当前的布局参数
        // 答案框宽度随选项最大位数变化
        if(maxNum >= 1000){
            linearParams.width = ScreenUtils.dp2px(getContext(), 130);
        }else if(maxNum >= 100){
            linearParams.width = ScreenUtils.dp2px(getContext(), 113);
        }else {
            linearParams.width = ScreenUtils.dp2px(getContext(), 79);
        }

        linearParams.height = ScreenUtils.dp2px(getContext(), 79);

        mFrameNum2.setLayoutParams(linearParams);


        mBooleanCanClick = true;
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v) {
        int id = v.getId();
        if(id == R.id.fl_grx1){
            clickGrx(mFrameGrxNum1, mTextGrxNum1);
        } else if(id == R.id.fl_grx2){
            clickGrx(mFrameGrxNum2, mTextGrxNum2);
        } else if(id == R.id.fl_grx3){
            clickGrx(mFrameGrxNum3, mTextGrxNum3);
        } else if(id == R.id.fl_grx4){
            clickGrx(mFrameGrxNum4, mTextGrxNum4);
        }
    }

    /**
     * Reads the tapped option's text rather than the list, so the value compared is what the user
     * sees; empty text or a locked state drops the tap.
     */
    private void clickGrx(final FrameLayout frameLayout, final TextView textView) {
        if(mTiMuBean == null || frameLayout == null || textView == null || !mBooleanCanClick){
            return;
        }

        String num = textView.getText().toString().trim();
        if(TextUtils.isEmpty(num)){
            return;
        }

        // Locked before any feedback so a second quick tap cannot report twice for the same
        // question.
        mBooleanCanClick = false;

        textView.setTextColor(Color.parseColor("#fadfbf"));
        frameLayout.setAlpha(0.5f);
        SoundPoolUtil.getInstance().playFillChar(getContext());

        mTextNum2.setText(num);
        // Compared as strings: if getNum2() returns 12, only an option showing "12" counts as
        // right, and the trim above keeps stray spaces from failing the match.
        if(!(""+mTiMuBean.getNum2()).equals(num)){
            SoundPoolUtil.getInstance().playError(getContext());
            mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_tk4);
            mTextNum2.setTextColor(Color.parseColor("#ff6c44"));
            mImageErrorIcon.setVisibility(VISIBLE);
            mImageRightIcon.setVisibility(INVISIBLE);

            // The listener is called right away, before the delayed reset runs.
            if(iOnLevelStatus != null){
                iOnLevelStatus.onLevelFailed(mTiMuBean);
            }
            // The runnable holds the tapped frame and text so it can restore that one option;
            // loadLevel and release remove it through the shared handler.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is read when the reset fires, not when it was posted, so changing
                    // it during the 1200 ms still takes effect.
                    if(mBooleanResumeLevelWhenError){
                        mImageErrorIcon.setVisibility(INVISIBLE);
                        mImageRightIcon.setVisibility(INVISIBLE);
                        mTextNum2.setText("");
                        mTextNum2.setTextColor(Color.parseColor("#215aaa"));
                        mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_tk1);
                        textView.setTextColor(Color.parseColor("#215aaa"));
                        frameLayout.setAlpha(1.0f);
                        mBooleanCanClick = true;
                    }
                }
            }, 1200);

        }else {
            // A right pick leaves clicks locked; the next loadLevel opens them again.
            SoundPoolUtil.getInstance().playRight(getContext());
            mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_tk3);
            mTextNum2.setTextColor(Color.parseColor("#73aa35"));
            mImageErrorIcon.setVisibility(INVISIBLE);
            mImageRightIcon.setVisibility(VISIBLE);
            if(iOnLevelStatus != null){
                iOnLevelStatus.onLevelSuccess(mTiMuBean);
            }
        }
    }

    /**
     * Bound to the main looper so the delayed reset touches views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Removes every pending callback on this handler, which here can only be the error reset;
     * calling it before the view goes away keeps that reset from running later.
     */
    public void release(){
         if(mHandler != null){
             mHandler.removeCallbacksAndMessages(null);
         }
    }

}
