/*
 * STAND-IN for the ad SDK's error bean (see AdPlayUtil); -1 is a silent failure.
 */
package com.lz.lzadutis.bean;

public class AdErrorBean {

    private final int errorCode;

    public AdErrorBean(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
