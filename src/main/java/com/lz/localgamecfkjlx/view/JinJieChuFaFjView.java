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

/**
 * 除法的分解
 */

public class JinJieChuFaFjView extends FrameLayout {

   /**
    * Four tappable grid frames, whose texts hold the numbers loaded from the question's grid list.
    */
   private FrameLayout mFrameGrxNum1;
   private FrameLayout mFrameGrxNum2;
   private FrameLayout mFrameGrxNum3;
   private FrameLayout mFrameGrxNum4;
   /**
    * Three texts show the question number, the result box and the second box; the two answer boxes
    * are filled only by tapping grid numbers.
    */
   private TextView mTextQuestionNum1;
   private TextView mTextQuestionResult;
   private TextView mTextQuestionNum2;
   private FitSizeFrameLayout mFrameQuestionResult;
   private FitSizeFrameLayout mFrameQuestionNum2;


    private TextView mTextGrxNum1;
    private TextView mTextGrxNum2;
    private TextView mTextGrxNum3;
    private TextView mTextGrxNum4;

    private ImageView mImageRightIcon;
    private ImageView mImageErrorIcon;

    private FrameLayout mFrameTitle;
    private TextView mTextLevel;

    /**
     * Which answer box gets the next grid number. It is only ever mFrameQuestionResult or
     * mFrameQuestionNum2, and clickGrx decides the box by reference comparison against them.
     */
    private FitSizeFrameLayout mFrameSelect;

    public JinJieChuFaFjView(Context context) {
        this(context,null);
    }

    public JinJieChuFaFjView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public JinJieChuFaFjView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout with no parent and then adds it filling this frame. That way the
     * layout's root parameters are replaced by MATCH_PARENT in both directions.
     */
    private void initView(Context context){
        View pageView = View.inflate(context, R.layout.view_jinjie_chufafj,null);

        mTextQuestionNum1 = pageView.findViewById(R.id.tv_question_num1);
       mTextQuestionResult = pageView.findViewById(R.id.tv_question_result);
        mFrameQuestionResult = pageView.findViewById(R.id.fl_question_result);


        mFrameQuestionNum2= pageView.findViewById(R.id.fl_question_num2);
        mTextQuestionNum2 = pageView.findViewById(R.id.tv_question_num2);

        mTextGrxNum1 = pageView.findViewById(R.id.tv_grx1);
        mTextGrxNum2 = pageView.findViewById(R.id.tv_grx2);
        mTextGrxNum3= pageView.findViewById(R.id.tv_grx3);
        mTextGrxNum4 = pageView.findViewById(R.id.tv_grx4);

        mFrameGrxNum1 = pageView.findViewById(R.id.fl_grx1);
        mFrameGrxNum2 = pageView.findViewById(R.id.fl_grx2);
        mFrameGrxNum3 = pageView.findViewById(R.id.fl_grx3);
        mFrameGrxNum4 = pageView.findViewById(R.id.fl_grx4);

        // All six tap targets share one listener, and onPageViewClick tells them apart by view id.
        mFrameGrxNum1.setOnClickListener(mClickListener);
        mFrameGrxNum2.setOnClickListener(mClickListener);
        mFrameGrxNum3.setOnClickListener(mClickListener);
        mFrameGrxNum4.setOnClickListener(mClickListener);
        mFrameQuestionResult.setOnClickListener(mClickListener);
        mFrameQuestionNum2.setOnClickListener(mClickListener);


        mImageRightIcon = pageView.findViewById(R.id.iv_right_icon);
        mImageErrorIcon = pageView.findViewById(R.id.iv_error_icon);

        mFrameTitle = pageView.findViewById(R.id.fl_title);
        mTextLevel = pageView.findViewById(R.id.tv_level);

        addView(pageView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        ScreenUtils.fitFullScreen(pageView.findViewById(R.id.ll_fit_screen_area));
    }

    /**
     * INVISIBLE rather than GONE keeps the title's space in the layout, so the rest of the page
     * does not shift.
     */
    public void hideTitle(){
        if(mFrameTitle!=null){
            mFrameTitle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Forwards every click from the grid frames and the two answer boxes to onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Question on show, set by loadLevel; clickGrx ignores taps while it is null.
     */
    private TiMuBean mTiMuBean;
    /**
     * Resets both answer boxes to empty with the default text colour, shows the question number
     * and grid, and selects the result box. Clicks stay locked until the end, so taps during setup
     * are ignored.
     */
    public void loadLevel(TiMuBean tiMuBean, int level) {
        // A wrong answer's pending reset belongs to the question on show before.
        release();
        mBooleanCanClick = false;
        mImageRightIcon.setVisibility(View.INVISIBLE);
        mImageErrorIcon.setVisibility(View.INVISIBLE);

        // lx_bg_tk1 marks the selected box and lx_bg_tk2 the unselected one, so the result box
        // starts selected.
        mFrameQuestionResult.setBackgroundResource(R.mipmap.lx_bg_tk1);
        mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk2);

        mTextQuestionNum1.setText("");
        mTextQuestionResult.setText("");
        mTextQuestionNum2.setText("");

        mTextQuestionResult.setTextColor(Color.parseColor("#215aaa"));
        mTextQuestionNum2.setTextColor(Color.parseColor("#215aaa"));

        mTiMuBean = tiMuBean;

        mTextLevel.setText(level+"");

        mTextQuestionNum1.setText(""+mTiMuBean.getNum1());

        List<Integer> grxs = mTiMuBean.getGrx();
        // With fewer than four grid values all four grid texts are blanked. clickGrx returns early
        // on an empty grid text, so those buttons then do nothing.
        if(grxs!=null&& grxs.size()>=4){
            mTextGrxNum1.setText(""+grxs.get(0));
            mTextGrxNum2.setText(""+grxs.get(1));
            mTextGrxNum3.setText(""+grxs.get(2));
            mTextGrxNum4.setText(""+grxs.get(3));
        }else{
            mTextGrxNum1.setText("");
            mTextGrxNum2.setText("");
            mTextGrxNum3.setText("");
            mTextGrxNum4.setText("");
        }

        mFrameSelect = mFrameQuestionResult;

        mBooleanCanClick = true;
    }

    /**
     * Grid taps go to clickGrx. A tap on either answer box clears that box, selects it and
     * restores the other box's default colour, but keeps the other box's number.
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
        }else if(id==R.id.fl_question_result){
            // Shares the lock with clickGrx, so a box cannot be reselected while a wrong answer is
            // waiting for its delayed reset or after a right answer.
            if(!mBooleanCanClick){
                return;
            }
            mBooleanCanClick = false;

            mFrameQuestionResult.setBackgroundResource(R.mipmap.lx_bg_tk1);
            mTextQuestionResult.setTextColor(Color.parseColor("#215aaa"));
            mTextQuestionResult.setText("");

            mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk2);
            mTextQuestionNum2.setTextColor(Color.parseColor("#215aaa"));

            mFrameSelect = mFrameQuestionResult;

            SoundPoolUtil.getInstance().playSelGrid(getContext());
            mBooleanCanClick = true;
        }else if(id==R.id.fl_question_num2){
            if(!mBooleanCanClick){
                return;
            }
            mBooleanCanClick = false;

            mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk1);
            mTextQuestionNum2.setTextColor(Color.parseColor("#215aaa"));
            mTextQuestionNum2.setText("");

            mFrameQuestionResult.setBackgroundResource(R.mipmap.lx_bg_tk2);
            mTextQuestionResult.setTextColor(Color.parseColor("#215aaa"));

            mFrameSelect = mFrameQuestionNum2;

            SoundPoolUtil.getInstance().playSelGrid(getContext());
            mBooleanCanClick = true;
        }
    }

    /**
     * Input lock. It is false while a question loads, during the 1200 ms after a wrong answer, and
     * after a right answer until the next loadLevel.
     */
    private boolean mBooleanCanClick;

    /**
     * Copies the tapped grid number into the selected box. The selection then moves to whichever
     * box is still empty, result box first. Only when both boxes hold numbers is the answer
     * checked.
     */
    private void clickGrx(FrameLayout frameLayout, TextView textView) {
        if(mTiMuBean==null||frameLayout==null||textView==null){
            return;
        }
        if(!mBooleanCanClick){
            return;
        }

        // The grid text is the Integer written by loadLevel, so once both boxes are filled the
        // parseInt calls below read back those integers.
        String grxStr = textView.getText().toString().trim();
        if(TextUtils.isEmpty(grxStr)){
            return;
        }
        mBooleanCanClick = false;

        SoundPoolUtil.getInstance().playFillChar(getContext());
        if(mFrameSelect ==mFrameQuestionResult){
            mTextQuestionResult.setText(grxStr);
        }else{
            mTextQuestionNum2.setText(grxStr);
        }

        // Reached with an empty result box only when the second box was the one just filled; the
        // result box becomes selected next.
        if(TextUtils.isEmpty(mTextQuestionResult.getText().toString().trim())){
            mFrameQuestionResult.setBackgroundResource(R.mipmap.lx_bg_tk1);
            mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk2);
            mFrameSelect =mFrameQuestionResult;
            mBooleanCanClick = true;
            return;
        }

        if(TextUtils.isEmpty(mTextQuestionNum2.getText().toString().trim())){
            mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk1);
            mFrameQuestionResult.setBackgroundResource(R.mipmap.lx_bg_tk2);
            mFrameSelect =mFrameQuestionNum2;
            mBooleanCanClick = true;
            return;
        }

        // Both boxes are non-empty here. Each box can only hold a grid number, so each parse reads
        // one of the grid values.
        int quotient =  mTiMuBean.getNum1();
        int result = Integer.parseInt(mTextQuestionResult.getText().toString().trim());
        int subResult = Integer.parseInt(mTextQuestionNum2.getText().toString().trim());

        // The answer counts as right when the result box divided by the second box equals the
        // question number exactly; for example, with question number 6, filling 18 and 3 passes
        // because 18 / 3 = 6.
        if(quotient * subResult != result){//分解错误
            SoundPoolUtil.getInstance().playError(getContext());
            // Decides which box to blame. If the result equals the question number times some grid
            // value, the result is plausible and only the second box is marked wrong. Example with
            // question 6 and grid 18,3,4,12: result 18 and second 4 gives 24, not 18, but 6*3=18,
            // so only the second box is cleared.
            boolean booleanResultInGrx = false;//结果是否等于题目数与某个格子数的乘积
            boolean booleanSubResultInGrx = false;//第二个数与题目数的乘积是否在格子中
            List<Integer> grxs = mTiMuBean.getGrx();
            for(int grx:grxs){
                if(quotient * grx== result ){
                    booleanResultInGrx = true;
                    break;
                }
            }
            final Runnable reStartRunnable;
            // The result box is marked wrong here. The second box is kept if the question number
            // times it is a grid value. Example: result 12, second 3 gives 18, not 12; no grid
            // value times 6 is 12, but 6*3=18 is in the grid, so only the result box is cleared.
            if(!booleanResultInGrx){
                for(int grx:grxs){
                    if(subResult * quotient== grx ){
                        booleanSubResultInGrx = true;
                        break;
                    }
                }

                mFrameQuestionResult.setBackgroundResource(R.mipmap.lx_bg_tk4);
                mTextQuestionResult.setTextColor(Color.parseColor("#ff6c44"));

                if(booleanSubResultInGrx){
                    mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk2);
                    mTextQuestionNum2.setTextColor(Color.parseColor("#215aaa"));
                    reStartRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mFrameQuestionResult.setBackgroundResource(R.mipmap.lx_bg_tk1);
                            mTextQuestionResult.setTextColor(Color.parseColor("#215aaa"));
                            mTextQuestionResult.setText("");
                        }
                    };
                }else{
                    mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk4);
                    mTextQuestionNum2.setTextColor(Color.parseColor("#ff6c44"));
                    reStartRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mFrameQuestionResult.setBackgroundResource(R.mipmap.lx_bg_tk1);
                            mTextQuestionResult.setTextColor(Color.parseColor("#215aaa"));
                            mTextQuestionResult.setText("");

                            mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk1);
                            mTextQuestionNum2.setTextColor(Color.parseColor("#215aaa"));
                            mTextQuestionNum2.setText("");
                        }
                    };
                }
            }else{
                mFrameQuestionResult.setBackgroundResource(R.mipmap.lx_bg_tk2);
                mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk4);
                mTextQuestionResult.setTextColor(Color.parseColor("#215aaa"));
                mTextQuestionNum2.setTextColor(Color.parseColor("#ff6c44"));

                reStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk1);
                        mTextQuestionNum2.setTextColor(Color.parseColor("#215aaa"));
                        mTextQuestionNum2.setText("");
                    }
                };

            }

            mImageErrorIcon.setVisibility(View.VISIBLE);
            mImageRightIcon.setVisibility(View.INVISIBLE);

            // The listener hears of the failure at once, before the delayed reset, while the wrong
            // boxes are still shown.
            if(iOnLevelStatus!=null){
                iOnLevelStatus.onLevelFailed(mTiMuBean);
            }

            // After 1200 ms the box or boxes chosen above are cleared and the empty one is
            // reselected, which unlocks input. If resuming is turned off, nothing resets and
            // clicks stay locked until loadLevel is called again.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mBooleanResumeLevelWhenError){
                        mImageErrorIcon.setVisibility(View.INVISIBLE);
                        mImageRightIcon.setVisibility(View.INVISIBLE);

                        if(reStartRunnable!=null){
                            reStartRunnable.run();
                        }

                        // The reset clears at least one box. So one of these two checks always
                        // matches, and it reselects the box the player has to fill again.
                        if(TextUtils.isEmpty(mTextQuestionResult.getText().toString().trim())){
                            mFrameQuestionResult.setBackgroundResource(R.mipmap.lx_bg_tk1);
                            mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk2);
                            mFrameSelect =mFrameQuestionResult;
                            mBooleanCanClick = true;
                            return;
                        }

                        if(TextUtils.isEmpty(mTextQuestionNum2.getText().toString().trim())){
                            mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk1);
                            mFrameQuestionResult.setBackgroundResource(R.mipmap.lx_bg_tk2);
                            mFrameSelect =mFrameQuestionNum2;
                            mBooleanCanClick = true;
                        }
                    }
                }
            },1200);
            // Skips the success branch. The lock stays false until the delayed reset runs.
            return;
        }

        // Both boxes get lx_bg_tk3 and the same text colour. The lock is left false, so the solved
        // question takes no more input until the next loadLevel.
        SoundPoolUtil.getInstance().playRight(getContext());

        mFrameQuestionResult.setBackgroundResource(R.mipmap.lx_bg_tk3);
        mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk3);
        mTextQuestionResult.setTextColor(Color.parseColor("#73aa35"));
        mTextQuestionNum2.setTextColor(Color.parseColor("#73aa35"));

        mImageErrorIcon.setVisibility(View.INVISIBLE);
        mImageRightIcon.setVisibility(View.VISIBLE);

        if(iOnLevelStatus!=null){
            iOnLevelStatus.onLevelSuccess(mTiMuBean);
        }
    }

    /**
     * Optional receiver of success and failure; both calls are skipped when it is null.
     */
    private IOnLevelStatus iOnLevelStatus;

    public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
        this.iOnLevelStatus = iOnLevelStatus;
    }

    /**
     * Bound to the main looper, so the delayed reset runs on the UI thread and can touch the
     * views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Defaults to true, so a wrong answer resets itself after the delay unless a caller turns this
     * off.
     */
    private boolean mBooleanResumeLevelWhenError = true;
    public void setmBooleanResumeLevelWhenError(boolean mBooleanResumeLevelWhenError) {
        this.mBooleanResumeLevelWhenError = mBooleanResumeLevelWhenError;
    }

    /**
     * Drops every pending post on this view's own handler, including a delayed wrong-answer reset.
     * loadLevel calls it first, and a host can call it when the view goes away.
     */
    public void release(){
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
