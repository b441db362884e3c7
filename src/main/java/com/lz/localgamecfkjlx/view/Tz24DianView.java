/*
 * Runs a four-card 24-point puzzle. The player selects a number cell, picks one of four operators
 * and taps a second cell. fractionOper then computes the exact result as an integer or "a/b"
 * string. The selected cell slides onto the tapped one and fades out, and the tapped cell shows
 * the result and becomes the new selection. When one cell is left, its text is compared with "24"
 * to win or flag an error. Each combine pushes a CheXiaoBean record that cheXiao pops to reverse
 * it. mBooleanGameCanClick closes input while animations run, and setLevelData must load a level
 * before play.
 */
package com.lz.localgamecfkjlx.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.LevelBean24Dian;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.interfac.IOn24DianListener;
import com.lz.localgamecfkjlx.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every handler on this view runs on the UI thread through click listeners and animator callbacks,
 * so the shared fields below are read and written without locking.
 */
public class Tz24DianView extends FitSizeFrameLayout {

    /**
     * Whole-number text of each cell. For a fraction cell it is hidden but still holds the full
     * "a/b" string, which is the value clickNum reads and the win check compares.
     */
    private TextView mTextNumOne, mTextNumTwo, mTextNumThree, mTextNumFour;
    /**
     * Clickable cells, numbered 1 to 4. That index drives the horizontal slide distance and is
     * what undo records store.
     */
    private FrameLayout mFrameNum1, mFrameNum2, mFrameNum3, mFrameNum4;
    /**
     * Numerator views, shown instead of the whole-number text only when a cell holds a fraction.
     */
    private TextView mTextNumFenZi1, mTextNumFenZi2, mTextNumFenZi3, mTextNumFenZi4;
    private TextView mTextNumFenMu1, mTextNumFenMu2, mTextNumFenMu3, mTextNumFenMu4;
    /**
     * Fraction containers. A VISIBLE container marks its cell as holding a fraction, which decides
     * how an undo record captures that cell's value.
     */
    private LinearLayout mLinearFenShu1, mLinearFenShu2, mLinearFenShu3, mLinearFenShu4;

    /**
     * Operator states; NULL means no operator is active, so a number tap only moves the selection
     * instead of combining.
     */
    private static final int FUHAO_TYPE_NULL = 0;
    private static final int FUHAO_TYPE_JIAHAO = 1;
    private static final int FUHAO_TYPE_JIANHAO = 2;
    private static final int FUHAO_TYPE_CHENGHAO = 3;
    private static final int FUHAO_TYPE_CHUHAO = 4;
    /**
     * Active operator. It is cleared after every combine, every undo and every level load, so each
     * operator applies to one combine only.
     */
    private int mCurrentFuHao;

    private ImageView mImageJiaHao, mImageJianHao, mImageChengHao, mImageChuHao;

    /**
     * Selected cell, used as the left operand. After a combine it becomes the tapped cell holding
     * the result, so results chain into the next step; null only before the first selection of a
     * level.
     */
    private FrameLayout mFrameSelectNum;

    /**
     * Board page and level-complete page; setLevelData shows the first and passlevel swaps to the
     * second.
     */
    private LinearLayout mLinearContentPage;
    private FrameLayout mFramePassLevelPage, mFramePassLevel24Num, mFramePassLevelNextBtn;

    /**
     * Input gate. It is set false before any animation or multi-step change and set true when the
     * change ends, so taps, operator presses, undo and replay made in between are dropped.
     */
    private boolean mBooleanGameCanClick;

    /**
     * Pixel spacing between cells and pixel cell size. Together they give the per-cell slide step
     * and scale the autosize text bounds.
     */
    private int mIntNumJianju;
    private int mIntNumSize;

    /**
     * Returns the first tip of the current level, or "" if none was ever loaded. A level without
     * tips keeps the previous level's tip.
     */
    public String getmStringTishi() {
        return mStringTishi;
    }

    private String mStringTishi = "";

    /**
     * Last loaded level, kept so replay can reload it.
     */
    private LevelBean24Dian mLevelBean24Dian;

    //撤销的记录数据
    private List<CheXiaoBean> mListCheXiaoBean;

    /**
     * One undo record per combine: the left cell index and value and the right cell index and
     * value, captured before the combine as whole-number or "a/b" strings. Records are pushed by
     * clickNum, removed by cheXiao after its animation, and cleared on level load and on passing.
     */
    class CheXiaoBean{

        /**
         * leftNum : 2
         * leftNumId : 1
         * rightNum : 4
         * rightNumId : 2
         */

        private String leftNum;
        /**
         * Index 1 to 4 of the cell that slid away and was hidden.
         */
        private int leftNumId;
        private String rightNum;
        /**
         * Index 1 to 4 of the cell that received the result.
         */
        private int rightNumId;

        public String getLeftNum() {
            return leftNum;
        }

        public void setLeftNum(String leftNum) {
            this.leftNum = leftNum;
        }

        public int getLeftNumId() {
            return leftNumId;
        }

        public void setLeftNumId(int leftNumId) {
            this.leftNumId = leftNumId;
        }

        public String getRightNum() {
            return rightNum;
        }

        public void setRightNum(String rightNum) {
            this.rightNum = rightNum;
        }

        public int getRightNumId() {
            return rightNumId;
        }

        public void setRightNumId(int rightNumId) {
            this.rightNumId = rightNumId;
        }
    }


    /**
     * Every clickable child shares this one listener, which dispatches by view id in
     * onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };


    /**
     * Receives onSuccess when the last value is 24, onError when it is not, and onNextLevel from
     * the level-complete button; a null listener is skipped.
     */
    private IOn24DianListener iOn24DianListener;

    public void setiOn24DianListener(IOn24DianListener iOn24DianListener) {
        this.iOn24DianListener = iOn24DianListener;
    }

    /**
     * Both shorter constructors chain into the three-argument one, so initView always runs once
     * per instance.
     */
    public Tz24DianView(Context context) {
        this(context, null);
    }

    public Tz24DianView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Tz24DianView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the board, binds the cell, fraction and operator views, sets autosize text, wires
     * clicks, and starts with the board page visible and the level-complete page hidden.
     */
    private void initView(Context context) {
        //关闭剪切
        setClipChildren(false);

        // Inflated with no parent and attached by addView at the end with MATCH_PARENT in both
        // directions.
        View mView = View.inflate(context, R.layout.view_24dian, null);

        //获取页面控件
        mTextNumOne = mView.findViewById(R.id.tv_num1);
        mTextNumTwo = mView.findViewById(R.id.tv_num2);
        mTextNumThree = mView.findViewById(R.id.tv_num3);
        mTextNumFour = mView.findViewById(R.id.tv_num4);

        //获取数字布局
        mFrameNum1 = mView.findViewById(R.id.fl_num1);
        mFrameNum2 = mView.findViewById(R.id.fl_num2);
        mFrameNum3 = mView.findViewById(R.id.fl_num3);
        mFrameNum4 = mView.findViewById(R.id.fl_num4);

        //获取分子、分母
        mTextNumFenZi1 = mView.findViewById(R.id.tv_fenzi1);
        mTextNumFenZi2 = mView.findViewById(R.id.tv_fenzi2);
        mTextNumFenZi3 = mView.findViewById(R.id.tv_fenzi3);
        mTextNumFenZi4 = mView.findViewById(R.id.tv_fenzi4);
        mTextNumFenMu1 = mView.findViewById(R.id.tv_fenmu1);
        mTextNumFenMu2 = mView.findViewById(R.id.tv_fenmu2);
        mTextNumFenMu3 = mView.findViewById(R.id.tv_fenmu3);
        mTextNumFenMu4 = mView.findViewById(R.id.tv_fenmu4);

        mLinearFenShu1 = mView.findViewById(R.id.ll_fenshu1);
        mLinearFenShu2 = mView.findViewById(R.id.ll_fenshu2);
        mLinearFenShu3 = mView.findViewById(R.id.ll_fenshu3);
        mLinearFenShu4 = mView.findViewById(R.id.ll_fenshu4);


        // Example: if mIntNumSize comes out as 321 and mIntNumJianju as 42, cells are 321 px wide
        // with 42 px gaps, giving a slide step of 363 px.
        mIntNumJianju = ScreenUtils.getFitScreenSizeDp2Px(context, 14f);
        mIntNumSize = ScreenUtils.getFitScreenSizeDp2Px(context, 107f);

        // Autosize needs API 26; on older devices the text keeps its layout-defined size. Integer
        // math gives the bounds: with a cell size of 321, whole numbers range 321*20/107=60 to
        // 321*43/107=129 px, and fraction parts range 45 to 105 px, in 2 px steps.
        if (Build.VERSION.SDK_INT >= 26) {
            mTextNumOne.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumOne.setAutoSizeTextTypeUniformWithConfiguration(
                    mIntNumSize*20/107,
                    mIntNumSize*43/107,
                    2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumTwo.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumTwo.setAutoSizeTextTypeUniformWithConfiguration(
                    mIntNumSize*20/107,
                    mIntNumSize*43/107,
                    2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumThree.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumThree.setAutoSizeTextTypeUniformWithConfiguration(
                    mIntNumSize*20/107,
                    mIntNumSize*43/107,
                    2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumFour.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumFour.setAutoSizeTextTypeUniformWithConfiguration(
                    mIntNumSize*20/107,
                    mIntNumSize*43/107,
                    2, TypedValue.COMPLEX_UNIT_PX);



            mTextNumFenZi1.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumFenZi1.setAutoSizeTextTypeUniformWithConfiguration(
                    mIntNumSize*15/107,
                    mIntNumSize*35/107,
                    2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumFenZi2.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumFenZi2.setAutoSizeTextTypeUniformWithConfiguration(
                    mIntNumSize*15/107,
                    mIntNumSize*35/107,
                    2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumFenZi3.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumFenZi3.setAutoSizeTextTypeUniformWithConfiguration(
                    mIntNumSize*15/107,
                    mIntNumSize*35/107,
                    2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumFenZi4.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumFenZi4.setAutoSizeTextTypeUniformWithConfiguration(
                    mIntNumSize*15/107,
                    mIntNumSize*35/107,
                    2, TypedValue.COMPLEX_UNIT_PX);



            mTextNumFenMu1.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumFenMu1.setAutoSizeTextTypeUniformWithConfiguration(
                    mIntNumSize*15/107,
                    mIntNumSize*35/107,
                    2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumFenMu2.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumFenMu2.setAutoSizeTextTypeUniformWithConfiguration(
                    mIntNumSize*15/107,
                    mIntNumSize*35/107,
                    2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumFenMu3.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumFenMu3.setAutoSizeTextTypeUniformWithConfiguration(
                    mIntNumSize*15/107,
                    mIntNumSize*35/107,
                    2, TypedValue.COMPLEX_UNIT_PX);

            mTextNumFenMu4.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            mTextNumFenMu4.setAutoSizeTextTypeUniformWithConfiguration(
                    mIntNumSize*15/107,
                    mIntNumSize*35/107,
                    2, TypedValue.COMPLEX_UNIT_PX);
        }

        // Clicks are taken on the cell frames, not the inner text views, so the same view ids
        // reach onPageViewClick whatever the cell shows.
        mFrameNum1.setOnClickListener(mClickListener);
        mFrameNum2.setOnClickListener(mClickListener);
        mFrameNum3.setOnClickListener(mClickListener);
        mFrameNum4.setOnClickListener(mClickListener);


        mImageJiaHao = mView.findViewById(R.id.iv_jiahao);
        mImageJianHao = mView.findViewById(R.id.iv_jianhao);
        mImageChengHao = mView.findViewById(R.id.iv_chenghao);
        mImageChuHao = mView.findViewById(R.id.iv_chuhao);

        mImageJiaHao.setOnClickListener(mClickListener);
        mImageJianHao.setOnClickListener(mClickListener);
        mImageChengHao.setOnClickListener(mClickListener);
        mImageChuHao.setOnClickListener(mClickListener);

        //通关页面相关
        mLinearContentPage = mView.findViewById(R.id.ll_content_page);
        mFramePassLevelPage = mView.findViewById(R.id.fl_pass_level_page);
        mFramePassLevel24Num = mView.findViewById(R.id.fl_passlevel_num);
        mFramePassLevelNextBtn = mView.findViewById(R.id.fl_passlevel_next_btn);

        // The level-complete button reaches onPageViewClick like the others but is not behind the
        // input gate.
        mFramePassLevelNextBtn.setOnClickListener(mClickListener);

        // The board starts shown and the level-complete page hidden with its button unclickable,
        // matching what setLevelData does; passlevel reverses this.
        mLinearContentPage.setVisibility(VISIBLE);
        mLinearContentPage.setClickable(true);
        mFramePassLevelPage.setVisibility(INVISIBLE);
        mFramePassLevelNextBtn.setClickable(false);


        // Created once and reused; setLevelData and passlevel clear it rather than replace it.
        mListCheXiaoBean = new ArrayList<>();

        addView(mView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ScreenUtils.fitFullScreen(mView.findViewById(R.id.ll_fit_screen_area));
    }


    /**
     * Resets every cell, the operator icons, the undo list and the selection to the start of the
     * given level. A null level is ignored and leaves the board as it was. The gate is closed
     * first and reopened only after the whole reset.
     */
    public void setLevelData(LevelBean24Dian levelBean24Dian) {

        if (levelBean24Dian == null) {
            return;
        }

        mBooleanGameCanClick = false;

        this.mLevelBean24Dian = levelBean24Dian;


        mLinearContentPage.setVisibility(VISIBLE);
        mLinearContentPage.setClickable(true);
        mFramePassLevelPage.setVisibility(INVISIBLE);
        mFramePassLevelNextBtn.setClickable(false);

        mTextNumOne.setVisibility(VISIBLE);
        mTextNumTwo.setVisibility(VISIBLE);
        mTextNumThree.setVisibility(VISIBLE);
        mTextNumFour.setVisibility(VISIBLE);

        mLinearFenShu1.setVisibility(INVISIBLE);
        mLinearFenShu2.setVisibility(INVISIBLE);
        mLinearFenShu3.setVisibility(INVISIBLE);
        mLinearFenShu4.setVisibility(INVISIBLE);

        mListCheXiaoBean.clear();

        // With fewer than four numbers or none, the cells keep their previous texts while the rest
        // of the board is still reset.
        List<Integer> nums = levelBean24Dian.getNums();
        if (nums != null && nums.size() >= 4) {
            mTextNumOne.setText(nums.get(0)+"");
            mTextNumTwo.setText(nums.get(1)+"");
            mTextNumThree.setText(nums.get(2)+"");
            mTextNumFour.setText(nums.get(3)+"");
        }

        // The tip is only overwritten when the list has entries.
        List<String> tishi = levelBean24Dian.getTips();
        if(tishi != null && tishi.size() > 0){
            mStringTishi = tishi.get(0);
        }

        // No selection and no operator, so the first number tap selects rather than combines.
        mFrameSelectNum = null;
        mCurrentFuHao = FUHAO_TYPE_NULL;

        mFrameNum1.setClickable(true);
        mFrameNum2.setClickable(true);
        mFrameNum3.setClickable(true);
        mFrameNum4.setClickable(true);

        // Z order is 0 at rest, 50 for the selected cell and 100 for a combine or undo target, so
        // the reset puts every cell back level.
        mFrameNum1.setZ(0);
        mFrameNum2.setZ(0);
        mFrameNum3.setZ(0);
        mFrameNum4.setZ(0);



        // Combined-away cells are left translated onto their target, at alpha 0 and INVISIBLE;
        // these resets undo all three.
        mFrameNum1.setTranslationX(0);
        mFrameNum1.setTranslationY(0);
        mFrameNum2.setTranslationX(0);
        mFrameNum2.setTranslationY(0);
        mFrameNum3.setTranslationX(0);
        mFrameNum3.setTranslationY(0);
        mFrameNum4.setTranslationX(0);
        mFrameNum4.setTranslationY(0);

        mFrameNum1.setAlpha(1);
        mFrameNum2.setAlpha(1);
        mFrameNum3.setAlpha(1);
        mFrameNum4.setAlpha(1);

        mFrameNum1.setVisibility(VISIBLE);
        mFrameNum2.setVisibility(VISIBLE);
        mFrameNum3.setVisibility(VISIBLE);
        mFrameNum4.setVisibility(VISIBLE);


        mFrameNum1.setBackgroundResource(R.mipmap.essd_p_bgoff);
        mFrameNum2.setBackgroundResource(R.mipmap.essd_p_bgoff);
        mFrameNum3.setBackgroundResource(R.mipmap.essd_p_bgoff);
        mFrameNum4.setBackgroundResource(R.mipmap.essd_p_bgoff);


        mImageJiaHao.setImageResource(R.mipmap.essd_fh_jiaoff);
        mImageJianHao.setImageResource(R.mipmap.essd_fh_jianoff);
        mImageChengHao.setImageResource(R.mipmap.essd_fh_chenoff);
        mImageChuHao.setImageResource(R.mipmap.essd_fh_chuoff);

        // Restores the default text and line color, including on a final cell that was turned to
        // the error color.
        setGridColor(mFrameNum1, Color.parseColor("#225eb5"));
        setGridColor(mFrameNum2, Color.parseColor("#225eb5"));
        setGridColor(mFrameNum3, Color.parseColor("#225eb5"));
        setGridColor(mFrameNum4, Color.parseColor("#225eb5"));

        mBooleanGameCanClick = true;
    }


    /**
     * Maps each clicked view id to a cell index 1 to 4, an operator constant or the next-level
     * callback. Other ids are ignored.
     */
    private void onPageViewClick(View view) {

        int id = view.getId();

        if (id == R.id.fl_num1) {
            clickNum(1);
        } else if (id == R.id.fl_num2) {
            clickNum(2);
        } else if (id == R.id.fl_num3) {
            clickNum(3);
        } else if (id == R.id.fl_num4) {
            clickNum(4);
        } else if (id == R.id.iv_jiahao) {
            clickFuHao(FUHAO_TYPE_JIAHAO);
        } else if (id == R.id.iv_jianhao) {
            clickFuHao(FUHAO_TYPE_JIANHAO);
        } else if (id == R.id.iv_chenghao) {
            clickFuHao(FUHAO_TYPE_CHENGHAO);
        } else if (id == R.id.iv_chuhao) {
            clickFuHao(FUHAO_TYPE_CHUHAO);
        } else if (id == R.id.fl_passlevel_next_btn) {
            if (iOn24DianListener != null) {
                iOn24DianListener.onNextLevel();
            }
        }
    }


    /**
     * Colors a cell's whole-number text, numerator, denominator and fraction line. It depends on
     * child order: child 0 must be the fraction LinearLayout holding numerator, line and
     * denominator, and child 1 the whole-number TextView, or the casts throw ClassCastException.
     */
    private void setGridColor(FrameLayout frameLayout, int color) {

        LinearLayout linearLayout = (LinearLayout) frameLayout.getChildAt(0);
        TextView textNumZi = (TextView) frameLayout.getChildAt(1);
        textNumZi.setTextColor(color);

        TextView mTextNumFenZi = (TextView) linearLayout.getChildAt(0);
        View mTextNumXian = linearLayout.getChildAt(1);
        TextView mTextNumFenMu = (TextView) linearLayout.getChildAt(2);


        mTextNumFenZi.setTextColor(color);
        mTextNumFenMu.setTextColor(color);

        mTextNumXian.setBackgroundColor(color);

    }


    /**
     * Taps on cell id. With no operator active it moves the selection there. With an operator and
     * a selection it combines the selected value (left) with this cell's value (right), records
     * undo data, animates the selected cell onto this one, shows the result here, and then checks
     * for a win or loss once one cell remains.
     */
    private void clickNum(int id) {

        FrameLayout mFrameLayoutClick = null;

        if (id == 1) {
            mFrameLayoutClick = this.mFrameNum1;
        } else if (id == 2) {
            mFrameLayoutClick = this.mFrameNum2;
        } else if (id == 3) {
            mFrameLayoutClick = this.mFrameNum3;
        } else if (id == 4) {
            mFrameLayoutClick = this.mFrameNum4;
        } else {
            return;
        }

        // Re-tapping the selected cell is ignored before the gate check, so it never closes the
        // gate.
        if (mFrameSelectNum == mFrameLayoutClick) {
            //点中已选中的数字时不处理
            return;
        }

        if (!mBooleanGameCanClick) {
            return;
        }

        mBooleanGameCanClick = false;

        // No operator: this tap only changes the selection, with no arithmetic and no undo record.
        if (mCurrentFuHao == FUHAO_TYPE_NULL) {

            // The old selection returns to the resting background and Z 0 before the new one is
            // raised.
            if (mFrameSelectNum != null) {
                setGridColor(mFrameSelectNum, Color.parseColor("#225eb5"));
                mFrameSelectNum.setBackgroundResource(R.mipmap.essd_p_bgoff);
                mFrameSelectNum.setZ(0);
            }

            //没有符号时选中。
            this.mFrameSelectNum = mFrameLayoutClick;
            mFrameSelectNum.setBackgroundResource(R.mipmap.essd_p_bgblue);
            setGridColor(mFrameSelectNum, Color.parseColor("#225eb5"));
            mFrameSelectNum.setZ(50);

            mBooleanGameCanClick = true;

        } else {

            // Only reachable with an operator active. Without a selection there is no left
            // operand, so the gate is reopened and the tap dropped.
            if (mFrameSelectNum == null) {

                //提示先点中一个数字。
                ToastUtils.showShortToast("请先选中一个数字");

                mBooleanGameCanClick = true;
                return;
            }


            //缓存View
            TextView mLeftNumTextView = null;
            TextView mLeftNumFenZi = null;
            TextView mLeftNumFenMu = null;
            LinearLayout mLeftLinearLayoutFenShu = null;
            int mLeftId = 1;


            if (mFrameSelectNum == mFrameNum1) {

                mLeftNumTextView = mTextNumOne;
                mLeftNumFenZi = mTextNumFenZi1;
                mLeftNumFenMu = mTextNumFenMu1;
                mLeftLinearLayoutFenShu = mLinearFenShu1;
                mLeftId = 1;
            } else if (mFrameSelectNum == mFrameNum2) {

                mLeftNumTextView = mTextNumTwo;
                mLeftNumFenZi = mTextNumFenZi2;
                mLeftNumFenMu = mTextNumFenMu2;
                mLeftLinearLayoutFenShu = mLinearFenShu2;
                mLeftId = 2;
            } else if (mFrameSelectNum == mFrameNum3) {

                mLeftNumTextView = mTextNumThree;
                mLeftNumFenZi = mTextNumFenZi3;
                mLeftNumFenMu = mTextNumFenMu3;
                mLeftLinearLayoutFenShu = mLinearFenShu3;
                mLeftId = 3;
            } else if (mFrameSelectNum == mFrameNum4) {

                mLeftNumTextView = mTextNumFour;
                mLeftNumFenZi = mTextNumFenZi4;
                mLeftNumFenMu = mTextNumFenMu4;
                mLeftLinearLayoutFenShu = mLinearFenShu4;
                mLeftId = 4;
            }


            // Resolves the tapped cell index to its views; these receive the result when the
            // animation ends.
            TextView mRightNumTextView = null;
            TextView mRightNumFenZi = null;
            TextView mRightNumFenMu = null;
            LinearLayout mRightLinearLayoutFenShu = null;

            if (id == 1) {

                mRightNumTextView = mTextNumOne;
                mRightNumFenZi = mTextNumFenZi1;
                mRightNumFenMu = mTextNumFenMu1;
                mRightLinearLayoutFenShu = mLinearFenShu1;
            } else if (id == 2) {

                mRightNumTextView = mTextNumTwo;
                mRightNumFenZi = mTextNumFenZi2;
                mRightNumFenMu = mTextNumFenMu2;
                mRightLinearLayoutFenShu = mLinearFenShu2;
            } else if (id == 3) {

                mRightNumTextView = mTextNumThree;
                mRightNumFenZi = mTextNumFenZi3;
                mRightNumFenMu = mTextNumFenMu3;
                mRightLinearLayoutFenShu = mLinearFenShu3;
            } else if (id == 4) {

                mRightNumTextView = mTextNumFour;
                mRightNumFenZi = mTextNumFenZi4;
                mRightNumFenMu = mTextNumFenMu4;
                mRightLinearLayoutFenShu = mLinearFenShu4;
            }


            // Both operands are read from the whole-number views, which hold "a/b" text for
            // fraction cells, so fractionOper gets the exact value either way.
            String numLeftStr = mLeftNumTextView.getText().toString();
            String numRightStr = mRightNumTextView.getText().toString();

            // The expression is built as "left op right" with single spaces, matching
            // fractionOper's whitespace split; division uses a single backslash, the same
            // character fractionOper compares against. Example: 8 divided by the fraction 1/3
            // becomes "8 \ 1/3" and returns "24".
            String fuhaoPrint = "";
            String result = "";
            if (mCurrentFuHao == FUHAO_TYPE_JIAHAO) {
                fuhaoPrint = "+";
                result = fractionOper(numLeftStr + " " + fuhaoPrint + " " + numRightStr);
            } else if (mCurrentFuHao == FUHAO_TYPE_JIANHAO) {
                fuhaoPrint = "-";
                result = fractionOper(numLeftStr + " " + fuhaoPrint + " " + numRightStr);
            } else if (mCurrentFuHao == FUHAO_TYPE_CHENGHAO) {
                fuhaoPrint = "*";
                result = fractionOper(numLeftStr + " " + fuhaoPrint + " " + numRightStr);
            } else if (mCurrentFuHao == FUHAO_TYPE_CHUHAO) {
                fuhaoPrint = "\\";
                result = fractionOper(numLeftStr + " " + fuhaoPrint + " " + numRightStr);
            }

            // fractionOper only returns an empty string here for division by zero, since an
            // operator is always active in this branch. The board is left unchanged, nothing is
            // recorded, and input reopens.
            if (TextUtils.isEmpty(result)) {

                ToastUtils.showShortToast("运算式不合法！");
                mBooleanGameCanClick = true;
                return;
            }


            // The target is raised to 100, above the selected cell at 50, so the moving cell
            // slides under it while fading.
            mFrameLayoutClick.setZ(100);

            //存储撤销数据
            CheXiaoBean mCheXiaoBean = new CheXiaoBean();
            if (mLeftLinearLayoutFenShu.getVisibility() == VISIBLE) {
                mCheXiaoBean.setLeftNum(mLeftNumFenZi.getText().toString() + "/" + mLeftNumFenMu.getText().toString());
            } else {
                mCheXiaoBean.setLeftNum(mLeftNumTextView.getText().toString());
            }

            mCheXiaoBean.setLeftNumId(mLeftId);


            if (mRightLinearLayoutFenShu.getVisibility() == VISIBLE) {
                mCheXiaoBean.setRightNum(mRightNumFenZi.getText().toString() + "/" + mRightNumFenMu.getText().toString());
            } else {
                mCheXiaoBean.setRightNum(mRightNumTextView.getText().toString());
            }
            mCheXiaoBean.setRightNumId(id);
            mListCheXiaoBean.add(mCheXiaoBean);

            // The slide is purely horizontal and assumes the cells sit in one row in index order.
            // Example: cell size 321 and gap 42 give a step of 363; selected cell 1 and tapped
            // cell 3 give newX = (3-1-0)*363 = 726, and tapping 1 from 4 gives -1089.
            final int cellStep = mIntNumSize + mIntNumJianju;
            int newX = (id - 1 - (mLeftId - 1)) * cellStep;
            int newY = 0;

            Path path = new Path();
            path.moveTo(0, 0);
            path.lineTo(newX, newY);

            // The path is a straight line from the cell's resting spot, so its length is
            // abs(newX). The animator runs from 0 to that length, and getPosTan turns each
            // distance into an x/y translation.
            final PathMeasure mPathMeasure = new PathMeasure(path, false);
            final float[] mCurrentPosition = new float[2];
            final float mlength = mPathMeasure.getLength();

            //执行动画
            ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0, mlength);
            mValueAnimator.setDuration(300);
            mValueAnimator.setInterpolator(new AccelerateInterpolator());


            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {

                    float value = (float) valueAnimator.getAnimatedValue();

                    if (mPathMeasure != null && mFrameSelectNum != null) {

                        //getPosTan获取当前坐标值和法向量
                        mPathMeasure.getPosTan(value, mCurrentPosition, null);

                        mFrameSelectNum.setTranslationX(mCurrentPosition[0]);
                        mFrameSelectNum.setTranslationY(mCurrentPosition[1]);

                    }

                    // Alpha falls linearly with distance travelled, from 1 at the start to 0 on
                    // arrival. The interpolator is applied to the animated value before this, so
                    // the fade speeds up with the slide.
                    float alph = 1 - (value / mlength);

                    mFrameSelectNum.setAlpha(alph);
                }
            });

            // Locals copied to finals so the end callback can use the result and the right-hand
            // views.
            final String finalResult = result;
            final FrameLayout finalFrameLayoutClick = mFrameLayoutClick;
            final TextView finalRightNumTextView = mRightNumTextView;
            final LinearLayout finalRightLinearLayoutFenShu = mRightLinearLayoutFenShu;
            final TextView finalRightNumFenZi = mRightNumFenZi;
            final TextView finalRightNumFenMu = mRightNumFenMu;

            mValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    // The consumed left cell is hidden and made unclickable. Its translation and
                    // alpha stay as they ended, for cheXiao to reverse or setLevelData to reset.
                    setGridColor(mFrameSelectNum, Color.parseColor("#225eb5"));
                    mFrameSelectNum.setBackgroundResource(R.mipmap.essd_p_bgoff);
                    mFrameSelectNum.setZ(0);
                    mFrameSelectNum.setVisibility(INVISIBLE);
                    mFrameSelectNum.setClickable(false);


                    // The result cell becomes the selection, so the next operator applies to the
                    // value just produced.
                    mFrameSelectNum = finalFrameLayoutClick;

                    // A fraction result is split on "/" into numerator and denominator; the hidden
                    // whole-number view still gets the full "a/b" string because later reads and
                    // the win check use it.
                    if (finalResult.contains("/")) {
                        finalRightNumTextView.setVisibility(INVISIBLE);
                        finalRightLinearLayoutFenShu.setVisibility(VISIBLE);

                        String[] fenshu = finalResult.split("/");
                        if (fenshu != null && fenshu.length > 1) {
                            finalRightNumFenZi.setText(fenshu[0]);
                            finalRightNumFenMu.setText(fenshu[1]);
                        }

                        finalRightNumTextView.setText(finalResult);
                    } else {
                        finalRightLinearLayoutFenShu.setVisibility(INVISIBLE);
                        finalRightNumTextView.setVisibility(VISIBLE);
                        finalRightNumTextView.setText(finalResult);
                    }


                    setGridColor(mFrameSelectNum, Color.parseColor("#225eb5"));
                    mFrameSelectNum.setBackgroundResource(R.mipmap.essd_p_bgblue);
                    mFrameSelectNum.setZ(50);

                    // The operator is cleared after each combine, so every step needs a fresh
                    // operator press.
                    mImageJiaHao.setImageResource(R.mipmap.essd_fh_jiaoff);
                    mImageJianHao.setImageResource(R.mipmap.essd_fh_jianoff);
                    mImageChengHao.setImageResource(R.mipmap.essd_fh_chenoff);
                    mImageChuHao.setImageResource(R.mipmap.essd_fh_chuoff);
                    mCurrentFuHao = FUHAO_TYPE_NULL;


                    // Each combine hides exactly one cell, so after three combines from four cells
                    // only the result cell is visible.
                    int num = 0;
                    if (mFrameNum1.getVisibility() == VISIBLE) {
                        num++;
                    }
                    if (mFrameNum2.getVisibility() == VISIBLE) {
                        num++;
                    }
                    if (mFrameNum3.getVisibility() == VISIBLE) {
                        num++;
                    }
                    if (mFrameNum4.getVisibility() == VISIBLE) {
                        num++;
                    }

                    // Win test by exact string. Results come back reduced, so a value of 24 is
                    // always the text "24", never "48/2" or "24/1".
                    if (num == 1) {

                        //只剩下一个数字时，判断是否等于24，判断通关。
                        if ("24".equals(finalRightNumTextView.getText().toString())) {


                            // On success the gate stays closed, so taps, cheXiao and replay do
                            // nothing until setLevelData loads a level.
                            passlevel();

                            if (iOn24DianListener != null) {
                                iOn24DianListener.onSuccess();
                            }

                            SoundPoolUtil.getInstance().palyVoice(getContext(), R.raw.answer_right);
                        } else {

                            //没通关。
                            mFrameSelectNum.setBackgroundResource(R.mipmap.essd_p_bgwrong);
                            setGridColor(mFrameSelectNum, Color.parseColor("#fff4e4"));

                            if (iOn24DianListener != null) {
                                iOn24DianListener.onError();
                            }

                            mBooleanGameCanClick = true;
                            SoundPoolUtil.getInstance().palyVoice(getContext(), R.raw.answer_error);
                        }

                    } else {

                        // More than one cell left: play continues with the result cell selected.
                        mBooleanGameCanClick = true;
                        SoundPoolUtil.getInstance().palyVoice(getContext(), R.raw.tz_24_hecheng);

                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            mValueAnimator.start();

        }
    }


    /**
     * Clears the undo list and slides the final cell from its place to the 24 marker on the
     * level-complete page over 300 ms, then shows that page. The offset is the difference of the
     * two window locations. Example: marker at (500, 200) and cell at (300, 800) give a
     * translation of (200, -600).
     */
    private void passlevel() {

        if (mFrameSelectNum == null) {
            return;
        }

        mListCheXiaoBean.clear();
        setGridColor(mFrameSelectNum, Color.parseColor("#225eb5"));

        int[] nlocation1 = new int[2];
        int[] nlocation2 = new int[2];

        // Window coordinates are used because the two views sit in different parents, so only a
        // shared frame gives a usable difference.
        mFramePassLevel24Num.getLocationInWindow(nlocation1);
        mFrameSelectNum.getLocationInWindow(nlocation2);

        int newX = nlocation1[0] - nlocation2[0];
        int newY = nlocation1[1] - nlocation2[1];

        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(newX, newY);

        final PathMeasure mPathMeasure = new PathMeasure(path, false);
        final float[] mCurrentPosition = new float[2];
        final float mlength = mPathMeasure.getLength();

        //执行动画
        ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0, mlength);
        mValueAnimator.setDuration(300);
        mValueAnimator.setInterpolator(new AccelerateInterpolator());


        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                float value = (float) valueAnimator.getAnimatedValue();

                if (mPathMeasure != null && mFrameSelectNum != null) {


                    //getPosTan获取当前坐标值和法向量
                    mPathMeasure.getPosTan(value, mCurrentPosition, null);

                    mFrameSelectNum.setTranslationX(mCurrentPosition[0]);
                    mFrameSelectNum.setTranslationY(mCurrentPosition[1]);


                }

            }
        });

        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //执行页面通关的操作

                mFramePassLevelPage.setVisibility(VISIBLE);
                mFramePassLevelNextBtn.setClickable(true);

                mLinearContentPage.setVisibility(INVISIBLE);
                mLinearContentPage.setClickable(false);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        mValueAnimator.start();
    }


    /**
     * Handles operator taps. A selection must exist first. Tapping the active operator switches it
     * off; tapping another switches the old one's icon off and the new one's on, so at most one is
     * lit.
     */
    private void clickFuHao(int type) {

        // Checked before the gate, so a tap with no selection shows the toast even when input is
        // closed.
        if (mFrameSelectNum == null) {

            ToastUtils.showShortToast("请先选中一个数字");
            return;
        }

        if (!mBooleanGameCanClick) {
            return;
        }

        mBooleanGameCanClick = false;

        if (mCurrentFuHao == type) {
            //都点亮了
            if (type == FUHAO_TYPE_JIAHAO) {
                mImageJiaHao.setImageResource(R.mipmap.essd_fh_jiaoff);
            } else if (type == FUHAO_TYPE_JIANHAO) {
                mImageJianHao.setImageResource(R.mipmap.essd_fh_jianoff);
            } else if (type == FUHAO_TYPE_CHENGHAO) {
                mImageChengHao.setImageResource(R.mipmap.essd_fh_chenoff);
            } else if (type == FUHAO_TYPE_CHUHAO) {
                mImageChuHao.setImageResource(R.mipmap.essd_fh_chuoff);
            }

            mCurrentFuHao = FUHAO_TYPE_NULL;

        } else {

            //先将当前的符号关了
            if (mCurrentFuHao == FUHAO_TYPE_JIAHAO) {
                mImageJiaHao.setImageResource(R.mipmap.essd_fh_jiaoff);
            } else if (mCurrentFuHao == FUHAO_TYPE_JIANHAO) {
                mImageJianHao.setImageResource(R.mipmap.essd_fh_jianoff);
            } else if (mCurrentFuHao == FUHAO_TYPE_CHENGHAO) {
                mImageChengHao.setImageResource(R.mipmap.essd_fh_chenoff);
            } else if (mCurrentFuHao == FUHAO_TYPE_CHUHAO) {
                mImageChuHao.setImageResource(R.mipmap.essd_fh_chuoff);
            }

            mCurrentFuHao = type;

            if (type == FUHAO_TYPE_JIAHAO) {
                mImageJiaHao.setImageResource(R.mipmap.essd_fh_jiaon);
            } else if (type == FUHAO_TYPE_JIANHAO) {
                mImageJianHao.setImageResource(R.mipmap.essd_fh_jianon);
            } else if (type == FUHAO_TYPE_CHENGHAO) {
                mImageChengHao.setImageResource(R.mipmap.essd_fh_chenon);
            } else if (type == FUHAO_TYPE_CHUHAO) {
                mImageChuHao.setImageResource(R.mipmap.essd_fh_chuon);
            }
        }

        mBooleanGameCanClick = true;
    }

    /**
     * Reverses the most recent combine. It restores both cells' values and looks from the last
     * record, makes the left cell visible, slides it back from its stored translation to rest
     * while fading it in, and finally selects it and drops the record. Nothing happens with no
     * records or while the gate is closed.
     */
    public void cheXiao() {

        if (!mBooleanGameCanClick) {
            return;
        }

        if (mListCheXiaoBean != null && mListCheXiaoBean.size() > 0) {

            mBooleanGameCanClick = false;

            //获取移动的 1.开始坐标，2.结束坐标，3.结束后更新的数字
            CheXiaoBean mCheXiaoBean = mListCheXiaoBean.get(mListCheXiaoBean.size() - 1);

            String numLeft = mCheXiaoBean.getLeftNum();
            int numLeftId = mCheXiaoBean.getLeftNumId();
            String numRight = mCheXiaoBean.getRightNum();
            int numRightId = mCheXiaoBean.getRightNumId();

            FrameLayout mLeftFramgLayout = null;
            TextView mLeftNumTextView = null;
            TextView mLeftTextViewFenZi = null;
            TextView mLeftTextViewFenMu = null;
            LinearLayout mLinearFenShuLeft = null;

            switch (numLeftId){
                case 1:
                    mLeftFramgLayout = mFrameNum1;
                    mLeftNumTextView = mTextNumOne;
                    mLeftTextViewFenZi = mTextNumFenZi1;
                    mLeftTextViewFenMu = mTextNumFenMu1;
                    mLinearFenShuLeft = mLinearFenShu1;
                    break;
                case 2:
                    mLeftFramgLayout = mFrameNum2;
                    mLeftNumTextView = mTextNumTwo;
                    mLeftTextViewFenZi = mTextNumFenZi2;
                    mLeftTextViewFenMu = mTextNumFenMu2;
                    mLinearFenShuLeft = mLinearFenShu2;
                    break;
                case 3:
                    mLeftFramgLayout = mFrameNum3;
                    mLeftNumTextView = mTextNumThree;
                    mLeftTextViewFenZi = mTextNumFenZi3;
                    mLeftTextViewFenMu = mTextNumFenMu3;
                    mLinearFenShuLeft = mLinearFenShu3;
                    break;
                case 4:
                    mLeftFramgLayout = mFrameNum4;
                    mLeftNumTextView = mTextNumFour;
                    mLeftTextViewFenZi = mTextNumFenZi4;
                    mLeftTextViewFenMu = mTextNumFenMu4;
                    mLinearFenShuLeft = mLinearFenShu4;
                    break;
            }

            FrameLayout mRightFramgLayout = null;
            TextView mRightNumTextView = null;
            TextView mRightTextViewFenZi = null;
            TextView mRightTextViewFenMu = null;
            LinearLayout mLinearFenShuRight = null;

            switch (numRightId){
                case 1:
                    mRightFramgLayout = mFrameNum1;
                    mRightNumTextView = mTextNumOne;
                    mRightTextViewFenZi = mTextNumFenZi1;
                    mRightTextViewFenMu = mTextNumFenMu1;
                    mLinearFenShuRight = mLinearFenShu1;
                    break;
                case 2:
                    mRightFramgLayout = mFrameNum2;
                    mRightNumTextView = mTextNumTwo;
                    mRightTextViewFenZi = mTextNumFenZi2;
                    mRightTextViewFenMu = mTextNumFenMu2;
                    mLinearFenShuRight = mLinearFenShu2;
                    break;
                case 3:
                    mRightFramgLayout = mFrameNum3;
                    mRightNumTextView = mTextNumThree;
                    mRightTextViewFenZi = mTextNumFenZi3;
                    mRightTextViewFenMu = mTextNumFenMu3;
                    mLinearFenShuRight = mLinearFenShu3;
                    break;
                case 4:
                    mRightFramgLayout = mFrameNum4;
                    mRightNumTextView = mTextNumFour;
                    mRightTextViewFenZi = mTextNumFenZi4;
                    mRightTextViewFenMu = mTextNumFenMu4;
                    mLinearFenShuRight = mLinearFenShu4;
                    break;
            }

            // A record with an index outside 1 to 4 or an empty value is not applied; input
            // reopens and the record stays in the list.
            if(mLeftFramgLayout == null || mRightFramgLayout == null
                    || TextUtils.isEmpty(numLeft) || TextUtils.isEmpty(numRight)){

                mBooleanGameCanClick = true;
                return;
            }

            //将当前选中框置灰，清空符号行为。
            if(mFrameSelectNum != null && mFrameSelectNum != mRightFramgLayout) {

                setGridColor(mFrameSelectNum, Color.parseColor("#225eb5"));
                mFrameSelectNum.setBackgroundResource(R.mipmap.essd_p_bgoff);
                mFrameSelectNum.setZ(0);
            }

            //清空符号状态
            mImageJiaHao.setImageResource(R.mipmap.essd_fh_jiaoff);
            mImageJianHao.setImageResource(R.mipmap.essd_fh_jianoff);
            mImageChengHao.setImageResource(R.mipmap.essd_fh_chenoff);
            mImageChuHao.setImageResource(R.mipmap.essd_fh_chuoff);
            mCurrentFuHao = FUHAO_TYPE_NULL;


            //修改数据文本
            if (numRight.contains("/")) {
                mRightNumTextView.setVisibility(INVISIBLE);
                mLinearFenShuRight.setVisibility(VISIBLE);

                String[] fenshu = numRight.split("/");
                if (fenshu != null && fenshu.length > 1) {
                    mRightTextViewFenZi.setText(fenshu[0]);
                    mRightTextViewFenMu.setText(fenshu[1]);
                }

                mRightNumTextView.setText(numRight);
            } else {
                mLinearFenShuRight.setVisibility(INVISIBLE);
                mRightNumTextView.setVisibility(VISIBLE);
                mRightNumTextView.setText(numRight);
            }

            //修改数据文本
            if (numLeft.contains("/")) {
                mLeftNumTextView.setVisibility(INVISIBLE);
                mLinearFenShuLeft.setVisibility(VISIBLE);

                String[] fenshu = numLeft.split("/");
                if (fenshu != null && fenshu.length > 1) {
                    mLeftTextViewFenZi.setText(fenshu[0]);
                    mLeftTextViewFenMu.setText(fenshu[1]);
                }

                mLeftNumTextView.setText(numLeft);
            } else {
                mLinearFenShuLeft.setVisibility(INVISIBLE);
                mLeftNumTextView.setVisibility(VISIBLE);
                mLeftNumTextView.setText(numLeft);
            }


            //初始化目标图层
            setGridColor(mRightFramgLayout, Color.parseColor("#225eb5"));
            mRightFramgLayout.setBackgroundResource(R.mipmap.essd_p_bgoff);
            mRightFramgLayout.setZ(100);
            mRightFramgLayout.setVisibility(VISIBLE);

            setGridColor(mLeftFramgLayout, Color.parseColor("#225eb5"));
            mLeftFramgLayout.setBackgroundResource(R.mipmap.essd_p_bgblue);
            mLeftFramgLayout.setZ(50);
            mLeftFramgLayout.setVisibility(VISIBLE);


            final FrameLayout finalLeftFrame = mLeftFramgLayout;
            final FrameLayout finalRightFrame = mRightFramgLayout;
            final CheXiaoBean finalCheXiaoBean = mCheXiaoBean;

            // The left cell is still translated onto the right cell from the combine, so the path
            // runs from that translation back to (0, 0), and alpha rises from 0 to 1 along it.
            Path path = new Path();
            path.moveTo(mLeftFramgLayout.getTranslationX(), mLeftFramgLayout.getTranslationY());
            path.lineTo(0, 0);

            final PathMeasure mPathMeasure = new PathMeasure(path, false);
            final float[] mCurrentPosition = new float[2];
            final float mlength = mPathMeasure.getLength();

            //执行动画
            ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0, mlength);
            mValueAnimator.setDuration(300);
            mValueAnimator.setInterpolator(new AccelerateInterpolator());


            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {

                    float value = (float) valueAnimator.getAnimatedValue();

                    if (mPathMeasure != null && finalLeftFrame != null) {

                        //getPosTan获取当前坐标值和法向量
                        mPathMeasure.getPosTan(value, mCurrentPosition, null);

                        finalLeftFrame.setTranslationX(mCurrentPosition[0]);
                        finalLeftFrame.setTranslationY(mCurrentPosition[1]);

                    }

                    float alph =  (value / mlength);

                    finalLeftFrame.setAlpha(alph);
                }
            });

            mValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    // The right cell returns to rest; the restored left cell becomes the selection
                    // and clickable again.
                    finalRightFrame.setZ(0);

                    finalRightFrame.setClickable(true);

                    finalLeftFrame.setZ(50);

                    finalLeftFrame.setClickable(true);

                    mFrameSelectNum = finalLeftFrame;

                    // CheXiaoBean does not override equals, so this removes exactly the record
                    // that was read, by identity.
                    mListCheXiaoBean.remove(finalCheXiaoBean);

                    mBooleanGameCanClick = true;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            mValueAnimator.start();
        }
    }

    /**
     * Works only while input is open and a level has been loaded; it rebuilds the board from the
     * stored level via setLevelData.
     */
    public void replay() {

        if (!mBooleanGameCanClick) {
            return;
        }

        if(mLevelBean24Dian != null) {
            setLevelData(mLevelBean24Dian);
        }
    }



    /**
     * 分数运算
     *
     * @param expression 表达式
     * @return 结果
     */
    private static String fractionOper(String expression) {
        // Splitting on single whitespace puts the left operand at index 0, the operator at 1 and
        // the right operand at 2. The operands never contain spaces because they are integers or
        // "n/d".
        String[] array = expression.split("\\s");
        String leftStr = array[0];
        String rightStr = array[2];
        String operator = array[1];
        int[] left = new int[2];
        int[] right = new int[2];
        // Each operand becomes {numerator, denominator}, and a plain integer gets denominator 1; a
        // non-numeric part makes Integer.parseInt throw NumberFormatException.
        String[] leftTemp = leftStr.split("/");
        left[0] = Integer.parseInt(leftTemp[0]);
        if (leftTemp.length > 1) {
            left[1] = Integer.parseInt(leftTemp[1]);
        } else {
            left[1] = 1;
        }
        String[] rightTemp = rightStr.split("/");
        right[0] = Integer.parseInt(rightTemp[0]);
        if (rightTemp.length > 1) {
            right[1] = Integer.parseInt(rightTemp[1]);
        } else {
            right[1] = 1;
        }
        // Lowest common denominator is d1/gcd*d2. Example "1/2 + 1/3": gcd(2,3)=1, so the common
        // denominator is 6 and the numerator is 1*3+1*2=5, giving "5/6". For "1/2 + 1/2": gcd 2,
        // common denominator 2, numerator 2, which divides evenly to "1".
        int divisor = findMaxDivisor(left[1], right[1]);
        int commonDenominator = left[1] / divisor * right[1];
        String optResult = "";
        if ("+".equals(operator)) {//加法运算
            // A zero sum returns "0" early, which also keeps zero away from findMaxDivisor's
            // modulo.
            int molecular = left[0] * (right[1] / divisor) + right[0] * (left[1] / divisor);
            if (molecular == 0) {
                return "0";
            }
            // The result is reduced by gcd(numerator, denominator); a negative numerator keeps its
            // sign, as in "-1/2".
            divisor = findMaxDivisor(molecular, commonDenominator);
            if (molecular % commonDenominator == 0) {
                optResult = commonDenominator == 1 ? molecular + "" : molecular / commonDenominator + "";
            } else {
                optResult = commonDenominator / divisor == 1 ? (molecular / divisor) + "" : molecular / divisor + "/" + commonDenominator / divisor;
            }
        } else if ("-".equals(operator)) {
            //减法运算
            int molecular = left[0] * (right[1] / divisor) - right[0] * (left[1] / divisor);
            if (molecular == 0) {
                return "0";
            }
            divisor = findMaxDivisor(molecular, commonDenominator);
            if (molecular % commonDenominator == 0) {
                optResult = commonDenominator == 1 ? molecular + "" : molecular / commonDenominator + "";
            } else {
                optResult = commonDenominator / divisor == 1 ? (molecular / divisor) + "" : molecular / divisor + "/" + commonDenominator / divisor;
            }
        } else if ("*".equals(operator)) {
            //乘法
            if (left[0] == 0 || right[0] == 0) {
                return "0";
            }
            int molecular = left[0] * right[0];
            commonDenominator = left[1] * right[1];
            divisor = findMaxDivisor(molecular, commonDenominator);
            // Sign prefix for the non-integer branch, which prints absolute values so a negative
            // denominator never appears in the text.
            String flagStr = (molecular * commonDenominator) > 0 ? "" : "-";
            if (molecular % commonDenominator == 0) {
                optResult = Math.abs(commonDenominator) == divisor ? molecular / commonDenominator + "" : commonDenominator == 1 ? molecular + "" : molecular + "/" + commonDenominator;
            } else {
                optResult = Math.abs(commonDenominator) / divisor == 1 ? flagStr + Math.abs(molecular) / divisor : flagStr + Math.abs(molecular) / divisor + "/" + Math.abs(commonDenominator) / divisor;
            }
        } else if ("\\".equals(operator)) {
            //除法
            if (left[0] == 0 && right[0] != 0) {
                return "0";
            }
            if (right[0] == 0) {
                //除数不能为0
                return "";
            }
            // Multiplies by the reciprocal: (a/b)/(c/d) = (a*d)/(b*c). Example "8 \ 1/3": 24/1,
            // printed "24". With "1 \ -2" the denominator is -2, and the sign moves to the front:
            // "-1/2".
            int molecular = left[0] * right[1];
            commonDenominator = left[1] * right[0];
            divisor = findMaxDivisor(molecular, commonDenominator);
            String flagStr = molecular * commonDenominator > 0 ? "" : "-";
            if (molecular % commonDenominator == 0) {
                optResult = divisor == Math.abs(commonDenominator) ? molecular / commonDenominator + "" : commonDenominator == 1 ? molecular + "" : molecular + "/" + commonDenominator;
            } else {
                optResult = Math.abs(commonDenominator) / divisor == 1 ? flagStr + Math.abs(molecular) / divisor : flagStr + Math.abs(molecular) / divisor + "/" + Math.abs(commonDenominator) / divisor;
            }
        }
        return optResult;
    }

    /**
     * Recursive Euclid on absolute values; it returns the positive greatest common divisor. A zero
     * argument reaches % 0 and throws ArithmeticException, which is why callers return early on
     * zero numerators. Example gcd(-6, 4): the recursion goes (4,6), (6,4), (4,2) and gives 2.
     */
    private static int findMaxDivisor(int a, int b) {
        int start;
        int end;
        // The branch compares the signed values, so start can end up smaller than end; then start
        // % end equals start and the next call swaps them.
        if (a > b) {
            start = Math.abs(a);
            end = Math.abs(b);
        } else {
            start = Math.abs(b);
            end = Math.abs(a);
        }
        int remainder = start % end;
        if (remainder == 0) {
            return end;
        }
        return findMaxDivisor(end, remainder);
    }
}
