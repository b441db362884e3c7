/*
 * Shows a question made of three numbers and two symbol strings, with four numeric answer tiles
 * and a result box, and checks the tapped tile against the question's result. loadLevel fills the
 * views from a TiMuBean, clears any earlier feedback, sizes the result box to the widest option
 * and then enables taps. A tap goes through CustClickListener to onPageViewClick and clickGrx,
 * which locks further taps, shows the chosen number, plays a sound and reports success or failure
 * to the IOnLevelStatus listener. After a wrong answer a main-thread Handler restores the board
 * 1200 ms later; release cancels that pending restore.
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

public class BncjcjView extends FrameLayout {
    private IOnLevelStatus iOnLevelStatus;

    private FrameLayout mFrameTitle;
    private TextView mTextLevel;
    private TextView mTextQuestionNum1,mTextQuestionNum2,mTextQuestionNum3;
    private TextView mTextQuestionSymbol1,mTextQuestionSymbol2;
    private FrameLayout mFrameGrxNum1,mFrameGrxNum2,mFrameGrxNum3,mFrameGrxNum4;
    private TextView mTextGrxNum1,mTextGrxNum2,mTextGrxNum3,mTextGrxNum4;
    private FitSizeFrameLayout mFrameResult;
    private TextView mTextResult;
    private ImageView mImageRightIcon,mImageErrorIcon;

    /**
     * Tap gate: false while loadLevel refills the views and from the moment an option is chosen
     * until the wrong-answer reset runs or the next level loads.
     */
    private boolean mBooleanCanClick;
    private TiMuBean mTiMuBean;

    /**
     * Bound to the main looper so the delayed wrong-answer reset touches views on the UI thread.
     */
    private Handler mHandler;
    /**
     * Defaults to true in the constructor; when false, a wrong answer leaves the error state on
     * screen and taps stay locked until loadLevel is called again.
     */
    private boolean mBooleanResumeLevelWhenError;

    public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
        this.iOnLevelStatus = iOnLevelStatus;
    }

    public void setmBooleanResumeLevelWhenError(boolean mBooleanResumeLevelWhenError) {
        this.mBooleanResumeLevelWhenError = mBooleanResumeLevelWhenError;
    }

    public BncjcjView(Context context) {
        this(context,null);
    }

    public BncjcjView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The other two constructors chain here, so the handler and the flag are set before initView
     * runs.
     */
    public BncjcjView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        mHandler = new Handler(Looper.getMainLooper());
        mBooleanResumeLevelWhenError = true;
        initView(context);
    }

    private void initView(Context context){
        // Every view below is looked up in this inflated layout, which is then added as the only
        // child filling this view; a missing tile id fails at the setOnClickListener calls.
        View view = View.inflate(context, R.layout.view_bncjcj,null);
        mTextQuestionNum1 = view.findViewById(R.id.tv_question_num1);
        mTextQuestionNum2 = view.findViewById(R.id.tv_question_num2);
        mTextQuestionNum3 = view.findViewById(R.id.tv_question_num3);
        mTextQuestionSymbol1 = view.findViewById(R.id.tv_symbol1);
        mTextQuestionSymbol2 = view.findViewById(R.id.tv_symbol2);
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
        mFrameTitle = view.findViewById(R.id.fl_tile);
        mTextLevel = view.findViewById(R.id.tv_level);
        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        ScreenUtils.fitFullScreen(view.findViewById(R.id.ll_fit_screen_area));
    }

    /**隐藏题目标题区域*/
    public void hideTitle(){
        if(mFrameTitle!=null){
            mFrameTitle.setVisibility(INVISIBLE);
        }
    }

    /**
     * tiMuBean must not be null, since its getters are called without a check.
     */
    public void loadLevel(TiMuBean tiMuBean,int level){
        // A wrong answer's pending reset belongs to the question on show before.
        release();
        // Taps stay disabled while the views are refilled and are enabled again only as the last
        // step.
        mBooleanCanClick = false;
        mImageRightIcon.setVisibility(INVISIBLE);
        mImageErrorIcon.setVisibility(INVISIBLE);
        mFrameResult.setBackgroundResource(R.mipmap.lx_bg_tk1);
        mTextResult.setText("");
        mTextResult.setTextColor(Color.parseColor("#215aaa"));
        this.mTiMuBean = tiMuBean;
        this.mTextLevel.setText(""+level);
        mTextQuestionNum1.setText(""+mTiMuBean.getNum1());
        mTextQuestionNum2.setText(""+mTiMuBean.getNum2());
        mTextQuestionNum3.setText(""+mTiMuBean.getNum3());
        mTextQuestionSymbol1.setText(mTiMuBean.getSymbol1());
        mTextQuestionSymbol2.setText(mTiMuBean.getSymbol2());

        mTextGrxNum1.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum2.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum3.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum4.setTextColor(Color.parseColor("#215aaa"));
        mFrameGrxNum1.setAlpha(1f);
        mFrameGrxNum2.setAlpha(1f);
        mFrameGrxNum3.setAlpha(1f);
        mFrameGrxNum4.setAlpha(1f);

        int maxNum=0;
        List<Integer> grx = mTiMuBean.getGrx();
        // With fewer than four options all tiles go blank; clickGrx ignores empty text, so none
        // can be chosen, and maxNum stays 0, giving the narrowest box.
        if(grx==null || grx.size()<4){
            mTextGrxNum1.setText("");
            mTextGrxNum2.setText("");
            mTextGrxNum3.setText("");
            mTextGrxNum4.setText("");
        }else {
            mTextGrxNum1.setText("" + grx.get(0));
            mTextGrxNum2.setText("" + grx.get(1));
            mTextGrxNum3.setText("" + grx.get(2));
            mTextGrxNum4.setText("" + grx.get(3));

            // The first four options must not be null, or unboxing them throws.
            maxNum = Math.max(
                    Math.max(Math.max(grx.get(0), grx.get(1)), grx.get(2)),
                    grx.get(3)
            );
        }

        // The cast requires the result box's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFrameResult.getLayoutParams();
        // The width follows the largest option: for options 7, 120, 35 and 999 the max is 999,
        // giving 113 dp; any option of 1000 or more gives 130 dp; all below 100, including
        // negatives, give 79 dp. The height is always 79 dp.
        if(maxNum>=1000){
            params.width = ScreenUtils.dp2px(getContext(),130);
        }else if(maxNum>=100){
            params.width = ScreenUtils.dp2px(getContext(),113);
        }else {
            params.width = ScreenUtils.dp2px(getContext(),79);
        }
        params.height = ScreenUtils.dp2px(getContext(),79);
        mFrameResult.setLayoutParams(params);
        mBooleanCanClick = true;
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Ids other than the four tiles are ignored.
     */
    private void onPageViewClick(View v){
        int id = v.getId();
        if(id==R.id.fl_grx1){
            clickGrx(mFrameGrxNum1,mTextGrxNum1);
        }else if(id==R.id.fl_grx2){
            clickGrx(mFrameGrxNum2,mTextGrxNum2);
        }else if(id==R.id.fl_grx3){
            clickGrx(mFrameGrxNum3,mTextGrxNum3);
        }else if(id==R.id.fl_grx4){
            clickGrx(mFrameGrxNum4,mTextGrxNum4);
        }
    }

    private void clickGrx(FrameLayout frameLayout,TextView textView){
        // Besides missing input, this drops taps made while loading or while a previous answer is
        // still showing.
        if(mTiMuBean==null || frameLayout==null || textView==null || !mBooleanCanClick)return;
        String optionText = textView.getText().toString().trim();
        if(TextUtils.isEmpty(optionText)){
            return;
        }
        // Taps are locked before the sound and callbacks, so a second tap during the feedback is
        // ignored.
        mBooleanCanClick = false;
        textView.setTextColor(Color.parseColor("#fadfbf"));
        frameLayout.setAlpha(0.5f);
        SoundPoolUtil.getInstance().playFillChar(getContext());

        mTextResult.setText(optionText);
        // The text came from an Integer in loadLevel, so it parses back to the same number.
        mTiMuBean.setClickOptionNum(Integer.parseInt(optionText));
        // The check compares strings: a result of 12 matches the option text "12".
        if(!(mTiMuBean.getResult()+"").equals(optionText)){
            SoundPoolUtil.getInstance().playError(getContext());
            mFrameResult.setBackgroundResource(R.mipmap.lx_bg_tk4);
            mTextResult.setTextColor(Color.parseColor("#ff6c44"));
            mImageErrorIcon.setVisibility(VISIBLE);
            mImageRightIcon.setVisibility(INVISIBLE);
            // The listener is told of the failure before the reset is scheduled, so it can call
            // setmBooleanResumeLevelWhenError or loadLevel from inside the callback.
            if(iOnLevelStatus!=null){
                iOnLevelStatus.onLevelFailed(mTiMuBean);
            }
            // The runnable restores only the tile that was tapped, and it reads
            // mBooleanResumeLevelWhenError when it runs, not when it is posted.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mBooleanResumeLevelWhenError){
                        mImageErrorIcon.setVisibility(INVISIBLE);
                        mImageRightIcon.setVisibility(INVISIBLE);
                        mTextResult.setText("");
                        mTextResult.setTextColor(Color.parseColor("#215aaa"));
                        mFrameResult.setBackgroundResource(R.mipmap.lx_bg_tk1);
                        textView.setTextColor(Color.parseColor("#215aaa"));
                        frameLayout.setAlpha(1f);
                        mBooleanCanClick = true;
                    }
                }
            },1200);
        }else {
            // On a correct answer taps stay locked; only the next loadLevel enables them again.
            SoundPoolUtil.getInstance().playRight(getContext());
            mFrameResult.setBackgroundResource(R.mipmap.lx_bg_tk3);
            mTextResult.setTextColor(Color.parseColor("#73aa35"));
            mImageErrorIcon.setVisibility(INVISIBLE);
            mImageRightIcon.setVisibility(VISIBLE);
            if(iOnLevelStatus!=null){
                iOnLevelStatus.onLevelSuccess(mTiMuBean);
            }
        }
    }

    /**释放*/
    public void release(){
        // Removes every pending callback on this handler, which here means any scheduled
        // wrong-answer reset.
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
