/*
 * Shows one question from a TiMuBean: two numbers, four option tiles and a result box, with level
 * number and optional title bar. loadLevel resets every visual and fills the view, then enables
 * input; a tap on a tile goes through onPageViewClick to clickGrx, which writes the chosen number
 * into the result box, compares it with the bean's result, plays sounds and reports success or
 * failure to the IOnLevelStatus listener. mBooleanCanClick lets only one answer through at a time.
 * After a wrong answer, a main-looper handler may restore the tiles 1.2 seconds later. release
 * cancels that pending reset, and loadLevel calls it first.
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

public class GaoJieMulView extends FrameLayout {
    private ImageView mImageRightIcon;
    private ImageView mImageErrorIcon;
    private TextView mTextLevel;
    private FrameLayout mFrameTitle;

    private TextView mTextQuestionNum1;
    private TextView mTextQuestionNum2;

    private TextView mTextGrxNum1;
    private TextView mTextGrxNum2;
    private TextView mTextGrxNum3;
    private TextView mTextGrxNum4;

    private FrameLayout mFrameGrxNum1;
    private FrameLayout mFrameGrxNum2;
    private FrameLayout mFrameGrxNum3;
    private FrameLayout mFrameGrxNum4;

    private FitSizeFrameLayout mFrameResult;
    private TextView mTextResult;

    /**
     * Shared by all four option frames; onPageViewClick tells them apart by view id.
     */
    private CustClickListener mClickListener=new CustClickListener(){
        @Override
        protected void onViewClick(View v){
            onPageViewClick(v);
        }
    };

    /**
     * False while loadLevel runs and from the moment an option is picked. It becomes true again
     * only at the end of loadLevel or in the delayed reset after a wrong answer.
     */
    private boolean mBooleanCanClick;
    private TiMuBean mTiMuBean;
    /**
     * Bound to the main looper, so the delayed reset runs on the UI thread and may touch views.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());
    /**
     * When false, a wrong answer stays on screen with input locked until loadLevel is called
     * again.
     */
    private boolean mBooleanResumeLevelWhenError=true;

    private IOnLevelStatus iOnLevelStatus;
    public void setiOnLevelStatus(IOnLevelStatus listener){
        iOnLevelStatus=listener;
    }

    /**
     * Read when the delayed reset runs, not when the answer is given, so a change within the 1.2
     * second window still takes effect.
     */
    public void setmBooleanResumeLevelWhenError(boolean booleanResumeLevelWhenError) {
        this.mBooleanResumeLevelWhenError = booleanResumeLevelWhenError;
    }

    public GaoJieMulView(Context context) {
        this(context, null);
    }

    public GaoJieMulView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GaoJieMulView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);

    }

    private void initView(Context context){
        // Inflated with no root and then added below with match-parent params, so the layout
        // root's own params are not used.
        View inflateView = View.inflate(context, R.layout.view_cflx, null);

        mTextQuestionNum1=inflateView.findViewById(R.id.tv_question_num1);
        mTextQuestionNum2=inflateView.findViewById(R.id.tv_question_num2);

        mTextGrxNum1=inflateView.findViewById(R.id.tv_grx1);
        mTextGrxNum2=inflateView.findViewById(R.id.tv_grx2);
        mTextGrxNum3=inflateView.findViewById(R.id.tv_grx3);
        mTextGrxNum4=inflateView.findViewById(R.id.tv_grx4);

        mFrameGrxNum1=inflateView.findViewById(R.id.fl_grx1);
        mFrameGrxNum2=inflateView.findViewById(R.id.fl_grx2);
        mFrameGrxNum3=inflateView.findViewById(R.id.fl_grx3);
        mFrameGrxNum4=inflateView.findViewById(R.id.fl_grx4);

        mFrameGrxNum1.setOnClickListener(mClickListener);
        mFrameGrxNum2.setOnClickListener(mClickListener);
        mFrameGrxNum3.setOnClickListener(mClickListener);
        mFrameGrxNum4.setOnClickListener(mClickListener);

        mFrameResult=inflateView.findViewById(R.id.fl_result);
        mTextResult=inflateView.findViewById(R.id.tv_result);

        mImageRightIcon=inflateView.findViewById(R.id.iv_right_icon);
        mImageErrorIcon=inflateView.findViewById(R.id.iv_error_icon);

        mTextLevel=inflateView.findViewById(R.id.tv_level);
        mFrameTitle=inflateView.findViewById(R.id.fl_tile);

        addView(inflateView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ScreenUtils.fitFullScreen(inflateView.findViewById(R.id.ll_fit_screen_area));
    }

    /**
     * 隐藏顶部标题栏
     */
    public void hideTitle(){
        // Guard for a layout without the title frame; INVISIBLE keeps the title's space, unlike
        // GONE.
        if(mFrameTitle!=null){
            mFrameTitle.setVisibility(INVISIBLE);
        }
    }

    /**
     * tiMuBean must be non-null, since getNum1 is called on it unchecked.
     */
    public void loadLevel(TiMuBean tiMuBean,int levelNumber){
        // A wrong answer's pending reset belongs to the question on show before.
        release();
        mBooleanCanClick=false;
        mImageRightIcon.setVisibility(INVISIBLE);
        mImageErrorIcon.setVisibility(INVISIBLE);
        mFrameResult.setBackgroundResource(R.mipmap.lx_bg_tk1);
        mTextResult.setText("");
        mTextResult.setTextColor(Color.parseColor("#215aaa"));

        mTiMuBean=tiMuBean;

        // Concatenating with an empty string turns the int into its decimal text.
        mTextLevel.setText(""+levelNumber);
        mTextQuestionNum1.setText(""+mTiMuBean.getNum1());
        mTextQuestionNum2.setText(""+mTiMuBean.getNum2());


        mTextGrxNum1.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum2.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum3.setTextColor(Color.parseColor("#215aaa"));
        mTextGrxNum4.setTextColor(Color.parseColor("#215aaa"));

        mFrameGrxNum1.setAlpha(1f);
        mFrameGrxNum2.setAlpha(1f);
        mFrameGrxNum3.setAlpha(1f);
        mFrameGrxNum4.setAlpha(1f);

        int maxNumber=0;//记录选项中的最大数字（用来确定容器的尺寸）
        List<Integer> grxList=tiMuBean.getGrx();
        // With fewer than four options every tile stays empty, clickGrx ignores empty tiles so no
        // answer can be given, and maxNumber stays 0 for the narrowest box.
        if(grxList!=null&&grxList.size()>=4){
            mTextGrxNum1.setText(""+grxList.get(0));
            mTextGrxNum2.setText(""+grxList.get(1));
            mTextGrxNum3.setText(""+grxList.get(2));
            mTextGrxNum4.setText(""+grxList.get(3));


            maxNumber=Math.max(grxList.get(0),grxList.get(1));
            maxNumber=Math.max(maxNumber,grxList.get(2));
            maxNumber=Math.max(maxNumber,grxList.get(3));
        }else{
            mTextGrxNum1.setText("");
            mTextGrxNum2.setText("");
            mTextGrxNum3.setText("");
            mTextGrxNum4.setText("");
        }

        // The cast requires the result box's parent to be a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) mFrameResult.getLayoutParams();
        // Example: options 7, 250, 1300 and 42 give max 1300 and a 130dp box; with max 250 it is
        // 113dp; with max 99 it is 79dp. Height is 79dp in every case.
        if(maxNumber>=1000){//如果最大数字为4位及以上
            layoutParams.width= ScreenUtils.dp2px(getContext(),130);//设4位及以上时的容器宽度
        }else if(maxNumber>=100){//如果最大数字为3位数
            layoutParams.width=ScreenUtils.dp2px(getContext(),113);//设3位数时的容器宽度
        }else{
            layoutParams.width=ScreenUtils.dp2px(getContext(),79);//设2位及以下时的容器宽度
        }
        layoutParams.height=ScreenUtils.dp2px(getContext(),79);
        mFrameResult.setLayoutParams(layoutParams);

        mBooleanCanClick=true;
    }

    /**
     * Ids other than the four option frames fall through and do nothing.
     */
    private void onPageViewClick(View view){
        int viewId=view.getId();
        if(viewId==R.id.fl_grx1){
            clickGrx(mFrameGrxNum1,mTextGrxNum1);
        }else if(viewId==R.id.fl_grx2){
            clickGrx(mFrameGrxNum2,mTextGrxNum2);
        }else if(viewId==R.id.fl_grx3){
            clickGrx(mFrameGrxNum3,mTextGrxNum3);
        }else if(viewId==R.id.fl_grx4){
            clickGrx(mFrameGrxNum4,mTextGrxNum4);
        }
    }

    /**
     * 点击分量选项
     */
    private void clickGrx(final FrameLayout frameClick, final TextView textClick){
        // mTiMuBean is null until the first loadLevel, so taps before then are dropped.
        if(mTiMuBean==null||frameClick==null||textClick==null){
            return;
        }
        if(!mBooleanCanClick){
            return;
        }
        // The answer is matched as text: the trimmed tile text must equal the result's decimal
        // string, so "12" matches a result of 12.
        String clickNumber=textClick.getText().toString().trim();
        if(TextUtils.isEmpty(clickNumber)){
            return;
        }

        // Locked before any sound or callback, so a second tap in the same turn returns at the
        // mBooleanCanClick check.
        mBooleanCanClick=false;
        textClick.setTextColor(Color.parseColor("#fadfbf"));
        frameClick.setAlpha(0.5f);

        SoundPoolUtil.getInstance().playFillChar(getContext());//播放填写数字音效
        mTextResult.setText(clickNumber);
        if((""+mTiMuBean.getResult()).equals(clickNumber)){//回答正确
            SoundPoolUtil.getInstance().playRight(getContext());//播放回答正确音效
            mFrameResult.setBackgroundResource(R.mipmap.lx_bg_tk3);
            mTextResult.setTextColor(Color.parseColor("#73aa35"));
            mImageErrorIcon.setVisibility(INVISIBLE);
            mImageRightIcon.setVisibility(VISIBLE);

            // Input stays locked after a correct answer; the next loadLevel re-enables it.
            if(iOnLevelStatus!=null){
                iOnLevelStatus.onLevelSuccess(mTiMuBean);
            }
        }else{//回答错误
            SoundPoolUtil.getInstance().playError(getContext());//播放回答错误音效
            mFrameResult.setBackgroundResource(R.mipmap.lx_bg_tk4);
            mTextResult.setTextColor(Color.parseColor("#ff6c44"));
            mImageErrorIcon.setVisibility(VISIBLE);
            mImageRightIcon.setVisibility(INVISIBLE);

            if(iOnLevelStatus!=null){
                iOnLevelStatus.onLevelFailed(mTiMuBean);
            }

            // The runnable keeps the tapped frame and text so it restores only that tile; release
            // or the next loadLevel removes it if it has not run yet.
            mHandler.postDelayed(new Runnable() {//1.2秒后运行
                @Override
                public void run() {//恢复答错后的状态
                    // When false the runnable does nothing, leaving the error shown and
                    // mBooleanCanClick false.
                    if(mBooleanResumeLevelWhenError){
                        mImageErrorIcon.setVisibility(INVISIBLE);
                        mImageRightIcon.setVisibility(INVISIBLE);
                        mTextResult.setText("");
                        mTextResult.setTextColor(Color.parseColor("#215aaa"));
                        mFrameResult.setBackgroundResource(R.mipmap.lx_bg_tk1);

                        textClick.setTextColor(Color.parseColor("#215aaa"));
                        frameClick.setAlpha(1f);

                        mBooleanCanClick=true;
                    }
                }
            },1200L);
        }
    }

    /**
     * Passing null removes every pending callback and message on this handler, which here means
     * any queued wrong-answer reset; calling it before the view is discarded keeps that reset from
     * running afterwards.
     */
    public void release(){
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
