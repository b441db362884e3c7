/*
 * Builds a read-only report of the recitation plan. The first line names the current group with
 * its mode and step. Below it, groups 1 to 8 each get a 30dp row showing the range from BsUtil and
 * the recited count over the group's size from TiMuUtil. Groups 1-4 are labelled 竖背 and 5-8 横背,
 * and the current group's row is drawn in green.
 */
package com.lz.localgamecfkjlx.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.utils.BsUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjlx.utils.TiMuUtil;

/**
 * 背诵成绩: the current group's step, and each group's range and recited count.
 */
public class BsResultActivity extends BaseActivity {
    /**
     * Step names are indexed by status minus one, so the status from BsUtil must be 1 to 5. For
     * example, status 3 reads 已背完，待练习 and status 5 reads 已测试.
     */
    private static final String[] STATUS_NAMES = {"未开始", "背诵中", "已背完，待练习", "已练习，待测试", "已测试"};

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            if (mAntiShake.check(v)) {
                return;
            }
            if (v.getId() == R.id.iv_back) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bs_result);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        int currentGroupId = BsUtil.getCurrentGroupId(this);
        int status = BsUtil.getCurrentGroupStatus(this);
        TextView tvCurrent = findViewById(R.id.tv_current);
        tvCurrent.setText("当前：第" + currentGroupId + "组（" + (currentGroupId <= 4 ? "竖背" : "横背") + "） "
                + STATUS_NAMES[status - 1]);

        LinearLayout llGroups = findViewById(R.id.ll_groups);
        // The eight groups are fixed here, and the rows are built fresh on each create. The counts
        // therefore show BsUtil's stored progress at the moment the screen opens.
        for (int groupId = 1; groupId <= 8; groupId++) {
            // total is the group's item count from TiMuUtil. recited is BsUtil's stored max index
            // for the group, and the row shows them as "recited/total", e.g. 已背 3/9.
            int total = TiMuUtil.getInstance().getBsGroupById(groupId).size();
            int recited = BsUtil.getMaxGroupBsIndex(this, groupId);
            TextView tvGroup = new TextView(this);
            tvGroup.setTextSize(15);
            tvGroup.setTextColor(groupId == currentGroupId ? Color.parseColor("#0c7318") : Color.parseColor("#3b3b3b"));
            tvGroup.setText("第" + groupId + "组  " + (groupId <= 4 ? "竖背" : "横背") + "  "
                    + BsUtil.getGroupArea(groupId) + "    已背 " + recited + "/" + total);
            llGroups.addView(tvGroup, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dp2px(this, 30)));
        }
        ScreenUtils.fitFullScreen(findViewById(R.id.ll_fit_screen_area));
    }
}
