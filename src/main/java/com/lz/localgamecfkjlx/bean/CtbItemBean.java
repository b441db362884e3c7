/*
 * Plain data holder for one row of the wrong-question book.
 */
package com.lz.localgamecfkjlx.bean;

/**
 * 错题本的一行: one question category with its wrong and total counts.
 */
public class CtbItemBean {

    /**
     * The category key that CtbAdapter passes on as the "mtype" extra.
     */
    private String mtype;
    /**
     * The display name shown in the row.
     */
    private String mtype_name;
    /**
     * The wrong-question count; CtbAdapter opens practice only when it is above zero.
     */
    private int errorCnt;
    /**
     * The denominator of the "errorCnt/totalCnt" text.
     */
    private int totalCnt;

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getMtype_name() {
        return mtype_name;
    }

    public void setMtype_name(String mtype_name) {
        this.mtype_name = mtype_name;
    }

    public int getErrorCnt() {
        return errorCnt;
    }

    public void setErrorCnt(int errorCnt) {
        this.errorCnt = errorCnt;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }
}
