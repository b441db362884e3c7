/*
 * Completion screen that shows how many questions were passed in and lays each one out as a card
 * with its equation and its koujue text. Cards sit in a grid six columns wide inside
 * mFrameKjContainer. The back icon finishes the hosting activity. The reset and go-practice
 * buttons are handed to an optional delegate, and mAntiShake filters their clicks first.
 */
package com.lz.localgamecfkjlx.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.ShakeUtils.AntiShake;

import java.util.List;

public class CfkjBsFinishNewView extends FrameLayout {

    private TextView mTextBsCnt;
    public void setDelegate(ICfkjBsFinishViewDelegate delegate) {
        this.delegate = delegate;
    }

    private ICfkjBsFinishViewDelegate delegate;
    private FrameLayout mFrameKjContainer;

    public CfkjBsFinishNewView(Context context) {
        this(context, null);
    }

    public CfkjBsFinishNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CfkjBsFinishNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View bsFinish = View.inflate(context, R.layout.view_cfkj_bs_finish_new, null);
        addView(bsFinish, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setClipChildren(false);

        bsFinish.findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        bsFinish.findViewById(R.id.btn_go_lx).setOnClickListener(mClickListener);
        bsFinish.findViewById(R.id.btn_reset).setOnClickListener(mClickListener);

        mTextBsCnt = (TextView) bsFinish.findViewById(R.id.tv_bs_cnt);

        mFrameKjContainer = (FrameLayout) bsFinish.findViewById(R.id.fl_cfkj_container);

        ScreenUtils.fitFullScreen(bsFinish.findViewById(R.id.ll_fit_screen_area));
    }

    /**
     * A null list returns early and keeps whatever cards were shown before. Otherwise the count
     * label and all cards are rebuilt.
     */
    public void setBsList(List<TiMuBean> bsList){
        if (bsList == null){
            return;
        }

        mTextBsCnt.setText(""+bsList.size());

        int width = ScreenUtils.getFitScreenSizeDp2Px(getContext(), 70);
        int height = ScreenUtils.getFitScreenSizeDp2Px(getContext(), 43);
        // Clearing first means repeated calls replace the grid instead of stacking cards on top of
        // the old ones.
        mFrameKjContainer.removeAllViews();
        int row = 0;
        int coulmn = 0;
        for (int i = 0; i < bsList.size(); i++) {
            TiMuBean tiMuBean = bsList.get(i);
            // Card 13 lands in row 2, column 1, so its top margin is 2 × height and its left
            // margin is 1 × width, both in fit-screen pixels.
            row = i / 6;
            coulmn = i % 6;
            View kjView = View.inflate(getContext(), R.layout.item_bs_cfkj, null);

            TextView tvSuansu = (TextView) kjView.findViewById(R.id.tv_suansu);
            tvSuansu.setText(tiMuBean.getNum1() + "x"+ tiMuBean.getNum2() + "=" + tiMuBean.getResult());

            TextView tvKoujue = (TextView) kjView.findViewById(R.id.tv_koujue);
            tvKoujue.setText(tiMuBean.getKoujue());

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = row * height;
            layoutParams.leftMargin = coulmn * width;

            mFrameKjContainer.addView(kjView, layoutParams);
        }

    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };

    public AntiShake mAntiShake = new AntiShake();
    private void onPageViewClick(View view) {
        // A click is dropped when mAntiShake.check returns true for the view, before any action
        // runs.
        if (mAntiShake.check(view)) {
            return;
        }

        int id = view.getId();
        // The cast requires this view to be inflated with an Activity context.
        if (id == R.id.iv_back){
            ((Activity)getContext()).finish();
        } else if (id == R.id.btn_reset){
            if (delegate != null){
                delegate.reset();
            }
        } else if (id == R.id.btn_go_lx){
            if (delegate != null){
                delegate.goLx();
            }
        }
    }

    /**
     * Host callbacks for the reset and go-practice buttons. Each is called only when a delegate
     * has been set.
     */
    public interface ICfkjBsFinishViewDelegate {

        void reset();

        void goLx();

    }

}
