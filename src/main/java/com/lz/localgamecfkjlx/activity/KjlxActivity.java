/*
 * Runs the 口诀练习 mode on top of LevelModeActivity, which drives the level flow and calls back into
 * initLevelView, getTiMu, showLevel and releaseLevelView. This class adds a voice toggle on top of
 * that flow. checkVoiceStatus recomputes isVoiceOpen from VIP status and the stored switch, then
 * shows the matching icon. showLevel hands isVoiceOpen to the view on each level load, so a toggle
 * applies from the next level shown.
 */
package com.lz.localgamecfkjlx.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.IOnBtnClick;
import com.lz.localgamecfkjlx.interfac.IOnLevelStatus;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.FloatShowUtil;
import com.lz.localgamecfkjlx.utils.TiMuUtil;
import com.lz.localgamecfkjlx.utils.UserAccountUtil;
import com.lz.localgamecfkjlx.view.KjlxView;

/**
 * 口诀练习 ("kjlx"), level by level: the koujue is shown, and a VIP user may switch on its voice.
 */
public class KjlxActivity extends LevelModeActivity {

    private KjlxView mKjlxView;
    private ImageView mImageVoiceOn;
    private ImageView mImageVoiceOff;
    private boolean isVoiceOpen;//语音是否开启

    public KjlxActivity() {
        // The mtype "kjlx" keys the saved level, the saved unfinished question, the wrong-question
        // rows and the stamina scene, which becomes "tl_kjlx".
        super(R.layout.activity_kjlx, "kjlx");
    }

    @Override
    protected void initLevelView(IOnLevelStatus iOnLevelStatus) {
        FrameLayout flVoiceSwitch = findViewById(R.id.fl_voice_switch);
        mImageVoiceOn = findViewById(R.id.iv_voice_on);
        mImageVoiceOff = findViewById(R.id.iv_voice_off);
        flVoiceSwitch.setOnClickListener(mClickListener);
        // This must come after the two icon fields are assigned, because checkVoiceStatus sets
        // their visibility.
        checkVoiceStatus();
        mKjlxView = findViewById(R.id.view_kjlx);
        // The listener comes from the base class; the view reports each solved or failed question
        // through it.
        mKjlxView.setiOnLevelStatus(iOnLevelStatus);
    }

    //口诀题目没有选项，用乘法练习的题目
    @Override
    protected TiMuBean getTiMu(TiMuBean lastTiMu) {
        return TiMuUtil.getInstance().getCflxTiMu(lastTiMu);
    }

    @Override
    protected void showLevel(TiMuBean tiMuBean, int level) {
        // The level number is passed as text, for example 7 becomes "7".
        mKjlxView.loadLevel(tiMuBean, "" + level, isVoiceOpen);
    }

    @Override
    protected void releaseLevelView() {
        mKjlxView.release();
    }

    @Override
    protected void onPageViewClick(View view) {
        // Any other id, such as the back button, falls through to the base handler.
        if (view.getId() != R.id.fl_voice_switch) {
            super.onPageViewClick(view);
            return;
        }
        // For a non-VIP user, a tap shows the VIP offer instead of toggling, and the stored switch
        // stays as it was.
        if (!UserAccountUtil.canUseVip(this)) {
            //语音为VIP功能
            FloatShowUtil.showOpenVoiceVip(this, mFrameFloat, new IOnBtnClick() {
                @Override
                public void onClick(Object... objects) {
                    // This runs only after a successful payment is reported to the base
                    // onActivityResult: it closes the overlay, stores the switch as on and
                    // refreshes the icons.
                    setmRunnableAfterBuyVip(new Runnable() {
                        @Override
                        public void run() {
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                            SharedPreferencesUtil.getInstance(KjlxActivity.this).setVoiceSwitchStatus(true);
                            checkVoiceStatus();
                        }
                    });
                    goBuyVip();
                }
            });
            return;
        }
        // A VIP user flips the stored switch, and checkVoiceStatus reads it back to set
        // isVoiceOpen and the icons.
        SharedPreferencesUtil.getInstance(this).setVoiceSwitchStatus(!SharedPreferencesUtil.getInstance(this).getVoiceSwitchStatus());
        checkVoiceStatus();
    }

    //没有VIP时语音总是关闭
    private void checkVoiceStatus() {
        // Both conditions must hold: if the switch is stored as true but canUseVip returns false,
        // isVoiceOpen is false and the off icon shows.
        isVoiceOpen = UserAccountUtil.canUseVip(this) && SharedPreferencesUtil.getInstance(this).getVoiceSwitchStatus();
        // Exactly one of the two icons is visible at any time.
        mImageVoiceOn.setVisibility(isVoiceOpen ? View.VISIBLE : View.GONE);
        mImageVoiceOff.setVisibility(isVoiceOpen ? View.GONE : View.VISIBLE);
    }
}
