/*
 * Shows one question with the first number and the result filled in and the second number blank,
 * and lets the player fill the blank by tapping one of four option tiles. loadLevel puts every
 * tile, icon and the blank back to their starting look, writes the question and its options from
 * the TiMuBean, and only then opens the mBooleanCanClick gate. Each tap goes through the shared
 * listener to onPageViewClick, which maps the tile id to its frame and text and hands them to
 * clickGrx. clickGrx closes the gate, compares the choice with num2, shows right or wrong, and
 * reports to the IOnLevelStatus listener. After a wrong pick, a delayed task on the main-thread
 * Handler can restore the tile and reopen the gate; release cancels that task.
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

public class JinJieChuFaLxView extends FrameLayout {

	private ImageView mImageErrorIcon;
	private ImageView mImageRightIcon;
	private FitSizeFrameLayout mFrameNum2;
	private TextView mTextNum2;

	private FrameLayout mFrameGrxNum1;
	private FrameLayout mFrameGrxNum2;
	private FrameLayout mFrameGrxNum3;
	private FrameLayout mFrameGrxNum4;

	private TextView mTextGrxNum1;
	private TextView mTextGrxNum2;
	private TextView mTextGrxNum3;
	private TextView mTextGrxNum4;

	private TiMuBean mTiMuBean;

	private TextView mTextQuestionNum1;
	private TextView mTextResult;

	private TextView mTextLevel;
	private FrameLayout mFrameTitle;
	private IOnLevelStatus iOnLevelStatus;


	/**
	 * When true, the delayed task after a wrong pick clears the blank and reopens taps. When
	 * false, the wrong answer stays on screen and taps stay closed until the next loadLevel.
	 */
	private boolean mBooleanResumeLevelWhenError=true;

	public void setmBooleanResumeLevelWhenError(boolean booleanResumeLevelWhenError) {
		this.mBooleanResumeLevelWhenError = booleanResumeLevelWhenError;
	}

	public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
		this.iOnLevelStatus = iOnLevelStatus;
	}

	public JinJieChuFaLxView(Context context) {
		this(context,null);
	}

	public JinJieChuFaLxView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public JinJieChuFaLxView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context){
		View view= View.inflate(context, R.layout.view_jinjie_chufalx,null);
		mTextResult= view.findViewById(R.id.tv_result);
		mTextQuestionNum1= view.findViewById(R.id.tv_question_num1);

		mTextGrxNum1= view.findViewById(R.id.tv_grx1);
		mTextGrxNum2= view.findViewById(R.id.tv_grx2);
		mTextGrxNum3= view.findViewById(R.id.tv_grx3);
		mTextGrxNum4= view.findViewById(R.id.tv_grx4);

		mFrameGrxNum1= view.findViewById(R.id.fl_grx1);
		mFrameGrxNum2= view.findViewById(R.id.fl_grx2);
		mFrameGrxNum3= view.findViewById(R.id.fl_grx3);
		mFrameGrxNum4= view.findViewById(R.id.fl_grx4);

		mFrameGrxNum1.setOnClickListener(mClickListener);
		mFrameGrxNum2.setOnClickListener(mClickListener);
		mFrameGrxNum3.setOnClickListener(mClickListener);
		mFrameGrxNum4.setOnClickListener(mClickListener);

		mFrameNum2= view.findViewById(R.id.fl_num2);

		mTextNum2= view.findViewById(R.id.tv_question_num2);
		mImageRightIcon= view.findViewById(R.id.iv_right_icon);
		mImageErrorIcon= view.findViewById(R.id.iv_error_icon);


		mTextLevel= view.findViewById(R.id.tv_level);
		mFrameTitle= view.findViewById(R.id.fl_tile);
		addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		ScreenUtils.fitFullScreen(view.findViewById(R.id.ll_fit_screen_area));
	}

	public void hideTitle(){
		if (null!=mFrameTitle)
			mFrameTitle.setVisibility(View.INVISIBLE);
	}

	/**
	 * Tap gate, false by default, so taps before the first loadLevel are ignored. It is also false
	 * while loadLevel fills the view and from each pick until the delayed reset or the next
	 * loadLevel reopens it.
	 */
	private boolean mBooleanCanClick;

	/**
	 * timuBean must not be null, because its getters are called without a check. The level number
	 * is shown as plain text.
	 */
	public void loadLevel(final TiMuBean timuBean, int level){
		// A wrong answer's pending reset belongs to the question on show before.
		release();
		mBooleanCanClick=false;

		mImageRightIcon.setVisibility(View.INVISIBLE);
		mImageErrorIcon.setVisibility(View.INVISIBLE);
		mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_tk1);

		mTextNum2.setText("");
		mTextNum2.setTextColor(Color.parseColor("#215aaa"));

		mTiMuBean =timuBean;

		mTextLevel.setText(level+"");

		mTextGrxNum1.setTextColor(Color.parseColor("#215aaa"));
		mTextGrxNum2.setTextColor(Color.parseColor("#215aaa"));
		mTextGrxNum3.setTextColor(Color.parseColor("#215aaa"));
		mTextGrxNum4.setTextColor(Color.parseColor("#215aaa"));
		mFrameGrxNum1.setAlpha(1);
		mFrameGrxNum2.setAlpha(1);
		mFrameGrxNum3.setAlpha(1);
		mFrameGrxNum4.setAlpha(1);

		mTextQuestionNum1.setText(mTiMuBean.getNum1()+"");
		mTextResult.setText(mTiMuBean.getResult()+"");
		final List<Integer> grx= mTiMuBean.getGrx();
		// A null list or one with fewer than four options leaves all four tiles empty, and
		// clickGrx ignores taps on empty tiles, so such a question cannot be answered. Items past
		// the fourth are never shown.
		if (null!=grx&&grx.size()>=4){
			mTextGrxNum1.setText(grx.get(0)+"");
			mTextGrxNum2.setText(grx.get(1)+"");
			mTextGrxNum3.setText(grx.get(2)+"");
			mTextGrxNum4.setText(grx.get(3)+"");

		}else {
			mTextGrxNum1.setText("");
			mTextGrxNum2.setText("");
			mTextGrxNum3.setText("");
			mTextGrxNum4.setText("");
		}

		mBooleanCanClick=true;
	}

	/**
	 * One instance serves all four tiles, and onPageViewClick tells them apart by view id.
	 */
	private CustClickListener mClickListener=new CustClickListener() {
		@Override
		protected void onViewClick(View v) {
			onPageViewClick(v);
		}
	};



	private void onPageViewClick(final View view) {
		int viewId=view.getId();
		if (viewId== R.id.fl_grx1){
			clickGrx(mFrameGrxNum1,mTextGrxNum1);
		}else if (viewId==R.id.fl_grx2){
			clickGrx(mFrameGrxNum2,mTextGrxNum2);
		}else if (viewId==R.id.fl_grx3){
			clickGrx(mFrameGrxNum3,mTextGrxNum3);
		}else if (viewId==R.id.fl_grx4){
			clickGrx(mFrameGrxNum4,mTextGrxNum4);
		}

	}

	/**
	 * Bound to the main looper, so the delayed reset runs on the UI thread. release clears
	 * everything posted here.
	 */
	private Handler mHandler=new Handler(Looper.getMainLooper());

	private void clickGrx(final FrameLayout frameLayout, final TextView textView) {
		if (null==mTiMuBean || null==frameLayout|| null==textView || !mBooleanCanClick)
			return;
		// The visible tile text is the answer. It is compared with num2 as a string, so num2 = 7
		// gives "7" and matches a tile showing "7".
		final String choose= textView.getText().toString().trim();
		if (TextUtils.isEmpty(choose))
			return;
		// Closing the gate before any feedback drops every tap made during the 1200 ms wait, or
		// after a right answer.
		mBooleanCanClick=false;
		textView.setTextColor(Color.parseColor("#fadfbf"));
		frameLayout.setAlpha(0.5f);
		SoundPoolUtil.getInstance().playFillChar(getContext());
		mTextNum2.setText(choose);
		String num2Text=mTiMuBean.getNum2()+"";
		if (!num2Text.equals(choose)){
			SoundPoolUtil.getInstance().playError(getContext());
			mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_tk4);
			mTextNum2.setTextColor(Color.parseColor("#ff6c44"));
			mImageErrorIcon.setVisibility(View.VISIBLE);
			mImageRightIcon.setVisibility(View.INVISIBLE);

			// Reported at once, before the reset runs, and once for each wrong tap.
			if (null!= iOnLevelStatus){
				iOnLevelStatus.onLevelFailed(mTiMuBean);
			}

			// after a short pause, clear the wrong answer so the player can try again
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The flag is read when the task runs, not when it is posted, so a change made
					// during the wait still takes effect.
					if (mBooleanResumeLevelWhenError){
						mImageErrorIcon.setVisibility(INVISIBLE);
						mImageRightIcon.setVisibility(INVISIBLE);
						mTextNum2.setText("");
						mTextNum2.setTextColor(Color.parseColor("#215aaa"));
						mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_tk1);

						// Only the tile that was tapped is restored, because every wrong tap is
						// reset before another tap is allowed.
						textView.setTextColor(Color.parseColor("#215aaa"));
						frameLayout.setAlpha(1);

						mBooleanCanClick=true;
					}

				}
			},1200);
		}else {
			// On a right pick the gate stays closed, so no further taps count until loadLevel is
			// called again.
			SoundPoolUtil.getInstance().playRight(getContext());
			mFrameNum2.setBackgroundResource(R.mipmap.lx_bg_tk3);
			mTextNum2.setTextColor(Color.parseColor("#73aa35"));
			mImageErrorIcon.setVisibility(View.INVISIBLE);
			mImageRightIcon.setVisibility(View.VISIBLE);
			if (null!= iOnLevelStatus){
				iOnLevelStatus.onLevelSuccess(mTiMuBean);
			}
		}

	}

	/**
	 * Removes every pending callback on this handler, which here means only the wrong-answer
	 * reset. If that reset is dropped, the wrong pick stays shown with taps closed until
	 * loadLevel.
	 */
	public void release(){
		if (null!=mHandler)
			mHandler.removeCallbacksAndMessages(null);
	}
}
