/*
 * Runs one multiplication-challenge screen. It reads a game scene key and a stamina scene key from
 * the launching intent, then restores or generates a question and hands it to GaoJieMulView, which
 * reports the outcome back through IOnLevelStatus. Either outcome may record an attempt count in
 * the database, and a failure also saves the question to the error table. A success stores the
 * level counter, clears the cached question and, after 1200 ms, spends stamina and either loads
 * the next level or shows an out-of-stamina float that offers a rewarded ad or a VIP purchase. The
 * purchase's follow-up action is stored and run from onActivityResult.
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
import com.lz.localgamecfkjlx.view.GaoJieMulView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * 高阶考验 —— 乘
 */
public class GaoJieMulActivity extends BaseActivity {

    private FrameLayout mFrameFloat;
    private GaoJieMulView mGaoJieMulView;

    private String mStringGameScene;//场景
    private String mStringTiLiScene;//体力

    /**
     * Starts as the count loaded from LevelUtil and is incremented by loadLevel before each
     * question, so it holds the number of the level currently shown.
     */
    private int mIntLevelCnt;//通关
    /**
     * The question on screen; it is also passed back into getGaoJieMulTiMu when the next question
     * is generated.
     */
    private TiMuBean mCurrentTiMuBean;
    /**
     * JSON of a question cached for this scene by an earlier unfinished session; loadLevel uses it
     * once and then empties it.
     */
    private String mStringLastLevel;

    private CustClickListener mClickListener = new CustClickListener(){
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /*================Override================*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gaojie_mul);

        //场景参数
        mStringGameScene = getIntent().getStringExtra("game_scene");
        mStringTiLiScene = getIntent().getStringExtra("tili_scene");
        // Both keys are needed for level storage, stamina and the error table, so the screen
        // closes without them; initView never runs in that case, which leaves the view and
        // counters unset.
        if(TextUtils.isEmpty(mStringGameScene) || TextUtils.isEmpty(mStringTiLiScene)){
            finish();
            return;
        }
        initView();
    }

    @Override
    public void finish() {
        super.finish();
        // finish can run before initView (missing extras), hence the null checks; dropping
        // callbacks keeps the delayed next-level runnable from firing after the screen has closed.
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mGaoJieMulView != null){
            mGaoJieMulView.release();
        }
        TiMuUtil.getInstance().release();
        //释放音频资源
        SoundPoolUtil.getInstance().release();
    }

    /*================Init================*/

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        mFrameFloat = (FrameLayout) findViewById(R.id.fl_float);
        mGaoJieMulView = (GaoJieMulView) findViewById(R.id.view_gaojie_mul);
        mGaoJieMulView.setiOnLevelStatus(new IOnLevelStatus() {
            @Override
            public void onLevelFailed(TiMuBean tiMuBean) {
                // A failure counts as an attempt and also puts the question into the error table
                // on a background thread.
                addCnt();
                addErrorTable(tiMuBean);
            }

            @Override
            public void onLevelSuccess(TiMuBean tiMuBean) {
                addCnt();
                // The passed level number is saved, and the cached question is cleared so that a
                // relaunch generates a new question instead of replaying this one.
                LevelUtil.setLevel(GaoJieMulActivity.this, mStringGameScene, mIntLevelCnt);
                SharedPreferencesUtil.getInstance(GaoJieMulActivity.this).setStartLevelTm(mStringGameScene, "");
                // The next level starts 1200 ms after the success callback, on the main looper.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stamina is deducted only after a success and checked right after; with
                        // none left the level is not loaded and the float is shown instead.
                        TiLiUtil.cutTili(GaoJieMulActivity.this, mStringTiLiScene);
                        if(TiLiUtil.hasTili(GaoJieMulActivity.this, mStringTiLiScene)){
                            loadLevel();
                        }else{
                            FloatShowUtil.showNoTiliFloat(GaoJieMulActivity.this, mFrameFloat, mStringTiLiScene, true, false, mIntLevelCnt, new IOnBtnClick() {
                                // Blocks repeated taps from starting several ads while one is in
                                // progress; reset on both success and failure.
                                private boolean isShowAd;
                                @Override
                                public void onClick(Object... args) {
                                    // args[0] is the tapped button index: 0 plays a rewarded ad, 1
                                    // and 2 both start the VIP purchase.
                                    if(args == null || args.length <= 0) return;
                                    int clickPos = (int)args[0];
                                    switch (clickPos){
                                        case 0:
                                            //广告
                                            if(isShowAd) return;
                                            isShowAd = true;
                                            //加载广告
                                            AdPlayUtil.getInstance(GaoJieMulActivity.this).playJlAd(GaoJieMulActivity.this, new AdPlayUtil.AdPlayStatus() {

                                                @Override
                                                public void playShow(AdShowBean adShowBean) {

                                                }

                                                @Override
                                                public void playSuccess(AdSuccessBean adSuccessBean) {
                                                    //体力广告次数+1
                                                    TiLiUtil.addAdTimes(GaoJieMulActivity.this, mStringTiLiScene);
                                                    // After a rewarded ad the float is removed,
                                                    // TiLiUtil.clearTili is called for this stamina
                                                    // scene, and the next level loads; the ad result is
                                                    // then reported with a "tili_" prefixed scene name.
                                                    mFrameFloat.setVisibility(View.GONE);
                                                    mFrameFloat.removeAllViews();
                                                    TiLiUtil.clearTili(GaoJieMulActivity.this, mStringTiLiScene);
                                                    loadLevel();
                                                    isShowAd = false;
                                                    if(adSuccessBean != null){
                                                        String codeid = adSuccessBean.getCodeid();
                                                        String type = adSuccessBean.getType();
                                                        int clickCnt = adSuccessBean.getClickCnt();
                                                        GameActionUpLoadUtil.submitAdAction(GaoJieMulActivity.this, "tili_" + mStringTiLiScene, type, codeid, clickCnt);
                                                    }
                                                }

                                                @Override
                                                public void playFailed(AdErrorBean adErrorBean) {
                                                    isShowAd = false;
                                                    // An error code of -1 shows no toast, and neither
                                                    // does a null error bean.
                                                    if(adErrorBean != null && adErrorBean.getErrorCode() != -1){
                                                        ToastUtils.showShortToast("广告加载失败");
                                                    }
                                                }
                                            });
                                            break;
                                        case 1:
                                        case 2:
                                            //购买
                                            setmRunnableAfterBuyVip(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mFrameFloat.setVisibility(View.GONE);
                                                    mFrameFloat.removeAllViews();
                                                    loadLevel();
                                                }
                                            });
                                            ClickBean clickBean = new ClickBean();
                                            clickBean.setMethod("czVip");
                                            ClickUtil.click(GaoJieMulActivity.this, clickBean);
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }, 1200);
            }
        });

        //加载本地关卡数
        mIntLevelCnt = LevelUtil.getLevel(this, mStringGameScene);
        //上次的关卡
        mStringLastLevel = SharedPreferencesUtil.getInstance(this).getStartLevelTm(mStringGameScene);

        // First level of the session: either the cached unfinished question or a freshly generated
        // one.
        loadLevel();
    }

    /*================Logic================*/

    private void loadLevel(){
        // Incremented before the question is chosen: with a stored count of 7, the screen shows
        // level 8.
        mIntLevelCnt++;
        if(!TextUtils.isEmpty(mStringLastLevel)){
            //加载上次的关卡
            mCurrentTiMuBean = mGson.fromJson(mStringLastLevel, TiMuBean.class);
            mStringLastLevel = "";
        }else{
            //创建题库
            int maxNum = 999;
            // The last two levels of every ten use the range 1000 to 9999 and the rest use 100 to
            // 999: level 19 gives (19-1) % 10 = 8, so 1000 to 9999, while level 17 gives 6, so 100
            // to 999.
            if((mIntLevelCnt-1) % 10 >= 8){
                maxNum = 9999;
            }
            int minNum = 100;
            if((mIntLevelCnt-1) % 10 >= 8){
                minNum = 1000;
            }
            mCurrentTiMuBean = TiMuUtil.getInstance().getGaoJieMulTiMu(mStringGameScene, mCurrentTiMuBean, minNum, maxNum);
            // The question is tagged with its scene and cached as JSON so that reopening mid-level
            // replays it through mStringLastLevel.
            mCurrentTiMuBean.setTmType(mStringGameScene);
            //缓存当前关卡的题目
            SharedPreferencesUtil.getInstance(GaoJieMulActivity.this).setStartLevelTm(mStringGameScene, mGson.toJson(mCurrentTiMuBean));
        }
        //加载题目
        mGaoJieMulView.loadLevel(mCurrentTiMuBean, mIntLevelCnt);
    }

    /**
     * 保存到错题表
     */
    private void addErrorTable(final TiMuBean tiMuBean){
        // The database insert runs on the thread pool to keep it off the main thread; tiMuBean is
        // final so the runnable can use it.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                //添加到错题表
                DbService.getInstance(GaoJieMulActivity.this).insertCtb(mStringGameScene, tiMuBean);
            }
        });
    }

    /**
     * 保存关卡记录【关卡+1】
     */
    private void addCnt(){
        // Nothing is recorded before a question has been loaded.
        if(mCurrentTiMuBean == null) return;
        // LevelUtil.canAddLevelCnt decides, from the question JSON, whether this attempt is
        // counted; only then is the database count updated in the background.
        if(LevelUtil.canAddLevelCnt(this, mStringGameScene, mGson.toJson(mCurrentTiMuBean))){
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    //更新次数
                    DbService.getInstance(GaoJieMulActivity.this).updataCount(mStringGameScene);
                }
            });
        }
    }

    /*================Listener================*/

    private void onPageViewClick(View v){
        // mAntiShake comes from BaseActivity and makes the method return early, ignoring the
        // click, when check reports true.
        if(mAntiShake.check(v)) return;
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /*================Getter/Setter================*/

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Follow-up action for a VIP purchase; it is set before the purchase flow starts and consumed
     * by onActivityResult.
     */
    private Runnable mRunnableAfterBuyVip;
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and paysuccess true runs the stored action, and it is
        // cleared after one run so a later result cannot repeat it.
        if(data == null) return;
        if (1 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                boolean paysuccess = data.getBooleanExtra("paysuccess", false);
                if (paysuccess) {
                    //支付成功
                    if(mRunnableAfterBuyVip != null){
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip = null;
                    }
                }
            }
        }
    }
}
