/*
 * Runs a screen with two modes: a triangular grid of 45 tappable cells and a paged card view that
 * shows one item per card. Tapping a grid cell scrolls the card view to the matching index and
 * swaps the visible mode, while the arrow buttons page through cards and the last position is
 * saved to SharedPreferences and restored on the next start. Voice playback on a card change
 * depends on checkVoiceStatus, which unlocks it only when UserAccountUtil.canUseVip or
 * TiLiUtil.hasTili holds for the scene key. When voice is locked, the switch stores a runnable and
 * starts ClickUtil with method "czVip", and onActivityResult runs that runnable once when request
 * code 1 returns a successful payment flag.
 */
package com.lz.localgamecfkjlx.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.ClickBean;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.ClickUtil;
import com.lz.localgamecfkjlx.utils.LayoutParamsUtil;
import com.lz.localgamecfkjlx.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjlx.utils.TiLiUtil;
import com.lz.localgamecfkjlx.utils.TiMuUtil;
import com.lz.localgamecfkjlx.utils.UserAccountUtil;
import com.lz.localgamecfkjlx.view.cardview.CardBean;
import com.lz.localgamecfkjlx.view.cardview.CardView;
import com.lz.localgamecfkjlx.view.cardview.OnItemStatusChange;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CfkjbActivity extends BaseActivity {

    /**
     * Every click on this screen goes through this one listener into onPageViewClick, so the
     * anti-shake check there applies to all buttons and grid cells alike.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private ImageView mImageBgBottomPencil;
    private ImageView mImageBgStar1;
    private ImageView mImageBgStar2;
    private FrameLayout mFrameCfb;
    private FrameLayout mFrameCard;
    private ImageView mImageVoiceVip;
    private ImageView mImageVoiceOpen;
    private ImageView mImageVoiceClose;
    /**
     * Mirrors the last result of checkVoiceStatus; the card position callback reads it to choose
     * between playing a card's voice and playing the plain selection sound.
     */
    private boolean isVoiceOpen;
    private FrameLayout mFrameVoiceSwitch;
    private ImageView iv_voice_vip_guide;
    /**
     * Handle to the endless bounce animation on the guide icon, kept so the unlocked branch of
     * checkVoiceStatus and finish can stop it.
     */
    private YoYo.YoYoString ani_voice_vip_guide;
    private ImageView mImageQf;
    private ImageView mImageHf;
    private CardView mCardView;
    /**
     * The same list object is handed to the card view adapter and filled afterwards, so any change
     * to it needs notifyDataSetChanged on the card view.
     */
    private List<CardBean> mListData;
    /**
     * Set only in the card position callback when voice plays, so it stays null until the first
     * voiced card change, and the card-mode button then skips voice playback.
     */
    private TiMuBean mSelectTm;
    /**
     * One-shot action run from onActivityResult after a successful purchase, then cleared.
     */
    private Runnable mRunnableAfterBuyVip;
    private FrameLayout mFrameFloat;
    /**
     * Scene key shared by the TiLiUtil check in checkVoiceStatus, the check on the voice switch
     * and the deduction on each voiced card change.
     */
    private String mStringVoiceTiLiScene = "tl_cfkjb_voice";
    /**
     * False until card mode is first opened with the choose button without voice, so that first
     * opening is silent and later openings play the selection sound.
     */
    private boolean mBooleanShowCardPlaySoundOneTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flags are set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cfkjb);

        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(CfkjbActivity.this);
        StatusBarUtils.setTranslucentStatusBar(CfkjbActivity.this);
        StatusBarUtils.setStatusBarFontColor(CfkjbActivity.this, true);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(mClickListener);
        mImageBgBottomPencil = findViewById(R.id.iv_bg_bottom_pencil);
        mImageBgStar1 = findViewById(R.id.iv_bg_star_1);
        mImageBgStar2 = findViewById(R.id.iv_bg_star_2);
        mFrameCfb = findViewById(R.id.fl_cfb_mode);
        mFrameCard = findViewById(R.id.fl_card_mode);
        // Start in grid mode: the grid frame and first star are shown, the card frame, pencil and
        // second star hidden; the back-to-grid button restores the same five states.
        mFrameCfb.setVisibility(View.VISIBLE);
        mFrameCard.setVisibility(View.GONE);
        mImageBgBottomPencil.setVisibility(View.GONE);
        mImageBgStar1.setVisibility(View.VISIBLE);
        mImageBgStar2.setVisibility(View.GONE);
        mFrameFloat = findViewById(R.id.fl_float);
        mFrameVoiceSwitch = findViewById(R.id.fl_voice_switch);
        mImageVoiceVip = findViewById(R.id.iv_voice_vip);
        mImageVoiceOpen = findViewById(R.id.iv_voice_on);
        mImageVoiceClose = findViewById(R.id.iv_voice_off);
        mFrameVoiceSwitch.setOnClickListener(mClickListener);
        iv_voice_vip_guide = findViewById(R.id.iv_voice_vip_guide);
        iv_voice_vip_guide.setOnClickListener(mClickListener);
        // Called only after the three voice icons and the guide icon are looked up, since it
        // changes the visibility of all of them.
        checkVoiceStatus();

        ImageView iv_back_cfb_card = findViewById(R.id.iv_back_cfb_card);
        iv_back_cfb_card.setOnClickListener(mClickListener);
        ImageView iv_choose_card_mode = findViewById(R.id.iv_choose_card_mode);
        iv_choose_card_mode.setOnClickListener(mClickListener);

        mImageQf = findViewById(R.id.iv_qf);
        mImageHf = findViewById(R.id.iv_hf);
        mImageQf.setOnClickListener(mClickListener);
        mImageHf.setOnClickListener(mClickListener);
        mCardView = findViewById(R.id.card_view);
        mListData = new ArrayList<>();
        // Only one card layout is registered, and the converter below binds only that layout.
        int[] res = new int[]{
                R.layout.item_cfkjb_card,
        };
        mCardView.setAdapter(res, mListData, new OnItemStatusChange() {
            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean cardBean, int layoutId) {
                if (cardBean.getResLayout() == R.layout.item_cfkjb_card) {
                    TextView tv_num1 = holder.getView(R.id.tv_num1);
                    TextView tv_num2 = holder.getView(R.id.tv_num2);
                    TextView tv_result = holder.getView(R.id.tv_result);
                    TextView tv_koujue = holder.getView(R.id.tv_koujue);
                    TiMuBean tiMuBean = cardBean.getTiMuBean();
                    // Numbers are joined to an empty string so setText gets a String, not an int
                    // read as a resource id.
                    tv_num1.setText("" + tiMuBean.getNum1());
                    tv_num2.setText("" + tiMuBean.getNum2());
                    tv_result.setText("" + tiMuBean.getResult());
                    tv_koujue.setText(tiMuBean.getKoujue());
                }
            }

            @Override
            public void onItemPositionChanged(int pos, boolean changeByTouch) {
                super.onItemPositionChanged(pos, changeByTouch);
                // Dims the previous arrow on the first card and the next arrow on the last; with
                // 45 cards, position 0 dims the previous arrow and position 44 dims the next one,
                // and an empty list never dims the next arrow.
                if (pos == 0) {
                    mImageQf.setAlpha(0.3f);

                } else {
                    mImageQf.setAlpha(1.0f);
                }
                if (null != mListData && mListData.size() > 0 && pos == mListData.size() - 1) {
                    mImageHf.setAlpha(0.3f);
                } else {
                    mImageHf.setAlpha(1.0f);
                }
                // Saved on every position change so the start-up code below can restore it.
                SharedPreferencesUtil.getInstance(CfkjbActivity.this).setCardPosition(pos);
                // Only position changes not flagged as touch, with voice on, play the card's voice
                // and deduct from the scene key; checkVoiceStatus then runs again so the icons
                // lock once nothing is left.
                if (!changeByTouch && isVoiceOpen) {
                    CardBean cardBean = mListData.get(pos);
                    mSelectTm = cardBean.getTiMuBean();
                    String voiceName = mSelectTm.getVoiceName();
                    SoundPoolUtil.getInstance().palyKouJueVoice(CfkjbActivity.this,  voiceName);
                    TiLiUtil.cutTili(CfkjbActivity.this,  mStringVoiceTiLiScene);
                    checkVoiceStatus();
                } else {
                    SoundPoolUtil.getInstance().playSelGrid(CfkjbActivity.this);

                }
            }

        });
        // Filled after setAdapter so the adapter already holds the shared list, then notified.
        List<CardBean> initBeans = TiMuUtil.getInstance().getKjbCardBeans();
        mListData.addAll(initBeans);
        mCardView.notifyDataSetChanged();

        int pos = SharedPreferencesUtil.getInstance(this).getCardPosition();
        // A stored position outside the list is ignored; for example a stored 50 with 45 cards
        // leaves the card view at its start.
        if (pos >= 0 && pos < mListData.size()) {
            mCardView.scrollToPosition(pos);
        }
        FrameLayout flContent = findViewById(R.id.fl_container);
        // Widths are still zero before layout, so scaling waits for the first global layout pass,
        // and the listener removes itself so it runs once.
        flContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                flContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LinearLayout llFitScreen = findViewById(R.id.ll_fit_screen_area);
                FrameLayout flCardFitScreen = findViewById(R.id.fl_card_fit_screen_area);
                // Layout width in dp the two fit-screen areas are designed for.
                int targetWidthMaxDp = 830;
                int targetWidthMax = ScreenUtils.getFitScreenSizeDp2Px(CfkjbActivity.this, targetWidthMaxDp);
                int contentFrameWidth = flContent.getWidth();
                // Narrower containers get the design width and are scaled down uniformly; for
                // example, if targetWidthMax is 1000 px and the container 800 px, scale1 is 0.8.
                // Wider containers are left unscaled.
                if (contentFrameWidth < targetWidthMax) {
                    LayoutParamsUtil.setFrameLayoutParams(llFitScreen, targetWidthMax, ViewGroup.LayoutParams.MATCH_PARENT, null);
                    float scale1 = contentFrameWidth * 1.0f / targetWidthMax;
                    llFitScreen.setScaleX(scale1);
                    llFitScreen.setScaleY(scale1);

                    LayoutParamsUtil.setFrameLayoutParams(flCardFitScreen, targetWidthMax, ViewGroup.LayoutParams.MATCH_PARENT, null);
                    flCardFitScreen.setScaleX(scale1);
                    flCardFitScreen.setScaleY(scale1);
                }
                // Grid cells are wired here, after layout and scaling, and only here.
                setClickArea();
            }
        });
    }

    /**
     * Hooks up the 45 grid cells, named view_r_c with r no greater than c from 1 to 9, giving rows
     * of 9, 8, down to 1 cells.
     */
    private void setClickArea() {
        View t1_1 = findViewById(R.id.view_1_1_click);
        View t1_2 = findViewById(R.id.view_1_2_click);
        View t1_3 = findViewById(R.id.view_1_3_click);
        View t1_4 = findViewById(R.id.view_1_4_click);
        View t1_5 = findViewById(R.id.view_1_5_click);
        View t1_6 = findViewById(R.id.view_1_6_click);
        View t1_7 = findViewById(R.id.view_1_7_click);
        View t1_8 = findViewById(R.id.view_1_8_click);
        View t1_9 = findViewById(R.id.view_1_9_click);
        View t2_2 = findViewById(R.id.view_2_2_click);
        View t2_3 = findViewById(R.id.view_2_3_click);
        View t2_4 = findViewById(R.id.view_2_4_click);
        View t2_5 = findViewById(R.id.view_2_5_click);
        View t2_6 = findViewById(R.id.view_2_6_click);
        View t2_7 = findViewById(R.id.view_2_7_click);
        View t2_8 = findViewById(R.id.view_2_8_click);
        View t2_9 = findViewById(R.id.view_2_9_click);
        View t3_3 = findViewById(R.id.view_3_3_click);
        View t3_4 = findViewById(R.id.view_3_4_click);
        View t3_5 = findViewById(R.id.view_3_5_click);
        View t3_6 = findViewById(R.id.view_3_6_click);
        View t3_7 = findViewById(R.id.view_3_7_click);
        View t3_8 = findViewById(R.id.view_3_8_click);
        View t3_9 = findViewById(R.id.view_3_9_click);
        View t4_4 = findViewById(R.id.view_4_4_click);
        View t4_5 = findViewById(R.id.view_4_5_click);
        View t4_6 = findViewById(R.id.view_4_6_click);
        View t4_7 = findViewById(R.id.view_4_7_click);
        View t4_8 = findViewById(R.id.view_4_8_click);
        View t4_9 = findViewById(R.id.view_4_9_click);
        View t5_5 = findViewById(R.id.view_5_5_click);
        View t5_6 = findViewById(R.id.view_5_6_click);
        View t5_7 = findViewById(R.id.view_5_7_click);
        View t5_8 = findViewById(R.id.view_5_8_click);
        View t5_9 = findViewById(R.id.view_5_9_click);
        View t6_6 = findViewById(R.id.view_6_6_click);
        View t6_7 = findViewById(R.id.view_6_7_click);
        View t6_8 = findViewById(R.id.view_6_8_click);
        View t6_9 = findViewById(R.id.view_6_9_click);
        View t7_7 = findViewById(R.id.view_7_7_click);
        View t7_8 = findViewById(R.id.view_7_8_click);
        View t7_9 = findViewById(R.id.view_7_9_click);
        View t8_8 = findViewById(R.id.view_8_8_click);
        View t8_9 = findViewById(R.id.view_8_9_click);
        View t9_9 = findViewById(R.id.view_9_9_click);

        t1_1.setOnClickListener(mClickListener);
        t1_2.setOnClickListener(mClickListener);
        t1_3.setOnClickListener(mClickListener);
        t1_4.setOnClickListener(mClickListener);
        t1_5.setOnClickListener(mClickListener);
        t1_6.setOnClickListener(mClickListener);
        t1_7.setOnClickListener(mClickListener);
        t1_8.setOnClickListener(mClickListener);
        t1_9.setOnClickListener(mClickListener);

        t2_2.setOnClickListener(mClickListener);
        t2_3.setOnClickListener(mClickListener);
        t2_4.setOnClickListener(mClickListener);
        t2_5.setOnClickListener(mClickListener);
        t2_6.setOnClickListener(mClickListener);
        t2_7.setOnClickListener(mClickListener);
        t2_8.setOnClickListener(mClickListener);
        t2_9.setOnClickListener(mClickListener);

        t3_3.setOnClickListener(mClickListener);
        t3_4.setOnClickListener(mClickListener);
        t3_5.setOnClickListener(mClickListener);
        t3_6.setOnClickListener(mClickListener);
        t3_7.setOnClickListener(mClickListener);
        t3_8.setOnClickListener(mClickListener);
        t3_9.setOnClickListener(mClickListener);

        t4_4.setOnClickListener(mClickListener);
        t4_5.setOnClickListener(mClickListener);
        t4_6.setOnClickListener(mClickListener);
        t4_7.setOnClickListener(mClickListener);
        t4_8.setOnClickListener(mClickListener);
        t4_9.setOnClickListener(mClickListener);

        t5_5.setOnClickListener(mClickListener);
        t5_6.setOnClickListener(mClickListener);
        t5_7.setOnClickListener(mClickListener);
        t5_8.setOnClickListener(mClickListener);
        t5_9.setOnClickListener(mClickListener);

        t6_6.setOnClickListener(mClickListener);
        t6_7.setOnClickListener(mClickListener);
        t6_8.setOnClickListener(mClickListener);
        t6_9.setOnClickListener(mClickListener);

        t7_7.setOnClickListener(mClickListener);
        t7_8.setOnClickListener(mClickListener);
        t7_9.setOnClickListener(mClickListener);

        t8_8.setOnClickListener(mClickListener);
        t8_9.setOnClickListener(mClickListener);

        t9_9.setOnClickListener(mClickListener);

    }

    private void onPageViewClick(View view) {
        // mAntiShake is inherited; when its check returns true the click is dropped.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_back_cfb_card) {
            mFrameCfb.setVisibility(View.VISIBLE);
            mFrameCard.setVisibility(View.GONE);
            mImageBgBottomPencil.setVisibility(View.GONE);
            mImageBgStar1.setVisibility(View.VISIBLE);
            mImageBgStar2.setVisibility(View.GONE);
        } else if (id == R.id.iv_choose_card_mode) {
            mFrameCfb.setVisibility(View.GONE);
            mFrameCard.setVisibility(View.VISIBLE);
            mImageBgBottomPencil.setVisibility(View.VISIBLE);
            mImageBgStar1.setVisibility(View.GONE);
            mImageBgStar2.setVisibility(View.VISIBLE);
            // Entering card mode speaks the current card only when a voiced card was already seen,
            // VIP is usable and the stored switch is on; this test does not consult TiLiUtil.
            if(null != mSelectTm && UserAccountUtil.canUseVip(this) && SharedPreferencesUtil.getInstance(this).getVoiceSwitchStatus()){
                String voiceName = mSelectTm.getVoiceName();
                SoundPoolUtil.getInstance().palyKouJueVoice(this, voiceName);
            }else {
                // The first silent opening sets the flag, so only later openings play the
                // selection sound.
                if(mBooleanShowCardPlaySoundOneTime){
                    SoundPoolUtil.getInstance().playSelGrid(this);
                }
                mBooleanShowCardPlaySoundOneTime = true;
            }
        } else if (id == R.id.iv_qf) {
            // Guards paging in case the card view is missing.
            if (null == mCardView) {
                return;
            }
            mCardView.lastPage();
        } else if (id == R.id.iv_hf) {
            if (null == mCardView) {
                return;
            }
            mCardView.nextPage();
        } else if (id == R.id.fl_voice_switch || id == R.id.iv_voice_vip_guide) {
            // Voice is locked: the stored runnable hides and clears the float frame, turns the
            // stored switch on and refreshes the icons once a purchase succeeds; ClickUtil then
            // starts the "czVip" flow and the toggle below is skipped.
            if (!UserAccountUtil.canUseVip(this) && !TiLiUtil.hasTili(this, mStringVoiceTiLiScene)) {
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                        SharedPreferencesUtil.getInstance(CfkjbActivity.this).setVoiceSwitchStatus(true);
                        checkVoiceStatus();
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(this, clickBean);
                return;
            }
            // Unlocked: flip the stored switch and redraw the icons from it.
            boolean voiceSwitchOn = SharedPreferencesUtil.getInstance(this).getVoiceSwitchStatus();
            SharedPreferencesUtil.getInstance(this).setVoiceSwitchStatus(!voiceSwitchOn);
            checkVoiceStatus();
        } else if (id == R.id.view_1_1_click) {
            clickKjb(0);
        } else if (id == R.id.view_1_2_click) {
            clickKjb(1);
        } else if (id == R.id.view_1_3_click) {
            clickKjb(2);
        } else if (id == R.id.view_1_4_click) {
            clickKjb(3);
        } else if (id == R.id.view_1_5_click) {
            clickKjb(4);
        } else if (id == R.id.view_1_6_click) {
            clickKjb(5);
        } else if (id == R.id.view_1_7_click) {
            clickKjb(6);
        } else if (id == R.id.view_1_8_click) {
            clickKjb(7);
        } else if (id == R.id.view_1_9_click) {
            clickKjb(8);
        } else if (id == R.id.view_2_2_click) {
            clickKjb(9);
        } else if (id == R.id.view_2_3_click) {
            clickKjb(10);
        } else if (id == R.id.view_2_4_click) {
            clickKjb(11);
        } else if (id == R.id.view_2_5_click) {
            clickKjb(12);
        } else if (id == R.id.view_2_6_click) {
            clickKjb(13);
        } else if (id == R.id.view_2_7_click) {
            clickKjb(14);
        } else if (id == R.id.view_2_8_click) {
            clickKjb(15);
        } else if (id == R.id.view_2_9_click) {
            clickKjb(16);
        } else if (id == R.id.view_3_3_click) {
            clickKjb(17);
        } else if (id == R.id.view_3_4_click) {
            clickKjb(18);
        } else if (id == R.id.view_3_5_click) {
            clickKjb(19);
        } else if (id == R.id.view_3_6_click) {
            clickKjb(20);
        } else if (id == R.id.view_3_7_click) {
            clickKjb(21);
        } else if (id == R.id.view_3_8_click) {
            clickKjb(22);
        } else if (id == R.id.view_3_9_click) {
            clickKjb(23);
        } else if (id == R.id.view_4_4_click) {
            clickKjb(24);
        } else if (id == R.id.view_4_5_click) {
            clickKjb(25);
        } else if (id == R.id.view_4_6_click) {
            clickKjb(26);
        } else if (id == R.id.view_4_7_click) {
            clickKjb(27);
        } else if (id == R.id.view_4_8_click) {
            clickKjb(28);
        } else if (id == R.id.view_4_9_click) {
            clickKjb(29);
        } else if (id == R.id.view_5_5_click) {
            clickKjb(30);
        } else if (id == R.id.view_5_6_click) {
            clickKjb(31);
        } else if (id == R.id.view_5_7_click) {
            clickKjb(32);
        } else if (id == R.id.view_5_8_click) {
            clickKjb(33);
        } else if (id == R.id.view_5_9_click) {
            clickKjb(34);
        } else if (id == R.id.view_6_6_click) {
            clickKjb(35);
        } else if (id == R.id.view_6_7_click) {
            clickKjb(36);
        } else if (id == R.id.view_6_8_click) {
            clickKjb(37);
        } else if (id == R.id.view_6_9_click) {
            clickKjb(38);
        } else if (id == R.id.view_7_7_click) {
            clickKjb(39);
        } else if (id == R.id.view_7_8_click) {
            clickKjb(40);
        } else if (id == R.id.view_7_9_click) {
            clickKjb(41);
        } else if (id == R.id.view_8_8_click) {
            clickKjb(42);
        } else if (id == R.id.view_8_9_click) {
            clickKjb(43);
        } else if (id == R.id.view_9_9_click) {
            clickKjb(44);
        }
    }

    /**
     * Indices at or beyond the list size are ignored, so with fewer than 45 cards the later cells
     * do nothing. Otherwise it scrolls to the index and switches to card mode with the same
     * visibilities as the choose button, but plays no sound here.
     */
    private void clickKjb(int pos) {
        if (null != mCardView && null != mListData) {
            int size = mListData.size();
            if (pos < size) {
                mCardView.scrollToPosition(pos);
                mFrameCfb.setVisibility(View.GONE);
                mFrameCard.setVisibility(View.VISIBLE);
                mImageBgBottomPencil.setVisibility(View.VISIBLE);
                mImageBgStar1.setVisibility(View.GONE);
                mImageBgStar2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Locked when neither VIP nor a TiLiUtil balance for the scene is available: the VIP badge and
     * bouncing guide show and isVoiceOpen is false. Otherwise the guide animation stops and the
     * stored switch decides which of the on and off icons shows and what isVoiceOpen becomes.
     */
    private void checkVoiceStatus() {
        if (!UserAccountUtil.canUseVip(this) && !TiLiUtil.hasTili(this, mStringVoiceTiLiScene)) {
            isVoiceOpen = false;
            mImageVoiceVip.setVisibility(View.VISIBLE);
            mImageVoiceClose.setVisibility(View.GONE);
            mImageVoiceOpen.setVisibility(View.GONE);
            iv_voice_vip_guide.setVisibility(View.VISIBLE);
            ani_voice_vip_guide = YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    // Each cycle moves the icon up 5 px and back over 1000 ms at a linear rate,
                    // repeating without end.
                    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "translationY", 0, -5, 0));
                }
            }).duration(1000).repeat(YoYo.INFINITE).interpolate(new LinearInterpolator()).playOn(iv_voice_vip_guide);

        } else {
            iv_voice_vip_guide.setVisibility(View.GONE);
            if (null != ani_voice_vip_guide) {
                ani_voice_vip_guide.stop();
            }
            boolean voiceSwitchOn = SharedPreferencesUtil.getInstance(this).getVoiceSwitchStatus();
            // INVISIBLE rather than GONE keeps the badge's space so the switch layout does not
            // shift.
            mImageVoiceVip.setVisibility(View.INVISIBLE);
            if (!voiceSwitchOn) {
                isVoiceOpen = false;
                mImageVoiceClose.setVisibility(View.VISIBLE);
                mImageVoiceOpen.setVisibility(View.GONE);
            } else {
                isVoiceOpen = true;
                mImageVoiceClose.setVisibility(View.GONE);
                mImageVoiceOpen.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    public void finish() {
        super.finish();
        // Sound resources are released when the screen closes.
        SoundPoolUtil.getInstance().release();
        // The locked voice's endless guide animation ends with the screen.
        if (null != ani_voice_vip_guide) {
            ani_voice_vip_guide.stop();
        }
    }


    /**
     * Replaces any earlier pending action; only the last one set runs after a purchase.
     */
    public void setmRunnableAfterBuyVip(Runnable runnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = runnableAfterBuyVip;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data never runs the pending action, even on success.
        if (data == null) {
            return;
        }
        // The action runs only for request code 1, RESULT_OK and a true "paysuccess" extra, and it
        // is cleared so a later result cannot run it again.
        if (1 == requestCode) {
            if (RESULT_OK == resultCode) {
                if (data.getBooleanExtra("paysuccess", false)) {
                    if (null != mRunnableAfterBuyVip) {
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip = null;
                    }

                }
            }
        }

    }
}
