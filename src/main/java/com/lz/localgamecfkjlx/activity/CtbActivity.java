/*
 * Shows a list of practice categories that have recorded wrong answers, one row per category, each
 * with its error count and a total. `onCreate` switches the window to fullscreen, reads an
 * optional category key from the launching intent and builds the views. Every `onResume` runs 36
 * `DbService` count queries on a `ThreadPoolUtils` thread, then hops back to the UI thread to
 * rebuild the shared list, refresh the adapter and pick between the list and the empty-state view.
 * The intent key, if given, makes the list scroll once to that category's row. Clicks flow through
 * the `CustClickListener` field into `onPageViewClick`.
 */
package com.lz.localgamecfkjlx.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.adapter.CtbAdapter;
import com.lz.localgamecfkjlx.bean.CtbItemBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjlx.utils.ThreadPoolUtils;
import com.lz.localgamecfkjlx.utils.db.DbService;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class CtbActivity extends BaseActivity {

    /**
     * Category key passed in the "go_mtype" extra, possibly null. It is compared with each row's
     * mtype after a reload and reset to "" once a non-empty list has been built, so later resumes
     * do not scroll again.
     */
    private String mStringGoMtype;

    private RecyclerView mRecyclerCtb;
    /**
     * Backing list handed to the adapter at construction. It is cleared and refilled in place,
     * never replaced, and only inside the UI-thread runnable, followed by `notifyDataSetChanged`.
     */
    private List<CtbItemBean> mListCtbData;
    private CtbAdapter mAdapter;
    private ImageView mImageTopIcon;
    private TextView mTextNoCtDes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 可以设置Window的Flags.该方法必须写在setContentView之前
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_ctb);

        // `getStringExtra` returns null when the extra is absent; the later `TextUtils.isEmpty`
        // check treats null and "" alike as no scroll target.
        mStringGoMtype = this.getIntent().getStringExtra("go_mtype");

        // Runs after `setContentView`, because every `findViewById` in `initView` needs the
        // inflated layout.
        initView();
    }

    /**
     * Wires views only; the list starts empty and gets its rows in `onResume`, which the lifecycle
     * calls after `onCreate`.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        // 设置状态栏透明
        StatusBarUtils.setTranslucentStatusBar(this);
        //设置状态栏字体为黑色
        StatusBarUtils.setStatusBarFontColor(this, true);

        ImageView imageBack = (ImageView)findViewById(R.id.iv_back);
        // `mClickListener` is a field initializer, so it already exists when `initView` runs from
        // `onCreate`.
        imageBack.setOnClickListener(mClickListener);

        mImageTopIcon = (ImageView)findViewById(R.id.iv_top_icon);

        mRecyclerCtb = (RecyclerView) findViewById(R.id.recycler_ctb);
        mRecyclerCtb.setLayoutManager(new LinearLayoutManager(this));
        mListCtbData = new ArrayList<>();
        // The adapter receives the same list instance that `onResume` later refills, which is why
        // the list is mutated rather than reassigned.
        mAdapter = new CtbAdapter(CtbActivity.this, R.layout.item_ctb, mListCtbData);
        mRecyclerCtb.setAdapter(mAdapter);
        mRecyclerCtb.setVisibility(View.VISIBLE);

        // 无错题视图
        mTextNoCtDes = (TextView) findViewById(R.id.tv_no_ct_des);
        // Kept hidden until a reload finds that no category has errors.
        mTextNoCtDes.setVisibility(View.GONE);

        // 列表上下拉加效果
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerCtb, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        ScreenUtils.fitFullScreen(findViewById(R.id.fl_fit_screen_area));
    }

    @Override
    protected void onResume() {
        // Reloads on each return to the foreground, so the counts pick up database changes made
        // while this screen was in the background.
        super.onResume();

        // A local that is never reassigned, so the anonymous `Runnable` below can capture it; it
        // holds the same key as the literal used for that row further down.
        String mtype = "kjlx";

        // 在后台线程查询数据库
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Error count per category key. There are 18 queries here, all made on the pool
                // thread so database work stays off the UI thread. Each key string must match the
                // one given to `setMtype` for its row below, and the values callers pass as
                // "go_mtype".
                int kjlxCnt = DbService.getInstance(CtbActivity.this).queryCtbCnt(mtype);
                int cflxCnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("cflx");
                int fjlxCnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("fjlx");
                int cfzcCnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("cfzc");
                int bncjcj_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("bncjcj");
                int cfdyy_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("cfdyy");

                int jinjie_chufalx_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("jj_chuflx");
                int jinjie_bnChuJiaChuJian_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("jj_bn_chujiachujian");
                int gaojie_chu_ys_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("gj_chu_ys");
                int jinjie_chufafjlx_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("jj_chuffjlx");
                int jinjie_bnLianChu_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("jj_bn_lianchu");
                int jinjie_chufahhzc_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("jj_chufhhzc");
                int jinjie_one_mul_two_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("jj_1x2");
                int gaojie_11_x_any_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("gj_11_x_any");
                int gaojie_3w_c_2w_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("gj_3w_c_2w");
                int gaojie_one_mul_three_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("gj_1w_x_3w");
                int gaojie_m5_x_n5_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("gj_m5_x_n5");
                int gaojie_hhzc_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("gj_hhzc");

                // 按不同分类汇总数量
                final int kjlxTotalCnt = DbService.getInstance(CtbActivity.this).queryTotalCnt(mtype);
                final int cflxTotalCnt = DbService.getInstance(CtbActivity.this).queryTotalCnt("cflx");
                final int fjlxTotalCnt = DbService.getInstance(CtbActivity.this).queryTotalCnt("fjlx");
                final int cfzcTotalCnt = DbService.getInstance(CtbActivity.this).queryTotalCnt("cfzc");
                final int bncjcjTotalCnt = DbService.getInstance(CtbActivity.this).queryTotalCnt("bncjcj");
                final int cfdyyTotalCnt = DbService.getInstance(CtbActivity.this).queryTotalCnt("cfdyy");

                final int jinJieTotalCnt_chufalx = DbService.getInstance(CtbActivity.this).queryTotalCnt("jj_chuflx");
                final int jinJieTotalCnt_bnChuJiaChuJian = DbService.getInstance(CtbActivity.this).queryTotalCnt("jj_bn_chujiachujian");
                final int gaoJieTotalCnt_chu_ys = DbService.getInstance(CtbActivity.this).queryTotalCnt("gj_chu_ys");
                final int jinJieTotalCnt_chufafjlx = DbService.getInstance(CtbActivity.this).queryTotalCnt("jj_chuffjlx");
                final int jinJieTotalCnt_bnLianChu = DbService.getInstance(CtbActivity.this).queryTotalCnt("jj_bn_lianchu");
                final int jinJieTotalCnt_chufahhzc = DbService.getInstance(CtbActivity.this).queryTotalCnt("jj_chufhhzc");
                final int jinJieTotalCnt_one_mul_two = DbService.getInstance(CtbActivity.this).queryTotalCnt("jj_1x2");
                final int gaoJieTotalCnt_11_x_any = DbService.getInstance(CtbActivity.this).queryTotalCnt("gj_11_x_any");
                final int gaoJieTotalCnt_3w_c_2w = DbService.getInstance(CtbActivity.this).queryTotalCnt("gj_3w_c_2w");
                final int gaoJieTotalCnt_one_mul_three = DbService.getInstance(CtbActivity.this).queryTotalCnt("gj_1w_x_3w");
                final int gaoJieTotalCnt_m5_x_n5 = DbService.getInstance(CtbActivity.this).queryTotalCnt("gj_m5_x_n5");
                final int gaoJieTotalCnt_hhzc = DbService.getInstance(CtbActivity.this).queryTotalCnt("gj_hhzc");

                // 注：须在UI线程执行
                CtbActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first keeps repeated `onResume` calls from stacking duplicate
                        // rows.
                        mListCtbData.clear();

                        // 口诀练习
                        if (kjlxCnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("kjlx");
                            ctbItemBean.setMtype_name("口诀练习");
                            ctbItemBean.setErrorCnt(kjlxCnt);
                            // The displayed total is never below the error count. Example: kjlxCnt
                            // = 5 and kjlxTotalCnt = 3 give a total of max(3, 5) = 5, so the row
                            // reads 5 of 5 rather than 5 of 3.
                            ctbItemBean.setTotalCnt(Math.max(kjlxTotalCnt, kjlxCnt));

                            // Only categories with at least one error get a row, so a go_mtype
                            // naming an error-free category finds no match and nothing scrolls.
                            mListCtbData.add(ctbItemBean);
                        }

                        // 乘法练习
                        if (cflxCnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("cflx");
                            ctbItemBean.setMtype_name("乘法练习");
                            ctbItemBean.setErrorCnt(cflxCnt);
                            ctbItemBean.setTotalCnt(Math.max(cflxTotalCnt, cflxCnt));

                            mListCtbData.add(ctbItemBean);
                        }

                        // Row order is fixed by the order of these blocks, not by query order.
                        // bncjcj and cfdyy are added before fjlx and cfzc even though they were
                        // queried after them.
                        if (bncjcj_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("bncjcj");
                            ctbItemBean.setMtype_name("表内乘加乘减");
                            ctbItemBean.setErrorCnt(bncjcj_cnt);
                            ctbItemBean.setTotalCnt(Math.max(bncjcjTotalCnt, bncjcj_cnt));

                            mListCtbData.add(ctbItemBean);
                        }

                        if (cfdyy_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("cfdyy");
                            ctbItemBean.setMtype_name("乘法的意义");
                            ctbItemBean.setErrorCnt(cfdyy_cnt);
                            ctbItemBean.setTotalCnt(Math.max(cfdyyTotalCnt, cfdyy_cnt));

                            mListCtbData.add(ctbItemBean);
                        }

                        // 分解练习
                        if (fjlxCnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("fjlx");
                            ctbItemBean.setMtype_name("分解练习");
                            ctbItemBean.setErrorCnt(fjlxCnt);
                            ctbItemBean.setTotalCnt(Math.max(fjlxTotalCnt, fjlxCnt));

                            mListCtbData.add(ctbItemBean);
                        }

                        // 乘法自测
                        if (cfzcCnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("cfzc");
                            ctbItemBean.setMtype_name("乘法自测");
                            ctbItemBean.setErrorCnt(cfzcCnt);
                            ctbItemBean.setTotalCnt(Math.max(cfzcTotalCnt, cfzcCnt));

                            mListCtbData.add(ctbItemBean);
                        }

                        // From here on come the jj_ and gj_ keys. Each block follows the same
                        // pattern: skip on zero errors, otherwise add one row whose total is
                        // clamped up to the error count.
                        if (jinjie_chufalx_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("jj_chuflx");
                            ctbItemBean.setMtype_name("表内除法练习");
                            ctbItemBean.setErrorCnt(jinjie_chufalx_cnt);
                            ctbItemBean.setTotalCnt(Math.max(jinJieTotalCnt_chufalx, jinjie_chufalx_cnt));

                            mListCtbData.add(ctbItemBean);
                        }

                        if (jinjie_bnChuJiaChuJian_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("jj_bn_chujiachujian");
                            ctbItemBean.setMtype_name("表内除加除减");
                            ctbItemBean.setErrorCnt(jinjie_bnChuJiaChuJian_cnt);
                            ctbItemBean.setTotalCnt(Math.max(jinJieTotalCnt_bnChuJiaChuJian, jinjie_bnChuJiaChuJian_cnt));

                            mListCtbData.add(ctbItemBean);
                        }

                        if (gaojie_chu_ys_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("gj_chu_ys");
                            ctbItemBean.setMtype_name("有余数的除法");
                            ctbItemBean.setErrorCnt(gaojie_chu_ys_cnt);
                            ctbItemBean.setTotalCnt(Math.max(gaoJieTotalCnt_chu_ys, gaojie_chu_ys_cnt));

                            mListCtbData.add(ctbItemBean);
                        }

                        if (jinjie_chufafjlx_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("jj_chuffjlx");
                            ctbItemBean.setMtype_name("除法分解练习");
                            ctbItemBean.setErrorCnt(jinjie_chufafjlx_cnt);
                            ctbItemBean.setTotalCnt(Math.max(jinJieTotalCnt_chufafjlx, jinjie_chufafjlx_cnt));

                            mListCtbData.add(ctbItemBean);
                        }

                        if (jinjie_bnLianChu_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("jj_bn_lianchu");
                            ctbItemBean.setMtype_name("表内连除");
                            ctbItemBean.setErrorCnt(jinjie_bnLianChu_cnt);
                            ctbItemBean.setTotalCnt(Math.max(jinJieTotalCnt_bnLianChu, jinjie_bnLianChu_cnt));

                            mListCtbData.add(ctbItemBean);
                        }

                        if (jinjie_chufahhzc_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("jj_chufhhzc");
                            ctbItemBean.setMtype_name("进阶混合自测");
                            ctbItemBean.setErrorCnt(jinjie_chufahhzc_cnt);
                            ctbItemBean.setTotalCnt(Math.max(jinJieTotalCnt_chufahhzc, jinjie_chufahhzc_cnt));

                            mListCtbData.add(ctbItemBean);
                        }

                        if (jinjie_one_mul_two_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("jj_1x2");
                            ctbItemBean.setMtype_name("一位数乘两位数");
                            ctbItemBean.setErrorCnt(jinjie_one_mul_two_cnt);
                            ctbItemBean.setTotalCnt(Math.max(jinJieTotalCnt_one_mul_two, jinjie_one_mul_two_cnt));

                            mListCtbData.add(ctbItemBean);
                        }

                        if (gaojie_11_x_any_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("gj_11_x_any");
                            ctbItemBean.setMtype_name("11乘任意数");
                            ctbItemBean.setErrorCnt(gaojie_11_x_any_cnt);
                            ctbItemBean.setTotalCnt(Math.max(gaoJieTotalCnt_11_x_any, gaojie_11_x_any_cnt));

                            mListCtbData.add(ctbItemBean);
                        }

                        if (gaojie_3w_c_2w_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("gj_3w_c_2w");
                            ctbItemBean.setMtype_name("三位数除两位数");
                            ctbItemBean.setErrorCnt(gaojie_3w_c_2w_cnt);
                            ctbItemBean.setTotalCnt(Math.max(gaoJieTotalCnt_3w_c_2w, gaojie_3w_c_2w_cnt));

                            mListCtbData.add(ctbItemBean);
                        }

                        if (gaojie_one_mul_three_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("gj_1w_x_3w");
                            ctbItemBean.setMtype_name("一位数乘三位数");
                            ctbItemBean.setErrorCnt(gaojie_one_mul_three_cnt);
                            ctbItemBean.setTotalCnt(Math.max(gaoJieTotalCnt_one_mul_three, gaojie_one_mul_three_cnt));

                            mListCtbData.add(ctbItemBean);
                        }

                        if (gaojie_m5_x_n5_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("gj_m5_x_n5");
                            ctbItemBean.setMtype_name("几十五的乘法");
                            ctbItemBean.setErrorCnt(gaojie_m5_x_n5_cnt);
                            ctbItemBean.setTotalCnt(Math.max(gaoJieTotalCnt_m5_x_n5, gaojie_m5_x_n5_cnt));

                            mListCtbData.add(ctbItemBean);
                        }

                        if (gaojie_hhzc_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("gj_hhzc");
                            ctbItemBean.setMtype_name("高阶混合自测");
                            ctbItemBean.setErrorCnt(gaojie_hhzc_cnt);
                            ctbItemBean.setTotalCnt(Math.max(gaoJieTotalCnt_hhzc, gaojie_hhzc_cnt));

                            mListCtbData.add(ctbItemBean);
                        }

                        // One full refresh after the whole list is rebuilt, since rows may have
                        // been removed, added or reordered relative to the previous load.
                        mAdapter.notifyDataSetChanged();

                        // The top icon swaps between two mipmaps depending on whether any category
                        // has errors.
                        if (mListCtbData.size() > 0) {
                            mTextNoCtDes.setVisibility(View.GONE);
                            mImageTopIcon.setImageResource(R.mipmap.wrongbook_img_top);

                            // 存在跳转到的列表项类型
                            if (!TextUtils.isEmpty(mStringGoMtype)) {
                                // Linear search for the first row whose mtype equals the requested
                                // key. Each key is added at most once per reload, so at most one
                                // row can match.
                                for (int i=0; i<mListCtbData.size(); i++) {
                                    CtbItemBean ctbItemBean = mListCtbData.get(i);

                                    if (mStringGoMtype.equals(ctbItemBean.getMtype())) {
                                        // Scrolls to the matched adapter position. With rows kjlx,
                                        // cflx, cfzc and a target of "cfzc", i = 2.
                                        mRecyclerCtb.scrollToPosition(i);
                                        break;
                                    }
                                }

                                // Consumed here only, inside the non-empty branch. If the list is
                                // empty, the request survives until a later resume that finds
                                // rows.
                                mStringGoMtype = "";
                            }
                        } else {
                            // No category has any error, so the list area shows the empty-state
                            // text and the alternate icon.
                            mTextNoCtDes.setVisibility(View.VISIBLE);
                            mImageTopIcon.setImageResource(R.mipmap.wrongbook_img_topok);
                        }
                    }
                });
            }
        });
    }

    /**
     * 页面控件点击的统一处理
     * @param v
     */
    private void onPageViewClick(View v) {
        // 不能多次点击
        if (mAntiShake.check(v)) {
            // `mAntiShake` is inherited. When its check flags this click, the handler returns
            // before `finish()` can run.
            return;
        }

        // Only the back button is wired to this listener; any other id falls through the switch
        // and does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 自定义的点击监听
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            // Delegates so the anti-shake check and the id switch live in one method.
            onPageViewClick(view);
        }
    };

}
