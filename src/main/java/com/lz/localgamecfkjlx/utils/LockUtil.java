/*
 * Decides whether a game entry, identified by its mtype prefix, is open, and runs the unlock flow
 * when it is not. checkUnLockStatus only reports the state in a LockPointBean. unLockScene tests
 * the same conditions in the same order: it either reports an already open entry through
 * IUnlockSuccess or shows a float over root, the ad-or-VIP float for jj_ entries and the VIP-only
 * float otherwise. A finished reward ad hides the float, reports code 4 and uploads the ad action;
 * choosing VIP reports its code before opening the purchase page.
 */
package com.lz.localgamecfkjlx.utils;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.lz.localgamecfkjlx.MyApplication;
import com.lz.localgamecfkjlx.bean.ClickBean;
import com.lz.localgamecfkjlx.bean.LockPointBean;
import com.lz.localgamecfkjlx.interfac.IOnBtnClick;
import com.lz.localgamecfkjlx.interfac.IUnlockSuccess;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * 入口解锁: 入门 tiles are free, 进阶 (jj_*) unlock by a reward ad or VIP, 高阶 (gj_*) by VIP only.
 * Codes for IUnlockSuccess: 0 free or unlocked before, 1 VIP user, 4 unlocked by an ad,
 * 2 VIP bought from the unlock float, 3 VIP bought from the VIP-only float.
 */
public class LockUtil {

    public static LockPointBean checkUnLockStatus(String mtype) {
        Context context = MyApplication.getInstance();
        LockPointBean lockPointBean = new LockPointBean();
        lockPointBean.setMtype(mtype);
        // The entry is open when the type is not locked, when the user holds VIP, or when a jj_
        // type was saved as unlocked; a saved flag for a gj_ type is never read. && binds tighter
        // than ||, so the prefix check guards only the saved flag.
        lockPointBean.setUnlock(!isLockMtype(mtype) || UserAccountUtil.canUseVip(context)
                || mtype.startsWith("jj_") && SharedPreferencesUtil.getInstance(context).getUnLock(mtype));
        return lockPointBean;
    }

    public static void unLockScene(final Activity activity, final ViewGroup root, final LockPointBean lockPointBean, final IUnlockSuccess iUnlockSuccess) {
        final String mtype = lockPointBean.getMtype();
        if (!isLockMtype(mtype)) {
            iUnlockSuccess.onSuccess(0);
        } else if (UserAccountUtil.canUseVip(activity)) {
            iUnlockSuccess.onSuccess(1);
        } else if (mtype.startsWith("jj_") && SharedPreferencesUtil.getInstance(activity).getUnLock(mtype)) {
            iUnlockSuccess.onSuccess(0);
        } else if (mtype.startsWith("jj_")) {
            FloatShowUtil.showUnLockFloat(activity, root, new IOnBtnClick() {
                // Set while a reward ad is playing, so repeated taps on the ad button start no
                // second ad; it is cleared on success or failure.
                private boolean isShowAd;

                @Override
                public void onClick(Object... objects) {
                    if (objects == null || objects.length <= 0) {
                        return;
                    }
                    // objects[0] is the button type from the float: 0 for the ad, 1 for VIP. Any
                    // other value does nothing.
                    int type = (int) objects[0];
                    if (type == 0) {
                        //看广告解锁
                        if (isShowAd) {
                            return;
                        }
                        isShowAd = true;
                        AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playShow(AdShowBean adShowBean) {

                            }

                            @Override
                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                isShowAd = false;
                                FloatShowUtil.HideFC(root);
                                iUnlockSuccess.onSuccess(4);
                                if (adSuccessBean != null) {
                                    GameActionUpLoadUtil.submitAdAction(activity, "unlock_" + mtype, adSuccessBean.getType(), adSuccessBean.getCodeid(), adSuccessBean.getClickCnt());
                                }
                            }

                            @Override
                            public void playFailed(AdErrorBean adErrorBean) {
                                isShowAd = false;
                                // An error code of -1 gets no toast; any other failure tells the
                                // user the ad did not load.
                                if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                    ToastUtils.showShortToast("广告加载失败");
                                }
                            }
                        });
                    } else if (type == 1) {
                        iUnlockSuccess.onSuccess(2);
                        goBuyVip(activity);
                    }
                }
            });
        } else {
            FloatShowUtil.showVipUnLockFloat(activity, root, new IOnBtnClick() {
                @Override
                public void onClick(Object... objects) {
                    iUnlockSuccess.onSuccess(3);
                    goBuyVip(activity);
                }
            });
        }
    }

    private static boolean isLockMtype(String mtype) {
        // Null, and any mtype without a jj_ or gj_ prefix, counts as free.
        return mtype != null && (mtype.startsWith("jj_") || mtype.startsWith("gj_"));
    }

    private static void goBuyVip(Activity activity) {
        ClickBean clickBean = new ClickBean();
        clickBean.setMethod("czVip");
        ClickUtil.click(activity, clickBean);
    }
}
