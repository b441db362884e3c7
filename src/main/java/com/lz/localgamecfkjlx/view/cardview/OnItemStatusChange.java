/*
 * Callback CardView relies on: the abstract hook fills in a card on every bind, and the position
 * hook is an optional override.
 */
package com.lz.localgamecfkjlx.view.cardview;

import com.zhy.adapter.recyclerview.base.ViewHolder;

public abstract class OnItemStatusChange {

    /**
     * 绑定一张卡片的内容
     */
    protected abstract void onCardItemConvert(ViewHolder holder, CardBean cardBean, int layoutId);

    /**
     * 当前卡片变了；changeByTouch 为 true 表示用户滑动
     */
    public void onItemPositionChanged(int pos, boolean changeByTouch) {
    }
}
