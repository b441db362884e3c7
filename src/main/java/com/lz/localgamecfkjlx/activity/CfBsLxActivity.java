/*
 * Runs one practice round over a group of questions passed in the "items" extra. On start it
 * merges the saved history for the current group, drops questions already answered, and shuffles
 * the rest into a queue. loadLevel always takes the head of that queue, builds shuffled options
 * for it and hands it to CflxView. The view reports each answer through IOnLevelStatus: a success
 * is saved to history and removed from the queue, while a failure only marks the question wrong.
 * When the queue empties, the group is marked finished, a float shows right and wrong counts, and
 * its button opens CfBsCsActivity with the same items.
 */
package com.lz.localgamecfkjlx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.interfac.IOnBtnClick;
import com.lz.localgamecfkjlx.interfac.IOnLevelStatus;
import com.lz.localgamecfkjlx.utils.BsUtil;
import com.lz.localgamecfkjlx.utils.FloatShowUtil;
import com.lz.localgamecfkjlx.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjlx.utils.RandomUtils;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjlx.utils.TiMuUtil;
import com.lz.localgamecfkjlx.view.CflxView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CfBsLxActivity extends BaseActivity
{
	/**
	 * All questions of the group in the given order; its size is the total shown as "/N" and the
	 * base for the level and error counts.
	 */
	private List<TiMuBean> mListTotalDatas = new ArrayList<>();
	/**
	 * Questions still to answer; it shrinks only on success, and its head is always the one shown.
	 */
	private List<TiMuBean> mListDtDatas = new ArrayList<>();
	private TiMuBean mCurrentTiMuBean;
	private TextView mTextRightCnt;
	private TextView mTextErrorCnt;
	private CflxView mCflxView;
	/**
	 * Main-thread handler for the 1200 ms delay before the next question; its callbacks are
	 * dropped in finish.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private TextView mTextLevel;
	private FrameLayout mFrameFloat;
	/**
	 * Runs once after a purchase returns successfully to onActivityResult.
	 */
	private Runnable     mRunnableAfterBuyVip;
	/**
	 * Question that last drew a wrong answer, compared by reference so that a later correct answer
	 * to it is not counted as right.
	 */
	private TiMuBean mLastErrorTm;
	/**
	 * Right answers, seeded from saved history and raised on each success not preceded by a
	 * failure on the same question.
	 */
	private int mIntRightCnt;
	private long mLongStartTime;

	/**
	 * on 单击事件监听
	 */
	private CustClickListener mClickListener = new CustClickListener()
	{
		@Override
		protected void onViewClick(View view)
		{
			onPageViewClick(view);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_bs_lx);
		initView();
	}

	@SuppressWarnings("all")
	private void initView()
	{
		ScreenUtils.hideSystemUI(this);
		StatusBarUtils.setTranslucentStatusBar(this);
		StatusBarUtils.setStatusBarFontColor(this, true);
		//初始化题目
		Bundle bundle = getIntent().getExtras();
		if (bundle !=null)
		{
			Serializable serializable = bundle.getSerializable("items");
			if (serializable !=null)
			{
				List<TiMuBean> list = (List<TiMuBean>) serializable;
				mListTotalDatas.addAll(list);
			}
		}
		//如果没有题目，则结束页面
		if (mListTotalDatas ==null||mListTotalDatas.size()<=0)
		{
			finish();
		}
		//初始为答对的题目的为已答题状态
		List<TiMuBean> listHtmBeen = BsUtil.getCurrentGroupLxKjHistory(CfBsLxActivity.this, mGson);
		mListDtDatas.addAll(mListTotalDatas);
		//获取已答题的题目
		if (listHtmBeen !=null)
		{
			// Each history entry whose koujue matches a queued question copies its right flag onto
			// it and removes that question from the queue; the break leaves the inner loop right
			// after the removal, so the changed list is not iterated further.
			for (TiMuBean item : listHtmBeen)
			{
				String htm = item.getKoujue();
				for (TiMuBean tiMuBean : mListDtDatas)
				{
					String tiMuBeanKoujue = tiMuBean.getKoujue();
					if (htm.equals(tiMuBeanKoujue))
					{
						tiMuBean.setRight(item.isRight());
						if (item.isRight())
						{
							mIntRightCnt++;
						}
						mListDtDatas.remove(tiMuBean);
						break;
					}
				}
			}
		}
		Collections.shuffle(mListDtDatas);
		//返回按钮
		ImageView ivBack = findViewById(R.id.iv_back);
		ivBack.setOnClickListener(mClickListener);
		//浮层
		mFrameFloat = findViewById(R.id.fl_float);
		TextView textTotalCnt = findViewById(R.id.tv_total_cnt);
		textTotalCnt.setText("/"+mListTotalDatas.size());
		mTextLevel = findViewById(R.id.tv_level_cnt);
		mTextRightCnt = findViewById(R.id.tv_right_cnt);
		mTextErrorCnt = findViewById(R.id.tv_error_cnt);
		// With 10 questions and 4 in history, of which 3 are right, 6 remain, so this shows 3
		// right and 10-6-3 = 1 wrong; max keeps the value from going negative.
		mTextRightCnt.setText(""+mIntRightCnt);//错误数=总数-未答数-正确数
		mTextErrorCnt.setText(""+Math.max(0,mListTotalDatas.size()-mListDtDatas.size()-mIntRightCnt));
		//答题层
		mCflxView = findViewById(R.id.view_cflx);
		mCflxView.hideTitle();
		mCflxView.setiOnLevelStatus(new IOnLevelStatus()
		{
			@Override
			public void onLevelFailed(TiMuBean tiMuBean)
			{
				// Only the first failure on a given question marks it wrong; repeated failures on
				// the same question change nothing.
				if (mLastErrorTm ==null||mLastErrorTm!=tiMuBean)
				{
					mLastErrorTm = tiMuBean;
					tiMuBean.setRight(false);
				}
				// The current question counts as wrong here: with 10 total, 6 left and 3 right it
				// is level 5, so 5-3 = 2 errors are shown.
				int level = mListTotalDatas.size()-mListDtDatas.size()+1;
				mTextErrorCnt.setText(""+Math.max(0,level-mIntRightCnt));
			}

			@Override
			public void onLevelSuccess(TiMuBean tiMuBean)
			{
				if (mLastErrorTm !=tiMuBean)
				{
					tiMuBean.setRight(true);//非上次刚答错的题，才能加入正确题
					mIntRightCnt++;
					mTextRightCnt.setText(""+mIntRightCnt);
				}
				// The question is saved to history with its current right flag, so one answered
				// after a failure stays recorded as wrong.
				BsUtil.setCurrentGroupLxKjHistory(CfBsLxActivity.this,tiMuBean,mGson);
				mListDtDatas.remove(tiMuBean);
				//延时加载生成下一关
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// Runs 1200 ms later on the main thread; with questions left the next head
						// is loaded, otherwise the group is closed.
						if (mListDtDatas.size()>0)
						{
							loadLevel();
						} else
						{
							BsUtil.setCurrentGroupStatus(CfBsLxActivity.this, 4);
							//已经答完了，进行过关
							List<TiMuBean> listHtmBeen = BsUtil.getCurrentGroupLxKjHistory(CfBsLxActivity.this,mGson);
							// The wrong count comes from saved history rather than this session,
							// so answers restored at start are included.
							int wrongCnt = 0;
							for (TiMuBean item : listHtmBeen)
							{
								if (!item.isRight())
								{
									wrongCnt++;
								}
							}
							FloatShowUtil.showBsLxFinishFloat(CfBsLxActivity.this, mFrameFloat, mListTotalDatas.size()-wrongCnt, wrongCnt, new IOnBtnClick()
							{
								@Override
								public void onClick(Object... objects)
								{
									Intent intent = new Intent(CfBsLxActivity.this, CfBsCsActivity.class);
									Bundle         bundle = new Bundle();
									// Passes the full group to the next screen and closes this
									// one.
									bundle.putSerializable("items", (Serializable) mListTotalDatas);
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
								}
							});
						}
					}
				}, 1200);
			}
		});
		mLongStartTime = System.currentTimeMillis();
		loadLevel();
		ScreenUtils.fitFullScreen(findViewById(R.id.ll_titl_fit_screen_area));
	}

	/**
	 * 加载关卡
	 */
	private void loadLevel()
	{
		if (mListDtDatas !=null&&mListDtDatas.size()>0)
		{
			// Level is the 1-based position in the round: total minus remaining plus one.
			mCurrentTiMuBean = getDtTiMuBean(mListDtDatas.get(0));
			int level = mListTotalDatas.size()-mListDtDatas.size()+1;
			mTextLevel.setText(""+level);
			mCflxView.loadLevel(mCurrentTiMuBean, level);
		}
	}
	/**
	 * 生成正确答案和干扰选项
	 * @param tiMuBean 当前题目
	 */
	private TiMuBean getDtTiMuBean(TiMuBean tiMuBean)
	{
		// The option list is the question's result plus three products in which one factor is
		// moved by one to three and multiplied by the other, stored shuffled via setGrx. For num1
		// 3 and num2 5, moving num1 gives 20 and 10, then moving num2 gives 18 or 12 at random.
		// The branches pick the direction so that, for factors from 1 to 9, the moved factor stays
		// in that range.
		List<Integer>     listInt = new ArrayList<>();
		listInt.add(tiMuBean.getResult());

		int num1 = tiMuBean.getNum1();
		int num2 = tiMuBean.getNum2();
		if (num1!=num2)
		{
			if (num1+1>9)
			{
				listInt.add((num1-1)*num2);
				listInt.add((num1-2)*num2);
			}else
			{
				if (num1-1<=0)
				{
					listInt.add((num1+1)*num2);
					listInt.add((num1+2)*num2);
				}else
				{
					listInt.add((num1+1)*num2);
					listInt.add((num1-1)*num2);
				}

			}
			if (num2+1>9)
			{
				listInt.add((num2-1)*num1);
			}else
			{
				if (num2-1<=0){
					listInt.add((num2+1)*num1);
				}else
				{
					int rand = RandomUtils.getRandom(0,1);
					if (rand ==0){
						listInt.add((num2+1)*num1);
					}else
					{
						listInt.add((num2-1)*num1);
					}
				}
			}
		}else
		{
			// With equal factors all three distractors move num1; for 9 that is 8, 7 and 6 times
			// num2.
			if (num1 == 9)
			{
				listInt.add((num1-1)*num2);
				listInt.add((num1-2)*num2);
				listInt.add((num1-3)*num2);
			} else if (num1 == 8)
			{
				listInt.add((num1+1)*num2);
				listInt.add((num1-1)*num2);
				listInt.add((num1-2)*num2);
			} else if (num1 == 1)
			{
				listInt.add((num1+1)*num2);
				listInt.add((num1+2)*num2);
				listInt.add((num1+3)*num2);

			} else if (num1 == 2)
			{
				listInt.add((num1-1)*num2);
				listInt.add((num1+1)*num2);
				listInt.add((num1+2)*num2);
			} else
			{
				int rand = RandomUtils.getRandom(0,1);
				if (rand == 0)
				{
					listInt.add((num1-1)*num2);
					listInt.add((num1+1)*num2);
					listInt.add((num1+2)*num2);
				} else
				{
					listInt.add((num1+1)*num2);
					listInt.add((num1-1)*num2);
					listInt.add((num1-2)*num2);
				}
			}
		}
		//打乱选项顺序
		Collections.shuffle(listInt);
		tiMuBean.setGrx(listInt);
		return tiMuBean;
	}


	private void onPageViewClick(View view)
	{
		if (mAntiShake.check(view))
		{
			return;
		}
		if (view.getId() == R.id.iv_back)
		{
			finish();
		}

	}

	@Override
	public void finish()
	{
		// Pending delayed loads are removed so no question loads after closing, and the view and
		// the shared question and sound helpers are released.
		super.finish();
		if (mHandler !=null)
		{
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mCflxView != null)
		{
			mCflxView.release();
		}
		TiMuUtil.getInstance().release();
		SoundPoolUtil.getInstance().release();
	}

	public void setmRunnableAfterBuyVip(Runnable runnableAfterBuyVip)
	{
		this.mRunnableAfterBuyVip = runnableAfterBuyVip;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		if (data==null){
			return;
		}
		// Only request code 1 with RESULT_OK and a true paysuccess extra runs the stored action,
		// which is then cleared so it runs at most once.
		if (1 == requestCode&& Activity.RESULT_OK == resultCode) {
			boolean paysuccess = data.getBooleanExtra("paysuccess", false);
			if (paysuccess) {
				//支付成功后的操作
				if (mRunnableAfterBuyVip !=null){
					mRunnableAfterBuyVip.run();
					mRunnableAfterBuyVip = null;
				}
			}
		}
	}
}
