/*
 * Runs a sequence of generated "cfdyy" questions, each gated by stamina stored under "tl_cfdyy".
 * The level number and the unanswered question are persisted, so reopening resumes the same
 * question at the same level. CfdyyView reports answers: a failure is counted and written to the
 * database via insertCtb, while a success is counted, saves the level and clears the saved
 * question. After 1200 ms a success spends stamina; with stamina left the next question loads,
 * otherwise a float offers a reward ad or a VIP purchase, whose result returns through
 * onActivityResult.
 */
package com.lz.localgamecfkjlx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.ClickBean;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.interfac.IOnBtnClick;
import com.lz.localgamecfkjlx.interfac.IOnLevelStatus;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.ClickUtil;
import com.lz.localgamecfkjlx.utils.FloatShowUtil;
import com.lz.localgamecfkjlx.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamecfkjlx.utils.LevelUtil;
import com.lz.localgamecfkjlx.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjlx.utils.ThreadPoolUtils;
import com.lz.localgamecfkjlx.utils.TiLiUtil;
import com.lz.localgamecfkjlx.utils.TiMuUtil;
import com.lz.localgamecfkjlx.utils.ToastUtils;
import com.lz.localgamecfkjlx.utils.db.DbService;
import com.lz.localgamecfkjlx.view.CfdyyView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.util.List;

public class CfdyyActivity extends BaseActivity
{
	private TiMuBean mCurrentTiMuBean;
	private CfdyyView mCfdyyView;
	private List<TiMuBean> mListCtbDatas;
	/**
	 * Number of the level on screen; restored from LevelUtil as the last passed level and raised
	 * by one in each loadLevel. A saved 4 means level 5 is shown, and passing it saves 5.
	 */
	private int mIntLevelCnt;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private FrameLayout mFrameFloat;
	/**
	 * JSON of a question left unanswered last time; used by the first loadLevel and then emptied.
	 */
	private String mStringLastLevel;
	private Runnable mRunnableAfterBuyVip;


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
		setContentView(R.layout.activity_cfdyy);
		initView();
	}

	@SuppressWarnings("all")
	private void initView()
	{
		ScreenUtils.hideSystemUI(this);
		StatusBarUtils.setTranslucentStatusBar(this);
		StatusBarUtils.setStatusBarFontColor(this, true);
		//返回按钮
		ImageView ivBack = findViewById(R.id.iv_back);
		ivBack.setOnClickListener(mClickListener);
		//浮层
		mFrameFloat = findViewById(R.id.fl_float);
		//答题层
		mCfdyyView = findViewById(R.id.view_cfdyy);
		mCfdyyView.setiOnLevelStatus(new IOnLevelStatus()
		{
			@Override
			public void onLevelFailed(TiMuBean tiMuBean)
			{
				// A failure does not load another question; it only counts the attempt and records
				// the question in the database.
				addCnt();
				addErrorTable(tiMuBean);
			}

			@Override
			public void onLevelSuccess(TiMuBean tiMuBean)
			{
				addCnt();
				// Saving after success records the level just passed; emptying the saved question
				// makes the next loadLevel generate a fresh one.
				LevelUtil.setLevel(CfdyyActivity.this, "cfdyy", mIntLevelCnt);
				SharedPreferencesUtil.getInstance(CfdyyActivity.this)
						.setStartLevelTm("cfdyy", "");
				//延时加载生成下一关
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						//扣除体力
						TiLiUtil.cutTili(CfdyyActivity.this, "tl_cfdyy");
						// Stamina is spent after each passed level; when none is left, the next
						// question waits behind the float.
						boolean hasTili = TiLiUtil.hasTili(CfdyyActivity.this, "tl_cfdyy");
						if (hasTili){
							loadLevel();
						}else
						{
							FloatShowUtil.showNoTiliFloat(CfdyyActivity.this, mFrameFloat, "tl_cfdyy",true,false,mIntLevelCnt, new IOnBtnClick()
							{
								// Blocks a second ad while one is playing; reset on both success
								// and failure.
								private boolean isShowAd;
								@Override
								public void onClick(Object... objects)
								{
									if (objects!=null&&objects.length>0){
										int clickId = (int)objects[0];
										// Option 0 plays a reward ad; 1 and 2 both go to the VIP
										// purchase.
										switch (clickId){
											case 0:
												if (isShowAd){
													//广告正在播放中
													return;
												}
												isShowAd = true;
												AdPlayUtil.getInstance(CfdyyActivity.this).playJlAd(CfdyyActivity.this, new AdPlayUtil.AdPlayStatus()
												{
													@Override
													public void playShow(AdShowBean adShowBean){

													}

													@Override
													public void playSuccess(AdSuccessBean adSuccessBean){
														TiLiUtil.addAdTimes(CfdyyActivity.this, "tl_cfdyy");//增加看广告次数
														mFrameFloat.setVisibility(View.GONE);
														mFrameFloat.removeAllViews();
														// After a watched ad the float is removed, clearTili
														// is called for this key and the next question
														// loads; the ad code, source and click count are
														// then reported under "tili_tl_cfdyy".
														TiLiUtil.clearTili(CfdyyActivity.this, "tl_cfdyy");
														loadLevel();
														isShowAd = false;
														if (adSuccessBean != null) {
															String adCode = adSuccessBean.getCodeid();
															String adSource = adSuccessBean.getType();
															int clickCnt = adSuccessBean.getClickCnt();
															GameActionUpLoadUtil.submitAdAction(CfdyyActivity.this, "tili_tl_cfdyy", adSource, adCode, clickCnt);
														}
													}

													@Override
													public void playFailed(AdErrorBean adErrorBean){
														isShowAd = false;
														// An error code of -1 gives no toast; any other
														// failure shows a short one.
														if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
															ToastUtils.showShortToast("广告加载失败");
														}
													}
												});
												break;
											case 1:
											case 2:
												//支付成功后才能继续下一关
												setmRunnableAfterBuyVip(new Runnable()
												{
													@Override
													public void run()
													{
														mFrameFloat.setVisibility(View.GONE);
														mFrameFloat.removeAllViews();
														loadLevel();
													}
												});
												// The stored action runs later from
												// onActivityResult, while the click with method
												// czVip is dispatched through ClickUtil.
												ClickBean clickBean = new ClickBean();
												clickBean.setMethod("czVip");//触发点击事件
												ClickUtil.click(CfdyyActivity.this,clickBean);
												break;
										}
									}
								}
							});
						}
					}
				}, 1200);
			}
		});
		//初始化关卡数
		mIntLevelCnt = LevelUtil.getLevel(this, "cfdyy");
		mStringLastLevel = SharedPreferencesUtil.getInstance(CfdyyActivity.this)
				.getStartLevelTm("cfdyy");
		loadLevel();
	}

	/**
	 * 加载关卡
	 */
	private void loadLevel()
	{
		mIntLevelCnt = mIntLevelCnt + 1;
		if (!TextUtils.isEmpty(mStringLastLevel))
		{
			// A saved question is restored once; otherwise a new one is generated from the
			// previous question, tagged cfdyy and saved as JSON, so leaving mid-question resumes
			// it.
			mCurrentTiMuBean = mGson.fromJson(mStringLastLevel, TiMuBean.class);
			mStringLastLevel = "";
		} else
		{
			mCurrentTiMuBean = TiMuUtil.getInstance().getCfdyyTiMu(mCurrentTiMuBean);
			mCurrentTiMuBean.setTmType("cfdyy");
			SharedPreferencesUtil.getInstance(this)
					.setStartLevelTm("cfdyy", mGson.toJson(mCurrentTiMuBean));
		}
		mCfdyyView.loadLevel(mCurrentTiMuBean, "" + mIntLevelCnt);
	}

	private void addErrorTable(TiMuBean tiMuBean)
	{
		// The database write runs on the thread pool, off the main thread.
		ThreadPoolUtils.execute(new Runnable()
		{
			@Override
			public void run()
			{
				DbService.getInstance(CfdyyActivity.this).insertCtb("cfdyy", tiMuBean);
			}
		});
	}

	private void addCnt()
	{
		// The count is raised only when canAddLevelCnt accepts the current question's JSON; this
		// is called on both success and failure.
		if (mCurrentTiMuBean !=null&&LevelUtil.canAddLevelCnt(this,"cfdyy",mGson.toJson(mCurrentTiMuBean))) {
			ThreadPoolUtils.execute(new Runnable()
			{
				@Override
				public void run()
				{
					DbService.getInstance(CfdyyActivity.this).updataCount("cfdyy");
				}
			});
		}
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
		super.finish();
		if (mHandler !=null)
		{
			// Removing pending callbacks stops a delayed stamina deduction or question load from
			// running after closing.
			mHandler.removeCallbacksAndMessages(null);
		}
		mCfdyyView.release();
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
		// which is cleared so it runs at most once.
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
