/*
 * Runs one round of a two-box multiplication puzzle: a target product and four candidate numbers
 * are shown, and the player taps candidates to fill two boxes. loadLevel resets the view and must
 * run before taps do anything, because clickGrx ignores input while no question is loaded. All
 * input is gated by mBooleanCanClick, and mFrameSelect names the box the next candidate goes into.
 * When both boxes hold numbers their product is compared with the target, and the listener is told
 * of success or failure. After a wrong answer a delayed task on the main-thread handler clears the
 * wrong box or boxes, and release cancels that task.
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

/**
 * Inflates its own layout as its only child, so callers only set a listener and call loadLevel for
 * each question.
 */
public class FjlxView extends FrameLayout {

    /**
     * Optional callback; every notification is skipped while it is null.
     */
    private IOnLevelStatus iOnLevelStatus;

    private TextView mTextResult;//填空题答案

    private FitSizeFrameLayout mFrameQuestionNum1;//填空题1背景
    private FitSizeFrameLayout mFrameQuestionNum2;//填空题2背景
    private TextView mTextQuestionNum1;//填空题1显示内容
    private TextView mTextQuestionNum2;//填空题2显示内容

    private TextView mTextGrxNum1;//上方数字1
    private TextView mTextGrxNum2;//上方数字2
    private TextView mTextGrxNum3;//上方数字3
    private TextView mTextGrxNum4;//上方数字4

    private FrameLayout mFrameGrxNum1;//上方数字1容器
    private FrameLayout mFrameGrxNum2;//上方数字2容器
    private FrameLayout mFrameGrxNum3;//上方数字3容器
    private FrameLayout mFrameGrxNum4;//上方数字4容器

    private FrameLayout mFrameTitle;
    private TextView mTextLevel;//关卡

    private ImageView mImageRightIcon;
    private ImageView mImageErrorIcon;

    private TiMuBean mTiMuBean;

    /**
     * Input lock: cleared while a tap is being handled and while a wrong answer is shown, and set
     * again once the view is ready for the next tap.
     */
    private boolean mBooleanCanClick;
    /**
     * Holds either mFrameQuestionNum1 or mFrameQuestionNum2, the box that receives the next tapped
     * candidate.
     */
    private FitSizeFrameLayout mFrameSelect;//当前选中的方框

    /**
     * All six tappable frames share this listener, and onPageViewClick tells them apart by view
     * id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
        this.iOnLevelStatus = iOnLevelStatus;
    }

    /**
     * Bound to the main looper, so the delayed reset after a wrong answer runs on the UI thread
     * and can touch the views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * When false, the delayed task after a wrong answer does nothing, so the red boxes stay and
     * input stays locked until the next loadLevel.
     */
    private boolean mBooleanResumeLevelWhenError = true;

    public void setmBooleanResumeLevelWhenError(boolean mBooleanResumeLevelWhenError) {
        this.mBooleanResumeLevelWhenError = mBooleanResumeLevelWhenError;
    }

    public FjlxView(Context pContext, AttributeSet pAttrs, int pDefStyleAttr) {
        super(pContext, pAttrs, pDefStyleAttr);
        initView(pContext);
    }

    public FjlxView(Context pContext) {
        this(pContext, null);
    }

    /**
     * Passes 0 as the default style attribute to the three-argument constructor, which does the
     * inflation.
     */
    public FjlxView(Context pContext,AttributeSet pAttributeSet) {
        this(pContext, pAttributeSet,0);
    }

    /**
     * Must run before any other method, because every view field is looked up here from
     * R.layout.view_fjlx.
     */
    private void initView(Context pContext){
        View view = View.inflate(pContext, R.layout.view_fjlx,null);
        mTextResult = view.findViewById(R.id.tv_question_result);

        mFrameQuestionNum1 = view.findViewById(R.id.fl_question_num1);
        mFrameQuestionNum2 = view.findViewById(R.id.fl_question_num2);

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

        // Only the candidate containers and the two answer boxes react to taps; the text views
        // inside them have no listeners of their own.
        mFrameGrxNum1.setOnClickListener(mClickListener);
        mFrameGrxNum2.setOnClickListener(mClickListener);
        mFrameGrxNum3.setOnClickListener(mClickListener);
        mFrameGrxNum4.setOnClickListener(mClickListener);

        mFrameQuestionNum1.setOnClickListener(mClickListener);
        mFrameQuestionNum2.setOnClickListener(mClickListener);

        mImageRightIcon = view.findViewById(R.id.iv_right_icon);
        mImageErrorIcon = view.findViewById(R.id.iv_error_icon);

        mFrameTitle = view.findViewById(R.id.fl_title);
        mTextLevel = view.findViewById(R.id.tv_level);

        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        ScreenUtils.fitFullScreen(view.findViewById(R.id.ll_fit_screen_area));
    }

    /**
     * INVISIBLE rather than GONE keeps the title's space in the layout.
     */
    public void hideTitle(){
        if(mFrameTitle != null){
            mFrameTitle.setVisibility(INVISIBLE);
        }
    }

    public void loadLevel(TiMuBean pTiMuBean,int iCurrent){
        // A wrong answer's pending reset belongs to the question on show before.
        release();

        // Input stays locked while the views are being reset and only opens at the end, once box 1
        // is selected.
        mBooleanCanClick = false;

        mImageRightIcon.setVisibility(INVISIBLE);
        mImageErrorIcon.setVisibility(INVISIBLE);

        mFrameQuestionNum1.setBackgroundResource(R.mipmap.lx_bg_tk1);
        mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk2);
        mTextResult.setText("");
        mTextQuestionNum1.setText("");
        mTextQuestionNum2.setText("");
        mTextQuestionNum1.setTextColor(Color.parseColor("#215aaa"));
        mTextQuestionNum2.setTextColor(Color.parseColor("#215aaa"));

        mTiMuBean = pTiMuBean;

        // The question index is shown as given; the view does not count levels itself.
        mTextLevel.setText("" + iCurrent);

        mTextResult.setText("" + mTiMuBean.getResult());

        List<Integer> grx = mTiMuBean.getGrx();
        // Fewer than four candidates blanks all four, and clickGrx ignores blank candidates, so
        // such a question cannot be answered. Only the first four entries of a longer list are
        // shown.
        if(grx == null || grx.size() < 4){
            mTextGrxNum1.setText("");
            mTextGrxNum2.setText("");
            mTextGrxNum3.setText("");
            mTextGrxNum4.setText("");
        }else {
            mTextGrxNum1.setText("" + grx.get(0));
            mTextGrxNum2.setText("" + grx.get(1));
            mTextGrxNum3.setText("" + grx.get(2));
            mTextGrxNum4.setText("" + grx.get(3));
        }

        // Every new question starts with box 1 selected, matching the tk1 background set above.
        mFrameSelect = mFrameQuestionNum1;
        mBooleanCanClick = true;
    }

    /**
     * Tapping an answer box clears its own text and selects it, while the other box keeps its
     * number and gets the unselected tk2 background.
     */
    private void onPageViewClick(View pView){
        int id = pView.getId();
        if(id == R.id.fl_grx1){
            clickGrx(mFrameGrxNum1,mTextGrxNum1);
        }else if(id == R.id.fl_grx2){
            clickGrx(mFrameGrxNum2,mTextGrxNum2);
        }else if(id == R.id.fl_grx3){
            clickGrx(mFrameGrxNum3,mTextGrxNum3);
        }else if(id == R.id.fl_grx4){
            clickGrx(mFrameGrxNum4,mTextGrxNum4);
        }else if(id == R.id.fl_question_num1){
            // Taps on a box are ignored while input is locked, including the 1200 ms in which a
            // wrong answer is shown.
            if(!mBooleanCanClick){
                return;
            }
            mBooleanCanClick = false;
            mFrameQuestionNum1.setBackgroundResource(R.mipmap.lx_bg_tk1);
            mTextQuestionNum1.setTextColor(Color.parseColor("#215aaa"));
            mTextQuestionNum1.setText("");
            mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk2);
            mTextQuestionNum2.setTextColor(Color.parseColor("#215aaa"));

            // The next candidate fills this box, and clickGrx then moves the selection to
            // whichever box is still empty.
            mFrameSelect = mFrameQuestionNum1;
            SoundPoolUtil.getInstance().playSelGrid(getContext());
            mBooleanCanClick = true;
        }else if(id == R.id.fl_question_num2){
            if(!mBooleanCanClick){
                return;
            }
            mBooleanCanClick = false;
            mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk1);
            mTextQuestionNum2.setTextColor(Color.parseColor("#215aaa"));
            mTextQuestionNum2.setText("");
            mFrameQuestionNum1.setBackgroundResource(R.mipmap.lx_bg_tk2);
            mTextQuestionNum1.setTextColor(Color.parseColor("#215aaa"));

            mFrameSelect = mFrameQuestionNum2;
            SoundPoolUtil.getInstance().playSelGrid(getContext());
            mBooleanCanClick = true;
        }
    }

    /**
     * 点击了数字
     */
    private void clickGrx(FrameLayout pFrameLayoutGrx,TextView pTextGrx){
        // A tap does nothing before loadLevel or while input is locked.
        if(mTiMuBean == null || pFrameLayoutGrx == null || pTextGrx == null || !mBooleanCanClick){
            return;
        }
        // Blank candidates are ignored, so the boxes only ever hold text set from Integer values
        // and the parseInt calls below can read them.
        String grxText = pTextGrx.getText().toString().trim();
        if(TextUtils.isEmpty(grxText)){
            return;
        }
        // Locks input while the tap is handled; only the branches that wait for another number
        // unlock it right away.
        mBooleanCanClick = false;
        SoundPoolUtil.getInstance().playFillChar(getContext());

        // Any selection other than box 1 means box 2, since mFrameSelect only ever holds one of
        // the two boxes.
        if(mFrameSelect == mFrameQuestionNum1){
            mTextQuestionNum1.setText(grxText);
        }else {
            mTextQuestionNum2.setText(grxText);
        }

        //选择了两个方框
        if(TextUtils.isEmpty(mTextQuestionNum1.getText().toString().trim())){

            // Box 1 is checked first, so box 1 is still filled first when the player selected box
            // 2 and filled it first.
            mFrameQuestionNum1.setBackgroundResource(R.mipmap.lx_bg_tk1);
            mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk2);

            mFrameSelect = mFrameQuestionNum1;
            mBooleanCanClick = true;
        }else if(TextUtils.isEmpty(mTextQuestionNum2.getText().toString().trim())){

            mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk1);
            mFrameQuestionNum1.setBackgroundResource(R.mipmap.lx_bg_tk2);

            mFrameSelect = mFrameQuestionNum2;
            mBooleanCanClick = true;
        }else {
            //检验对错
            int iNum1 = Integer.parseInt(mTextQuestionNum1.getText().toString().trim());
            // Both boxes are now filled, and the answer counts when their product equals the
            // target, in either order.
            int iNum2 = Integer.parseInt(mTextQuestionNum2.getText().toString().trim());

            // For example, target 12 with boxes 3 and 4 gives 3 * 4 = 12, so both boxes turn
            // green; input stays locked until the next loadLevel.
            if(mTiMuBean.getResult() == iNum1 * iNum2){
                //正确的
                SoundPoolUtil.getInstance().playRight(getContext());
                mFrameQuestionNum1.setBackgroundResource(R.mipmap.lx_bg_tk3);
                mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk3);

                mTextQuestionNum1.setTextColor(Color.parseColor("#73aa35"));
                mTextQuestionNum2.setTextColor(Color.parseColor("#73aa35"));

                mImageErrorIcon.setVisibility(INVISIBLE);
                mImageRightIcon.setVisibility(VISIBLE);
                if(iOnLevelStatus != null){
                    iOnLevelStatus.onLevelSuccess(mTiMuBean);
                }
            }else {
                //错误的
                SoundPoolUtil.getInstance().playError(getContext());
                //判断是否存在一个对的
                List<Integer> grx = mTiMuBean.getGrx();
                // Decides which box to blame: a box is kept if some candidate times its number
                // reaches the target. For example, target 12, candidates [3,4,5,6] and boxes 3 and
                // 5: 4 * 3 = 12, so box 1 is kept and only box 2 turns red.
                boolean num1CanBeRight = false;
                boolean num2CanBeRight = false;
                Runnable reStartRunnable;
                // The candidate list can include the box's own number, so a box filled with 2 can
                // be kept when the target is 4 and 2 is a candidate.
                for (Integer candidate : grx) {
                    if((candidate * iNum1) == mTiMuBean.getResult()){
                        //框1正确，将框2变红
                        num1CanBeRight = true;
                        break;
                    }
                }

                // Box 2 is only tested when box 1 cannot be kept, so at most one box is kept.
                if(!num1CanBeRight){
                    for (Integer candidate : grx) {
                        if((candidate * iNum2) == mTiMuBean.getResult()){
                            //框2正确，将框1变红
                            num2CanBeRight = true;
                            break;
                        }
                    }

                    // Box 1 cannot be kept here, so it is always marked red; only box 2's colour
                    // depends on the second search.
                    mFrameQuestionNum1.setBackgroundResource(R.mipmap.lx_bg_tk4);
                    mTextQuestionNum1.setTextColor(Color.parseColor("#ff6c44"));
                    if(num2CanBeRight){
                        mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk2);
                        mTextQuestionNum2.setTextColor(Color.parseColor("#215aaa"));

                        reStartRunnable = new Runnable() {
                            @Override
                            public void run() {
                                mFrameQuestionNum1.setBackgroundResource(R.mipmap.lx_bg_tk1);
                                mTextQuestionNum1.setTextColor(Color.parseColor("#215aaa"));
                                mTextQuestionNum1.setText("");
                            }
                        };
                    }else {
                        // Neither box can reach the target with any candidate, so both turn red
                        // and both are cleared later.
                        mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk4);
                        mTextQuestionNum2.setTextColor(Color.parseColor("#ff6c44"));

                        reStartRunnable = new Runnable() {
                            @Override
                            public void run() {
                                mFrameQuestionNum1.setBackgroundResource(R.mipmap.lx_bg_tk1);
                                mTextQuestionNum1.setTextColor(Color.parseColor("#215aaa"));
                                mTextQuestionNum1.setText("");

                                mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk1);
                                mTextQuestionNum2.setTextColor(Color.parseColor("#215aaa"));
                                mTextQuestionNum2.setText("");
                            }
                        };
                    }
                }else {
                    // Box 1 keeps its number with the plain unselected look, and only box 2 is
                    // marked red and later cleared.
                    mFrameQuestionNum1.setBackgroundResource(R.mipmap.lx_bg_tk2);
                    mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk4);
                    mTextQuestionNum1.setTextColor(Color.parseColor("#215aaa"));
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

                // The failure callback fires at once, before the delayed reset below runs.
                mImageErrorIcon.setVisibility(VISIBLE);
                mImageRightIcon.setVisibility(INVISIBLE);
                if(iOnLevelStatus != null){
                    iOnLevelStatus.onLevelFailed(mTiMuBean);
                }

                // After 1200 ms the red boxes are cleared and the first empty box is selected
                // again. In the example where only box 2 was red, box 1 keeps its 3, box 2 is
                // emptied and selected, and input opens again.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // reStartRunnable is set in each of the three branches, so the null check
                        // never skips the reset.
                        if(mBooleanResumeLevelWhenError){
                            mImageErrorIcon.setVisibility(INVISIBLE);
                            mImageRightIcon.setVisibility(INVISIBLE);

                            if(reStartRunnable != null){
                                reStartRunnable.run();
                            }

                            // Runs the same selection rule as after a tap, so the empty box gets
                            // the tk1 background and becomes the target.
                            if(TextUtils.isEmpty(mTextQuestionNum1.getText().toString().trim())){
                                mFrameQuestionNum1.setBackgroundResource(R.mipmap.lx_bg_tk1);
                                mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk2);

                                mFrameSelect = mFrameQuestionNum1;
                                mBooleanCanClick = true;
                            }else if(TextUtils.isEmpty(mTextQuestionNum2.getText().toString().trim())){

                                mFrameQuestionNum2.setBackgroundResource(R.mipmap.lx_bg_tk1);
                                mFrameQuestionNum1.setBackgroundResource(R.mipmap.lx_bg_tk2);

                                mFrameSelect = mFrameQuestionNum2;
                                mBooleanCanClick = true;
                            }
                        }
                    }
                },1200);
            }
        }
    }

    /**
     * Drops every pending callback on the handler, including a reset that has not yet run. Call it
     * when the view is no longer in use so a late reset does not change it.
     */
    public void release(){
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
