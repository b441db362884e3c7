/*
 * MtypeEnterView is an entry tile built from XML attributes. It has an icon that fills the tile,
 * an optional VIP badge at scaled margins, and an mtype string that serves as both the lock key
 * and the choice of target activity. When the context is an Activity, a debounced tap gets the
 * lock status from LockUtil and passes it to LockUtil.unLockScene with the frame set through
 * setmFrameFloat. The result code decides what happens next: either the unlock is recorded and the
 * matching activity opens at once, or entry is handed to IndexActivity to run after a VIP
 * purchase. resumeLockStatus matches the badge to the current unlock status, and taps do nothing
 * until setmFrameFloat has been given a frame.
 */
package com.lz.localgamecfkjlx.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.activity.BnChuJiaChuJianActivity;
import com.lz.localgamecfkjlx.activity.BnLianChuActivity;
import com.lz.localgamecfkjlx.activity.BncjcjActivity;
import com.lz.localgamecfkjlx.activity.CfdyyActivity;
import com.lz.localgamecfkjlx.activity.CflxActivity;
import com.lz.localgamecfkjlx.activity.CfzcActivity;
import com.lz.localgamecfkjlx.activity.FjlxActivity;
import com.lz.localgamecfkjlx.activity.GaoJie3wChu2wActivity;
import com.lz.localgamecfkjlx.activity.GaoJieChuYsActivity;
import com.lz.localgamecfkjlx.activity.GaoJieHhzcActivity;
import com.lz.localgamecfkjlx.activity.GaoJieMulActivity;
import com.lz.localgamecfkjlx.activity.IndexActivity;
import com.lz.localgamecfkjlx.activity.JinJieChuFaFjlxActivity;
import com.lz.localgamecfkjlx.activity.JinJieChuFaLxActivity;
import com.lz.localgamecfkjlx.activity.JinJieChuFahhzcActivity;
import com.lz.localgamecfkjlx.activity.JinJieOneMulTwoActivity;
import com.lz.localgamecfkjlx.activity.KjlxActivity;
import com.lz.localgamecfkjlx.bean.LockPointBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.interfac.IUnlockSuccess;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.LockUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.ShakeUtils.AntiShake;

public class MtypeEnterView extends FitSizeFrameLayout {

    /**
     * Read from the mtype attribute. When it is null or empty, taps do nothing and
     * resumeLockStatus leaves the badge alone.
     */
    private String mStringMtype;
    /**
     * Created only when the vip_icon attribute is set; otherwise it stays null.
     */
    private ImageView mImageVipIcon;
    /**
     * Passed to LockUtil.unLockScene, and hidden and emptied after a VIP purchase.
     */
    private FrameLayout mFrameFloat;

    public void setmFrameFloat(FrameLayout mFrameFloat) {
        this.mFrameFloat = mFrameFloat;
    }

    public MtypeEnterView(Context context) {
        this(context, null);
    }

    public MtypeEnterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtypeEnterView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets children such as the badge draw outside the tile's bounds instead of being cut off
        // there.
        setClipChildren(false);
        // Every attribute must be read before the recycle that follows, because the TypedArray
        // cannot be used after it.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MtypeEnterView);
        Drawable mtypeDrawable = typedArray.getDrawable(R.styleable.MtypeEnterView_mtype_icon);
        Drawable vipDrawable = typedArray.getDrawable(R.styleable.MtypeEnterView_vip_icon);
        // Margins come back in pixels and default to 0, which puts the badge in the top-left
        // corner.
        float vipTopMargin = typedArray.getDimension(R.styleable.MtypeEnterView_vip_icon_top, 0);
        float vipLeftMargin = typedArray.getDimension(R.styleable.MtypeEnterView_vip_icon_left, 0);
        mStringMtype = typedArray.getString(R.styleable.MtypeEnterView_mtype);
        typedArray.recycle();

        if (mtypeDrawable != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(mtypeDrawable);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        if (vipDrawable != null) {
            mImageVipIcon = new ImageView(context);
            mImageVipIcon.setImageDrawable(vipDrawable);
            // The badge has a fixed fitted size of 19 by 10 dp, and its pixel margins are run
            // through the same screen fitting so they scale with it.
            LayoutParams layoutParams = new LayoutParams(ScreenUtils.getFitScreenSizeDp2Px(context, 19), ScreenUtils.getFitScreenSizeDp2Px(context, 10));
            layoutParams.topMargin = ScreenUtils.getFitScreenSizePx2Px(context, vipTopMargin);
            layoutParams.leftMargin = ScreenUtils.getFitScreenSizePx2Px(context, vipLeftMargin);
            addView(mImageVipIcon, layoutParams);
        }

        // The click handler is attached only for an Activity context, because unLockScene takes
        // the context cast to Activity. In any other context the tile has no click handler.
        if (context instanceof Activity) {
            final AntiShake antiShake = new AntiShake();
            setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    // A tap is dropped whenever the AntiShake check returns true.
                    if (antiShake.check(v)) {
                        return;
                    }
                    if (TextUtils.isEmpty(mStringMtype) || mFrameFloat == null) {
                        return;
                    }
                    // The lock status is looked up at tap time, so it reflects any unlock made
                    // since the view was built.
                    LockPointBean lockPointBean = LockUtil.checkUnLockStatus(mStringMtype);
                    // The runnable is built once so both unlock paths below open the same screen.
                    final Runnable intoRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            Class<?> aClass = null;
                            // Each mtype value maps to one activity, and an unknown value returns
                            // without starting anything. Three values share GaoJieMulActivity and
                            // differ only by extras; for example, "gj_1w_x_3w" sends game_scene
                            // "gj_1w_x_3w" and tili_scene "tl_gj_1w_x_3w".
                            if ("cfdyy".equals(mStringMtype)) {
                                aClass = CfdyyActivity.class;
                            } else if ("bncjcj".equals(mStringMtype)) {
                                aClass = BncjcjActivity.class;
                            } else if ("cflx".equals(mStringMtype)) {
                                aClass = CflxActivity.class;
                            } else if ("fjlx".equals(mStringMtype)) {
                                aClass = FjlxActivity.class;
                            } else if ("kjlx".equals(mStringMtype)) {
                                aClass = KjlxActivity.class;
                            } else if ("cfzc".equals(mStringMtype)) {
                                aClass = CfzcActivity.class;
                            } else if ("jj_chuflx".equals(mStringMtype)) {
                                aClass = JinJieChuFaLxActivity.class;
                            } else if ("jj_bn_chujiachujian".equals(mStringMtype)) {
                                aClass = BnChuJiaChuJianActivity.class;
                            } else if ("gj_chu_ys".equals(mStringMtype)) {
                                aClass = GaoJieChuYsActivity.class;
                            } else if ("jj_chuffjlx".equals(mStringMtype)) {
                                aClass = JinJieChuFaFjlxActivity.class;
                            } else if ("jj_bn_lianchu".equals(mStringMtype)) {
                                aClass = BnLianChuActivity.class;
                            } else if ("jj_chufhhzc".equals(mStringMtype)) {
                                aClass = JinJieChuFahhzcActivity.class;
                            } else if ("jj_1x2".equals(mStringMtype)) {
                                aClass = JinJieOneMulTwoActivity.class;
                            } else if ("gj_11_x_any".equals(mStringMtype)) {
                                aClass = GaoJieMulActivity.class;
                                intent.putExtra("game_scene", "gj_11_x_any");
                                intent.putExtra("tili_scene", "tl_gj_11_x_any");
                            } else if ("gj_3w_c_2w".equals(mStringMtype)) {
                                aClass = GaoJie3wChu2wActivity.class;
                            } else if ("gj_1w_x_3w".equals(mStringMtype)) {
                                aClass = GaoJieMulActivity.class;
                                intent.putExtra("game_scene", "gj_1w_x_3w");
                                intent.putExtra("tili_scene", "tl_gj_1w_x_3w");
                            } else if ("gj_m5_x_n5".equals(mStringMtype)) {
                                aClass = GaoJieMulActivity.class;
                                intent.putExtra("game_scene", "gj_m5_x_n5");
                                intent.putExtra("tili_scene", "tl_gj_m5_x_n5");
                            } else if ("gj_hhzc".equals(mStringMtype)) {
                                aClass = GaoJieHhzcActivity.class;
                            } else {
                                return;
                            }
                            if (aClass == null) {
                                return;
                            }
                            // The context is an Activity here, so startActivity needs no new-task
                            // flag.
                            intent.setClass(context, aClass);
                            context.startActivity(intent);
                        }
                    };
                    LockUtil.unLockScene((Activity) context, mFrameFloat, lockPointBean, new IUnlockSuccess() {
                        @Override
                        public void onSuccess(int code) {
                            // Codes 0, 1 and 4 record the unlock, refresh the badge and open the
                            // screen at once. Codes 2, 3 and 5 only store a deferred entry on
                            // IndexActivity; in any other Activity they leave the tap with no
                            // effect. Other codes do nothing.
                            if (code == 0 || code == 1 || code == 4) {
                                //解锁成功，记录解锁状态
                                SharedPreferencesUtil.getInstance(context).setUnLock(mStringMtype, true);
                                // Runs after the unlock is recorded, so the badge is refreshed
                                // from the new status before the screen opens.
                                resumeLockStatus();
                                intoRunnable.run();
                            } else if (code == 2 || code == 3 || code == 5) {
                                // enter the scene only after VIP has been bought
                                if (context instanceof IndexActivity) {
                                    ((IndexActivity) context).setmRunnableAfterBuyVip(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The float frame is hidden and emptied before the
                                            // unlock is recorded and the scene opens.
                                            mFrameFloat.setVisibility(GONE);
                                            mFrameFloat.removeAllViews();
                                            //解锁成功，记录解锁状态
                                            SharedPreferencesUtil.getInstance(context).setUnLock(mStringMtype, true);
                                            intoRunnable.run();
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Shows the badge while the mtype is locked and hides it once it is unlocked. It does nothing
     * when there is no badge or no mtype.
     */
    public void resumeLockStatus() {
        if (mImageVipIcon != null && !TextUtils.isEmpty(mStringMtype)) {
            if (LockUtil.checkUnLockStatus(mStringMtype).isUnlock()) {
                mImageVipIcon.setVisibility(GONE);
            } else {
                mImageVipIcon.setVisibility(VISIBLE);
            }
        }
    }

}
