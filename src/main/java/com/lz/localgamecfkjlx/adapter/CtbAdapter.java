/*
 * RecyclerView adapter for the wrong-question book: each row binds a CtbItemBean's name and
 * counts, and a tap opens CtExciseActivity with that row's mtype as the "mtype" extra. Taps on
 * rows with no wrong questions do nothing.
 */
package com.lz.localgamecfkjlx.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.activity.CtExciseActivity;
import com.lz.localgamecfkjlx.bean.CtbItemBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 错题本列表: one row per category (name, wrong count / total); a row with wrong questions opens
 * CtExciseActivity for its mtype.
 */
public class CtbAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Context mContext;
    private int mLayoutId;
    private List<CtbItemBean> mListDatas;

    public CtbAdapter(Context context, int layoutId, List<CtbItemBean> datas) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mListDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mContext, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final, so the click listener set below captures this row's item.
        final CtbItemBean ctbItemBean = mListDatas.get(position);

        TextView tvMtypeName = holder.getView(R.id.tv_mtype_name);
        tvMtypeName.setText(ctbItemBean.getMtype_name());

        TextView tvCtCnt = holder.getView(R.id.tv_ct_cnt);
        // For example, errorCnt 3 and totalCnt 10 show as "3/10".
        tvCtCnt.setText(ctbItemBean.getErrorCnt() + "/" + ctbItemBean.getTotalCnt());

        // The listener is replaced on every bind, so a recycled row always opens its current item.
        holder.getConvertView().setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // A zero or negative wrong count blocks the tap.
                if (ctbItemBean.getErrorCnt() <= 0) {
                    return;
                }
                //去练习该分类的错题
                Intent intent = new Intent(mContext, CtExciseActivity.class);
                // CtExciseActivity receives the category key here, not the display name.
                intent.putExtra("mtype", ctbItemBean.getMtype());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mListDatas == null ? 0 : mListDatas.size();
    }
}
