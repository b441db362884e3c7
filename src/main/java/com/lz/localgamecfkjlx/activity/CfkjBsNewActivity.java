/*
 * Walks the learner through a list of TiMuBean items passed in the launching intent, starting at
 * the "index" extra. For each item, renderKj shows the koujue text, both numbers and the result,
 * and plays the item's voice clip. After 1.5 s it hides the result behind a question mark and pops
 * in a tappable answer frame. Tapping that frame reveals the result again, saves progress through
 * BsUtil and, 2 s later, moves to the next item. After the last item a CfkjBsFinishNewView overlay
 * offers either a restart or a switch to CfBsLxActivity. One main-looper Handler schedules all
 * these delayed steps, and mBooleanCanCick allows only one answer per item.
 */
package com.lz.localgamecfkjlx.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.utils.BsUtil;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.FloatShowUtil;
import com.lz.localgamecfkjlx.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjlx.view.CfkjBsFinishNewView;

import java.io.Serializable;
import java.util.List;

public class CfkjBsNewActivity extends BaseActivity {
    /**
     * Created only after the extras pass validation in initView, so finish can run while it is
     * still null. finish clears its queue so no pending reveal, voice-icon reset or advance runs
     * after the screen closes.
     */
    private Handler mHandler;
    private List<TiMuBean> mListBsItems;
    private TiMuBean tiMuBean;
    /**
     * Zero-based position in mListBsItems. It reaches size() right after the last item is
     * answered, which is the state checkIsFinishAll looks for.
     */
    private int mIntBsIndex;
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    private FrameLayout fl_float;
    private TextView tv_koujue, tv_num1, tv_num2, tv_result, tv_wenhao, btn_result;
    private TextView mTextCurrentCnt;
    private TextView mTextTotalCnt;
    private ImageView iv_raw, iv_hand;
    private FrameLayout mFrameResult;
    private AnimationDrawable animationDrawable;
    private YoYo.YoYoString ani_Hand;
    /**
     * Set true only once the answer frame has appeared, and cleared on the first tap. Extra taps
     * during the 2 s transition therefore cannot record progress twice or skip an item.
     */
    private boolean mBooleanCanCick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the first layout pass already uses
        // the whole window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cfkj_bs_new);
        initView();
    }

    @Override
    public void finish() {
        super.finish();

        // Releases the shared SoundPoolUtil instance when the screen closes.
        SoundPoolUtil.getInstance().release();
        // Needed because initView can call finish before mHandler exists, when the extras are
        // missing or out of range.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The hand guide loops until the answer tap, so a screen left before it stops it here.
        if (ani_Hand != null) {
            ani_Hand.stop();
            ani_Hand = null;
        }
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(mClickListener);


        // With no "index" extra the walk starts at the first item.
        mIntBsIndex = getIntent().getIntExtra("index", 0);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("items");
            if (serializable != null) {
                mListBsItems = (List<TiMuBean>) serializable;
            }
        }
        // Closes the screen before any view lookup when the list is missing or the index is past
        // the end. For example, index 5 with 5 items fails here. Passing this check also means the
        // list is non-empty, which reset relies on when it reads item 0.
        if (mListBsItems == null || mIntBsIndex >= mListBsItems.size()) {
            finish();
            return;
        }
        mHandler = new Handler(Looper.getMainLooper());

        fl_float = (FrameLayout) findViewById(R.id.fl_float);
        mTextCurrentCnt = (TextView) findViewById(R.id.tv_current_cnt);
        mTextTotalCnt = (TextView) findViewById(R.id.tv_total_cnt);
        tv_koujue = (TextView) findViewById(R.id.tv_koujue);
        tv_num1 = (TextView) findViewById(R.id.tv_num1);
        tv_num2 = (TextView) findViewById(R.id.tv_num2);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_wenhao = (TextView) findViewById(R.id.tv_wenhao);
        mFrameResult = (FrameLayout) findViewById(R.id.fl_result);
        btn_result = (TextView) findViewById(R.id.btn_result);
        iv_hand = (ImageView) findViewById(R.id.iv_hand);
        mFrameResult.setOnClickListener(mClickListener);
        iv_raw = (ImageView) findViewById(R.id.iv_raw);
        iv_raw.setOnClickListener(mClickListener);

        //音频播放动画
        animationDrawable = new AnimationDrawable();
        // Three frames of 200 ms make a 600 ms cycle that repeats until playVoice stops it after
        // 1500 ms, about two and a half cycles.
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.koujue_icon_voice0), 200);
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.koujue_icon_voice1), 200);
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.koujue_icon_voice2), 200);

        tiMuBean = mListBsItems.get(mIntBsIndex);
        renderKj();

        ScreenUtils.fitFullScreen(findViewById(R.id.ll_fit_screen_area));
    }

    private void renderKj() {
        // The counter is shown 1-based: index 0 with 10 items reads "1" and "/10".
        mTextCurrentCnt.setText("" + (mIntBsIndex + 1));
        mTextTotalCnt.setText("/" + mListBsItems.size());
        tv_koujue.setText(tiMuBean.getKoujue());

        tv_num1.setText("" + tiMuBean.getNum1());
        tv_num2.setText("" + tiMuBean.getNum2());
        tv_result.setText("" + tiMuBean.getResult());
        btn_result.setText("" + tiMuBean.getResult());
        // renderKj is reused for every item and for reset. The previous tap animations leave
        // tv_wenhao at scale 0.3 and alpha 0, and the answer frame at scale 0, so every scale and
        // alpha is restored here first.
        tv_result.setScaleX(1f);
        tv_result.setScaleY(1f);
        tv_result.setAlpha(1f);
        tv_wenhao.setScaleX(1f);
        tv_wenhao.setScaleY(1f);
        tv_wenhao.setAlpha(1f);
        mFrameResult.setScaleX(1f);
        mFrameResult.setScaleY(1f);
        mFrameResult.setAlpha(1f);
        tv_result.setVisibility(View.VISIBLE);
        tv_wenhao.setVisibility(View.GONE);
        mFrameResult.setVisibility(View.GONE);

        playVoice();

        // Uses the same 1500 ms as the voice animation, so the question mark appears as the voice
        // icon stops.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_result.setVisibility(View.GONE);
                tv_wenhao.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the frame in layout, and the posted Runnable makes it visible
                // after the next layout pass. It then scales 0.6 to 1.2 to 1 and fades in from 0.3
                // over 400 ms.
                mFrameResult.setVisibility(View.INVISIBLE);
                mFrameResult.post(new Runnable() {
                    @Override
                    public void run() {
                        mFrameResult.setVisibility(View.VISIBLE);
                        YoYo.with(new BaseViewAnimator() {
                            @Override
                            protected void prepare(View target) {
                                getAnimatorAgent().playTogether(
                                        ObjectAnimator.ofFloat(target, "scaleY", 0.6f, 1.2f, 1f),
                                        ObjectAnimator.ofFloat(target, "scaleX", 0.6f, 1.2f, 1f),
                                        ObjectAnimator.ofFloat(target, "alpha", 0.3f, 1f));
                            }
                        }).duration(400).interpolate(new LinearInterpolator()).playOn(mFrameResult);
                    }
                });
                // Taps on the answer frame are accepted only from this point.
                mBooleanCanCick = true;
                // The hand guide shows only while the stored flag is false. The flag is written
                // before the guide is shown, so the guide never appears again, even if the screen
                // is left before the tap.
                if(!SharedPreferencesUtil.getInstance(CfkjBsNewActivity.this).getHasShowKjbsHandGuid()){
                    SharedPreferencesUtil.getInstance(CfkjBsNewActivity.this).setHasShowKjbsHandGuid(true);
                    iv_hand.setVisibility(View.VISIBLE);
                    ani_Hand = YoYo.with(new BaseViewAnimator() {
                        @Override
                        protected void prepare(View target) {
                            getAnimatorAgent().playTogether(
                                    ObjectAnimator.ofFloat(target, "translationX", -5f, 0f, -5f),
                                    ObjectAnimator.ofFloat(target, "translationY", -5f, 0f, -5f),
                                    ObjectAnimator.ofFloat(target, "scaleY", 0.9f, 1f, 0.9f),
                                    ObjectAnimator.ofFloat(target, "scaleX", 0.9f, 1f, 0.9f));
                        }
                    }).duration(1000).repeat(-1).interpolate(new LinearInterpolator()).playOn(iv_hand);
                }
            }
        }, 1500);
    }

    private void playVoice() {
        SoundPoolUtil.getInstance().palyKouJueVoice(this, tiMuBean.getVoiceName());
        iv_raw.setImageDrawable(animationDrawable);
        animationDrawable.start();
        // Puts back the static first frame after 1500 ms. While the animation runs, taps on iv_raw
        // are ignored, which limits replays to one per 1.5 s.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationDrawable.stop();
                iv_raw.setImageResource(R.mipmap.koujue_icon_voice0);
            }
        }, 1500);
    }

    /**
     * 检查所有闯关都完成了没有
     */
    private boolean checkIsFinishAll() {
        // Runs after the index is incremented. With N items, answering item N-1 gives N >= N, so
        // the finish overlay appears.
        boolean isFinish = mIntBsIndex >= mListBsItems.size();
        if (isFinish) {
            //完成所有,全部都更新成状态3
            BsUtil.setCurrentGroupStatus(CfkjBsNewActivity.this, 3);
            CfkjBsFinishNewView view = new CfkjBsFinishNewView(this);
            view.setBsList(mListBsItems);
            view.setDelegate(new CfkjBsFinishNewView.ICfkjBsFinishViewDelegate() {
                @Override
                public void reset() {
                    // Clears the stored progress, goes back to item 0 and hides the overlay. The
                    // next answer then records progress from 1 again.
                    BsUtil.clearBsStatus(CfkjBsNewActivity.this);
                    mIntBsIndex = 0;
                    tiMuBean = mListBsItems.get(mIntBsIndex);
                    renderKj();
                    FloatShowUtil.HideFC(fl_float);
                }

                @Override
                public void goLx() {
                    Intent intent = new Intent(CfkjBsNewActivity.this, CfBsLxActivity.class);
                    Bundle bundle = new Bundle();
                    // Hands the same item list to the practice screen.
                    bundle.putSerializable("items", (Serializable) mListBsItems);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Closes this screen so going back from practice does not return to the
                    // finished overlay.
                    finish();
                }
            });
            FloatShowUtil.ShowFC(fl_float, view);
            return true;
        }
        return false;
    }

    private void onPageViewClick(View pageView) {
        // Clicks for which mAntiShake.check returns true are dropped before any other handling.
        if (mAntiShake.check(pageView)) {
            return;
        }
        int id = pageView.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.fl_result) {
            if (!mBooleanCanCick) {
                return;
            }
            // Cleared before anything else, so a second tap while the 300 ms animations or the 2 s
            // wait are running returns early.
            mBooleanCanCick = false;
            if (ani_Hand != null) {
                ani_Hand.stop();
                ani_Hand = null;
                iv_hand.setVisibility(View.GONE);
            }
            // Three 300 ms animations run in parallel. The answer frame shrinks to nothing, the
            // result grows in from 0.3, and the question mark shrinks and fades out.
            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target, "scaleY", 1f, 0f),
                            ObjectAnimator.ofFloat(target, "scaleX", 1f, 0f),
                            ObjectAnimator.ofFloat(target, "alpha", 1f, 0.5f));
                }
            }).duration(300).interpolate(new LinearInterpolator()).playOn(mFrameResult);

            // Both views stay visible during the cross-fade. The question mark is left at alpha 0
            // until renderKj hides it for the next item.
            tv_result.setVisibility(View.VISIBLE);
            tv_wenhao.setVisibility(View.VISIBLE);
            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target, "scaleY", 0.3f, 1f),
                            ObjectAnimator.ofFloat(target, "scaleX", 0.3f, 1f),
                            ObjectAnimator.ofFloat(target, "alpha", 0.3f, 1f));
                }
            }).duration(300).interpolate(new LinearInterpolator()).playOn(tv_result);
            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.3f),
                            ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.3f),
                            ObjectAnimator.ofFloat(target, "alpha", 1f, 0f));
                }
            }).duration(300).interpolate(new LinearInterpolator()).playOn(tv_wenhao);
            playVoice();
            // Progress is saved as the number of answered items. Answering index 2 stores 3 as the
            // current index and passes 3, with the current group id, to setMaxGroupBsIndex. Status
            // 2 marks the group in progress; status 3 is written only when the whole list is done.
            BsUtil.setCurrentGroupBsIndex(this, mIntBsIndex + 1);
            BsUtil.setMaxGroupBsIndex(this, BsUtil.getCurrentGroupId(this), mIntBsIndex + 1);
            BsUtil.setCurrentGroupStatus(this, 2);
            // The 2 s delay covers the reveal animation and the replayed voice before the next
            // item appears.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIntBsIndex++;
                    if (checkIsFinishAll()) {
                        return;
                    }
                    tiMuBean = mListBsItems.get(mIntBsIndex);
                    renderKj();
                }
            }, 2000);
        } else if (id == R.id.iv_raw) {
            // Ignores taps while the voice animation is still running.
            if (animationDrawable.isRunning()) {
                return;
            }
            playVoice();
        }
    }

    /**
     * A one-time callback run after a successful purchase result. It is supplied through
     * setmRunnableAfterBuyVip.
     */
    private Runnable mRunnableAfterBuyVip;

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come back with no Intent are ignored.
        if (data == null) {
            return;
        }
        // The callback runs only for request code 1 with RESULT_OK and a true "paysuccess" extra.
        // It is cleared afterwards, so a later result cannot run it again.
        if (1 == requestCode) {
            if (RESULT_OK == resultCode) {
                if (data.getBooleanExtra("paysuccess", false)) {
                    if (mRunnableAfterBuyVip != null) {
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip = null;
                    }
                }
            }
        }
    }
}
