/*
 * Runs a two-step quiz screen that shows a multiplication as a repeated sum, such as 3+3+3+3 when
 * num1 is 3 and num2 is 4. The player taps one of four option tiles. In the first step the tiles
 * show the last digit of each grx value and the pick is checked against num2. In the second step
 * they show each value divided by 10 and the pick is checked against the result. loadLevel must be
 * called first because it sets mTiMuBean and opens the mBooleanCanClick gate. clickGrx moves
 * between steps, reports each outcome to iOnLevelStatus, and queues the delayed resets on
 * mHandler.
 */
package com.lz.localgamecfkjlx.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.TextViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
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

public class CfdyyView extends FrameLayout {

    public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
        this.iOnLevelStatus = iOnLevelStatus;
    }

    /**
     * Gets onLevelFailed for each wrong pick in either step and onLevelSuccess for a correct final
     * pick. It may stay null, and every call is guarded.
     */
    private IOnLevelStatus iOnLevelStatus;

    public void setmBooleanResumeLevelWhenError(boolean mBooleanResumeLevelWhenError) {
        this.mBooleanResumeLevelWhenError = mBooleanResumeLevelWhenError;
    }

    /**
     * When true, which is the default, a wrong pick is undone after 1200 ms so the player can
     * retry. When false, the view stays locked after a miss until the next loadLevel.
     */
    private boolean mBooleanResumeLevelWhenError = true;

    private ImageView mImageRightIconNum2;
    private ImageView mImageErrorIconNum2;
    private FrameLayout mFramTmContent;

    private ImageView mImageRightIcon;
    private ImageView mImageErrorIcon;
    private TextView mTextQuestionAddNums;
    private FrameLayout mFrameGrxNum1;
    private TextView mTextGrxNum1;
    private FrameLayout mFrameGrxNum2;
    private TextView mTextGrxNum2;
    private FrameLayout mFrameGrxNum3;
    private TextView mTextGrxNum3;
    private FrameLayout mFrameGrxNum4;
    private TextView mTextGrxNum4;
    private TextView mTextLevel;
    private TextView mTextMulNum1;
    private FitSizeFrameLayout mFrameResult;
    private TextView mTextResult;
    private FitSizeFrameLayout mFrameNum2;
    private TextView mTextNum2;
    private LinearLayout mLinearStep2;

    public CfdyyView(Context context) {
        this(context, null);
    }

    public CfdyyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CfdyyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View tmContent = View.inflate(context, R.layout.view_cfdyy, null);
        mTextQuestionAddNums = (TextView) tmContent.findViewById(R.id.tv_nums_add);
        // Uniform auto-size lets a long sum shrink its text between 20 and 40 fit-screen dp, in 1
        // px steps, to stay within the view's bounds.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(mTextQuestionAddNums,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration
                (mTextQuestionAddNums, ScreenUtils.getFitScreenSizeDp2Px(context,20),
                        ScreenUtils.getFitScreenSizeDp2Px(context,40),1, TypedValue.COMPLEX_UNIT_PX);
        mTextMulNum1 = (TextView) tmContent.findViewById(R.id.tv_mul_num1);

        mTextGrxNum1 = (TextView) tmContent.findViewById(R.id.tv_grx1);
        mTextGrxNum2 = (TextView) tmContent.findViewById(R.id.tv_grx2);
        mTextGrxNum3 = (TextView) tmContent.findViewById(R.id.tv_grx3);
        mTextGrxNum4 = (TextView) tmContent.findViewById(R.id.tv_grx4);

        mFrameGrxNum1 = (FrameLayout) tmContent.findViewById(R.id.fl_grx1);
        mFrameGrxNum2 = (FrameLayout) tmContent.findViewById(R.id.fl_grx2);
        mFrameGrxNum3 = (FrameLayout) tmContent.findViewById(R.id.fl_grx3);
        mFrameGrxNum4 = (FrameLayout) tmContent.findViewById(R.id.fl_grx4);

        mFrameGrxNum1.setOnClickListener(mClickListener);
        mFrameGrxNum2.setOnClickListener(mClickListener);
        mFrameGrxNum3.setOnClickListener(mClickListener);
        mFrameGrxNum4.setOnClickListener(mClickListener);

        mFramTmContent = (FrameLayout) tmContent.findViewById(R.id.fl_tm_content);

        mFrameResult = (FitSizeFrameLayout) tmContent.findViewById(R.id.fl_result);
        mTextResult = (TextView) tmContent.findViewById(R.id.tv_result);

        mFrameNum2 = (FitSizeFrameLayout) tmContent.findViewById(R.id.fl_mul_num2);
        mTextNum2 = (TextView) tmContent.findViewById(R.id.tv_mul_num2);

        mImageRightIcon = (ImageView) tmContent.findViewById(R.id.iv_right_icon);
        mImageErrorIcon = (ImageView) tmContent.findViewById(R.id.iv_error_icon);

        mImageRightIconNum2 = (ImageView) tmContent.findViewById(R.id.iv_right_icon_num2);
        mImageErrorIconNum2 = (ImageView) tmContent.findViewById(R.id.iv_error_icon_num2);

        mTextLevel = (TextView) tmContent.findViewById(R.id.tv_level);

        mLinearStep2 = (LinearLayout) tmContent.findViewById(R.id.ll_step2);

        addView(tmContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ScreenUtils.fitFullScreen(tmContent.findViewById(R.id.ll_fit_screen_area));
    }

    /**
     * Gate for taps. clickGrx closes it as soon as it accepts a pick, so a second tap cannot be
     * scored while a pick is handled or while a reset is pending. It stays closed after a final
     * success.
     */
    private boolean mBooleanCanClick;
    private TiMuBean mTiMuBean;
    /**
     * Resets both answer boxes, icons and tiles, and hides step 2, before it fills in the new
     * question. Any TiMuBean is accepted; a null one would fail at getNum1.
     */
    public void loadLevel(TiMuBean tiMuBean, String level) {
        // A wrong answer's pending reset belongs to the question on show before.
        release();
        mBooleanCanClick = false;
        // Hiding step 2 puts the view back in the first step, because clickGrx uses this
        // visibility as its step state.
        mLinearStep2.setVisibility(GONE);
        mImageRightIcon.setVisibility(INVISIBLE);
        mImageErrorIcon.setVisibility(INVISIBLE);
        mImageRightIconNum2.setVisibility(INVISIBLE);
        mImageErrorIconNum2.setVisibility(INVISIBLE);
        mFrameResult.setBackgroundResource(R.mipmap.lx_bg_cfyy1);
        mTextResult.setText("");
        mTextResult.setTextColor(Color.parseColor("#215aaa"));

        mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_cfyy1);
        mTextNum2.setText("");
        mTextNum2.setTextColor(Color.parseColor("#215aaa"));

        mTextLevel.setText(level + " .");

        mTiMuBean = tiMuBean;

        mTextGrxNum1.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum2.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum3.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum4.setTextColor(Color.parseColor("#215aaa"));

        mFrameGrxNum1.setAlpha(1f);
        mFrameGrxNum2.setAlpha(1f);
        mFrameGrxNum3.setAlpha(1f);
        mFrameGrxNum4.setAlpha(1f);

        mTextMulNum1.setText(""+mTiMuBean.getNum1());

        int num2 = mTiMuBean.getNum2();

        // With num2 = 4 and num1 = 3 the loop builds "3+3+3+3", and each plus gets a colored font
        // tag that Html.fromHtml renders. A num2 of 0 or less leaves the text empty.
        String questionAddNumsText = "";
        for (int i = 0; i < num2; i++) {
            questionAddNumsText += mTiMuBean.getNum1();
            if (i != num2 - 1) {
                questionAddNumsText += "<font color=#66b2ff>+</font>";
            }
        }

        // Long sums shrink the whole question area. num2 up to 6 keeps scale 1, 7 gives 0.85, 8
        // gives 0.75, and 9 or more gives 0.65.
        if (num2 < 7){
            mFramTmContent.setScaleX(1);
            mFramTmContent.setScaleY(1);
        } else if (num2 < 8){
            mFramTmContent.setScaleX(0.85f);
            mFramTmContent.setScaleY(0.85f);
        } else if (num2 < 9){
            mFramTmContent.setScaleX(0.75f);
            mFramTmContent.setScaleY(0.75f);
        } else {
            mFramTmContent.setScaleX(0.65f);
            mFramTmContent.setScaleY(0.65f);
        }

        mTextQuestionAddNums.setText(Html.fromHtml(questionAddNumsText));

        List<Integer> grx = mTiMuBean.getGrx();

        // Blank tiles cannot be picked, because clickGrx ignores empty option text. So a missing
        // or short grx list leaves the question unanswerable but never reaches the grx.get calls
        // in step 2.
        if (grx == null || grx.size() < 4){
            mTextGrxNum1.setText("");
            mTextGrxNum2.setText("");
            mTextGrxNum3.setText("");
            mTextGrxNum4.setText("");
        } else {
            // The first step shows only the last digit, for example 45 % 10 gives "5".
            mTextGrxNum1.setText(""+grx.get(0) % 10);
            mTextGrxNum2.setText(""+grx.get(1) % 10);
            mTextGrxNum3.setText(""+grx.get(2) % 10);
            mTextGrxNum4.setText(""+grx.get(3) % 10);
        }

        mBooleanCanClick = true;
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Maps the tapped tile frame to its own text view so clickGrx can read and restyle that pair.
     */
    private void onPageViewClick(View view) {
        int id = view.getId();
        if (id == R.id.fl_grx1){
            clickGrx(mFrameGrxNum1, mTextGrxNum1);
        } else if (id == R.id.fl_grx2){
            clickGrx(mFrameGrxNum2, mTextGrxNum2);
        } else if (id == R.id.fl_grx3){
            clickGrx(mFrameGrxNum3, mTextGrxNum3);
        } else if (id == R.id.fl_grx4){
            clickGrx(mFrameGrxNum4, mTextGrxNum4);
        }
    }

    /**
     * Bound to the main looper so the delayed reset runnables touch views on the UI thread.
     * release clears it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Scores one tapped tile against the current step. The tile is dimmed and recolored at once so
     * the pick stays visible during the 1200 ms error display.
     */
    private void clickGrx(final FrameLayout frameLayout, final TextView textView) {
        if (mTiMuBean == null
                || frameLayout == null
                || textView == null
                || !mBooleanCanClick){
            return;
        }

        // An empty tile means no option is loaded, and the tap is ignored before the gate closes.
        final String optionText = textView.getText().toString().trim();
        if (TextUtils.isEmpty(optionText)){
            return;
        }

        mBooleanCanClick = false;

        SoundPoolUtil.getInstance().playFillChar(getContext());

        textView.setTextColor(Color.parseColor("#fadfbf"));
        frameLayout.setAlpha(0.5f);

        // Step 2 still hidden means this pick answers num2, and the text comparison needs its
        // decimal form to match exactly.
        if (mLinearStep2.getVisibility() != VISIBLE){
            mTextNum2.setText(optionText);
            if (!(mTiMuBean.getNum2() +"").equals(optionText)){
                SoundPoolUtil.getInstance().playError(getContext());
                mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_cfyy3);
                mTextNum2.setTextColor(Color.parseColor("#ff6c44"));
                mImageErrorIconNum2.setVisibility(VISIBLE);
                mImageRightIconNum2.setVisibility(INVISIBLE);
                if (iOnLevelStatus != null){
                    iOnLevelStatus.onLevelFailed(mTiMuBean);
                }

                // The runnable captures this tile's frame and text, so only the tapped tile is
                // restored. Reopening the gate at its end is what allows a retry.
                if (mBooleanResumeLevelWhenError){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mImageErrorIconNum2.setVisibility(INVISIBLE);
                            mImageRightIconNum2.setVisibility(INVISIBLE);
                            mTextNum2.setText("");
                            mTextNum2.setTextColor(Color.parseColor("#215aaa"));
                            mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_cfyy1);

                            textView.setTextColor(Color.parseColor( "#215aaa"));
                            frameLayout.setAlpha(1f);
                            mBooleanCanClick = true;
                        }
                    }, 1200L);
                }

                return;
            }

            // After a correct first pick the tiles are reused for the second step. They get new
            // text and are restored from the dimmed pick state, and step 2 is shown.
            mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_cfyy2);

            List<Integer> grx = mTiMuBean.getGrx();

            // For example 45 / 10 gives "4". grx is known to hold at least four entries here
            // because a non-empty tile text was only set from such a list.
            mTextGrxNum1.setText(""+grx.get(0)/10);
            mTextGrxNum2.setText(""+grx.get(1)/10);
            mTextGrxNum3.setText(""+grx.get(2)/10);
            mTextGrxNum4.setText(""+grx.get(3)/10);

            mTextGrxNum1.setTextColor(Color.parseColor("#215aaa"));
            mTextGrxNum2.setTextColor(Color.parseColor("#215aaa"));
            mTextGrxNum3.setTextColor(Color.parseColor("#215aaa"));
            mTextGrxNum4.setTextColor(Color.parseColor("#215aaa"));

            mFrameGrxNum1.setAlpha(1f);
            mFrameGrxNum2.setAlpha(1f);
            mFrameGrxNum3.setAlpha(1f);
            mFrameGrxNum4.setAlpha(1f);

            mLinearStep2.setVisibility(VISIBLE);
            mBooleanCanClick = true;

        } else {
            mTextResult.setText(optionText);
            // The second pick is checked against the result as a string. On a miss it goes through
            // the same error and reset path as the first step, but on the result box.
            if (!(mTiMuBean.getResult() + "").equals(optionText)){
                SoundPoolUtil.getInstance().playError(getContext());
                mFrameResult.setBackgroundResource(R.mipmap.lx_bg_cfyy3);
                mTextResult.setTextColor(Color.parseColor("#ff6c44"));
                mImageErrorIcon.setVisibility(VISIBLE);
                mImageRightIcon.setVisibility(INVISIBLE);
                if (iOnLevelStatus != null){
                    iOnLevelStatus.onLevelFailed(mTiMuBean);
                }

                if (mBooleanResumeLevelWhenError){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mImageErrorIcon.setVisibility(INVISIBLE);
                            mImageRightIcon.setVisibility(INVISIBLE);
                            mTextResult.setText("");
                            mTextResult.setTextColor(Color.parseColor("#215aaa"));
                            mFrameResult.setBackgroundResource(R.mipmap.lx_bg_cfyy1);

                            textView.setTextColor(Color.parseColor( "#215aaa"));
                            frameLayout.setAlpha(1f);
                            mBooleanCanClick = true;
                        }
                    }, 1200L);
                }

                return;
            }

            // On a correct final pick both answer boxes turn green, and mBooleanCanClick stays
            // false until the next loadLevel.
            SoundPoolUtil.getInstance().playRight(getContext());
            mFrameResult.setBackgroundResource(R.mipmap.lx_bg_cfyy1);
            mTextResult.setTextColor(Color.parseColor("#73aa35"));
            mTextNum2.setTextColor(Color.parseColor("#73aa35"));
            mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_cfyy1);

            mImageErrorIcon.setVisibility(INVISIBLE);
            mImageRightIcon.setVisibility(VISIBLE);

            if (iOnLevelStatus != null){
                iOnLevelStatus.onLevelSuccess(mTiMuBean);
            }

        }

    }

    /**
     * Drops every pending reset on mHandler. loadLevel calls it first, and a host can also call it
     * when the view goes away so no runnable touches old state.
     */
    public void release(){
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
