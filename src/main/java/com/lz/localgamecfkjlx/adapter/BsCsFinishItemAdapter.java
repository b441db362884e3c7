/*
 * RecyclerView adapter that binds one TiMuBean per row of a test result: the multiplication with
 * its answer, the koujue, the picked option and a right or wrong mark. Rows use the layout id
 * given to the constructor.
 */
package com.lz.localgamecfkjlx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Test result rows: the question, the child's pick and whether it was right.
 */
public class BsCsFinishItemAdapter extends RecyclerView.Adapter<ViewHolder> {
    private Context mContext;
    private int mLayoutId;
    private List<TiMuBean> mDatas;

    public BsCsFinishItemAdapter(Context context, int layoutId, List<TiMuBean> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mContext, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list is held by reference, so a change to it shows only after the caller notifies
        // the adapter.
        TiMuBean tiMuBean = mDatas.get(position);
        TextView tvSuansu = holder.getView(R.id.tv_suansu);
        TextView tvKoujue = holder.getView(R.id.tv_koujue);
        TextView tvPick = holder.getView(R.id.tv_pick);
        TextView tvRight = holder.getView(R.id.tv_right);
        // For example, num1 3, num2 4 and result 12 show as "3x4=12".
        tvSuansu.setText(tiMuBean.getNum1() + "x" + tiMuBean.getNum2() + "=" + tiMuBean.getResult());
        tvKoujue.setText(tiMuBean.getKoujue());
        tvPick.setText("你的答案：" + tiMuBean.getClickOptionNum());
        // The mark comes from the stored right flag, not from comparing the pick with the result.
        if (tiMuBean.isRight()) {
            tvRight.setText("对");
            tvRight.setTextColor(Color.parseColor("#73aa35"));
        } else {
            tvRight.setText("错");
            tvRight.setTextColor(Color.parseColor("#ff6c44"));
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }
}
