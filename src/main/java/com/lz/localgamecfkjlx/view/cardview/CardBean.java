/*
 * Holds what one card shows: a sequence label, the question bound into it, and the layout resource
 * that CardView inflates for the card, which also keys CardView's view cache.
 */
package com.lz.localgamecfkjlx.view.cardview;

import com.lz.localgamecfkjlx.bean.TiMuBean;

/**
 * 一张卡片：序号、题目和所用布局
 */
public class CardBean {
    private String cardxh;
    private TiMuBean tiMuBean;
    private int resLayout;

    public void setCardxh(String cardxh) {
        this.cardxh = cardxh;
    }

    public TiMuBean getTiMuBean() {
        return tiMuBean;
    }

    public void setTiMuBean(TiMuBean tiMuBean) {
        this.tiMuBean = tiMuBean;
    }

    public int getResLayout() {
        return resLayout;
    }

    public void setResLayout(int resLayout) {
        this.resLayout = resLayout;
    }
}
