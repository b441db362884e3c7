/*
 * Read-only result: only getters, no setters.
 */
package com.lz.localgamecfkjlx.bean;

/**
 * 用户VIP信息 (vip.ashx, action getUserVipInfo); isvip "1" means VIP.
 */
public class VipInfoBean {

    private int status;
    private String isvip;
    /**
     * The expiry date, kept as a string as received.
     */
    private String expire_date;

    public int getStatus() {
        return status;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getExpire_date() {
        return expire_date;
    }
}
