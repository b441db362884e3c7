/*
 * Plain holder pairing a category key with whether it is unlocked.
 */
package com.lz.localgamecfkjlx.bean;

/**
 * 锁定状态 of one entry tile, from LockUtil.checkUnLockStatus.
 */
public class LockPointBean {

    private String mtype;
    /**
     * False by default until set.
     */
    private boolean unlock;

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }
}
