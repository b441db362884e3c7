/*
 * Shows one card of a list at a time and turns pages through horizontal swipes or through
 * lastPage, nextPage and scrollToPosition. Every page turn goes through changePosition, which
 * updates the index, rebinds the card and then reports the new position to the callback. bindCard
 * keeps one inflated ViewHolder per layout id, swaps the child view only when the layout changes,
 * and leaves filling in the views to OnItemStatusChange. Touch handling records the down X while
 * intercepting and decides the page turn on the up event.
 */
package com.lz.localgamecfkjlx.view.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 卡片翻页：一次显示一张，左右滑动或 lastPage / nextPage 翻页
 */
public class CardView extends FrameLayout {

    private List<CardBean> mListData;
    private OnItemStatusChange mOnItemStatusChange;
    /**
     * Keyed by layout resource, so cards that share a layout reuse one inflated view and are
     * rebound rather than inflated again.
     */
    private final SparseArray<ViewHolder> mHolders = new SparseArray<>();
    private int mIntPosition;
    private float mFloatDownX;
    private final int mIntTouchSlop;

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIntTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * itemLayouts 为卡片可用的布局，每张卡片用自己 getResLayout() 的布局
     */
    public void setAdapter(int[] itemLayouts, List<CardBean> data, OnItemStatusChange onItemStatusChange) {
        mListData = data;
        mOnItemStatusChange = onItemStatusChange;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (mListData == null || mListData.isEmpty()) {
            removeAllViews();
            mIntPosition = 0;
            return;
        }
        // Keeps the index valid after the list shrinks: index 7 with 5 cards becomes 4. No
        // position-change callback fires from this path.
        mIntPosition = Math.min(mIntPosition, mListData.size() - 1);
        bindCard();
    }

    public void scrollToPosition(int pos) {
        changePosition(pos, false);
    }

    public void lastPage() {
        changePosition(mIntPosition - 1, false);
    }

    public void nextPage() {
        changePosition(mIntPosition + 1, false);
    }

    // 超出首尾时不翻页
    private void changePosition(int pos, boolean changeByTouch) {
        if (mListData == null || pos < 0 || pos >= mListData.size()) {
            return;
        }
        mIntPosition = pos;
        bindCard();
        if (mOnItemStatusChange != null) {
            mOnItemStatusChange.onItemPositionChanged(pos, changeByTouch);
        }
    }

    private void bindCard() {
        // Requires a non-empty list and an index inside it; both callers check this first.
        CardBean cardBean = mListData.get(mIntPosition);
        int layoutId = cardBean.getResLayout();
        ViewHolder holder = mHolders.get(layoutId);
        if (holder == null) {
            holder = ViewHolder.createViewHolder(getContext(), this, layoutId);
            mHolders.put(layoutId, holder);
        }
        View card = holder.getConvertView();
        // Adds the holder's view only when it is not already the child, so two cards with the same
        // layout keep one view and only the callback rewrites its content.
        if (card.getParent() != this) {
            removeAllViews();
            addView(card);
        }
        if (mOnItemStatusChange != null) {
            mOnItemStatusChange.onCardItemConvert(holder, cardBean, layoutId);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mFloatDownX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Takes the gesture from the card's children once horizontal travel exceeds the touch
            // slop, so taps still reach views on the card.
            return Math.abs(ev.getX() - mFloatDownX) > mIntTouchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // mFloatDownX was set in onInterceptTouchEvent on the down event. A drag of -40 px
            // against a slop of 16 moves forward; +40 moves back; anything within ±16 turns no
            // page.
            float dx = event.getX() - mFloatDownX;
            if (dx < -mIntTouchSlop) {
                changePosition(mIntPosition + 1, true);
            } else if (dx > mIntTouchSlop) {
                changePosition(mIntPosition - 1, true);
            }
        }
        // Claims every event so the rest of the gesture, the up event included, keeps arriving
        // here.
        return true;
    }
}
