package com.lz.localgamecfkjlx.interfac;

/**
 * Result of LockUtil.unLockScene: 0, 1, 4 enter now; 2, 3 wait for a VIP purchase.
 */
public interface IUnlockSuccess {
    void onSuccess(int code);
}
