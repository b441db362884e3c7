/*
 * Lets the user pick the current recitation group. Two mode buttons switch a list between groups
 * 1-4 and groups 5-8, and each row shows the group's range and recited count over its size.
 * Tapping a row stores it through BsUtil.changeCurrentGroupId and closes the screen. The list
 * opens on the mode that holds the current group. Mode buttons and rows are highlighted through
 * setSelected, and every click goes through one listener that drops taps the anti-shake check
 * rejects.
 */
package com.lz.localgamecfkjlx.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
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
 * 背诵计划设置: 竖背 lists groups 1-4, 横背 groups 5-8; tapping a group makes it the current one.
 */
public class KjbsSettingActivity extends BaseActivity {
    private TextView mTextModeSb;
    private TextView mTextModeHb;
    private LinearLayout mLayoutGroups;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_kjbs_setting);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        mTextModeSb = findViewById(R.id.tv_mode_sb);
        mTextModeHb = findViewById(R.id.tv_mode_hb);
        mTextModeSb.setOnClickListener(mClickListener);
        mTextModeHb.setOnClickListener(mClickListener);
        mLayoutGroups = findViewById(R.id.ll_groups);
        // A current group of 1-4 opens 竖背 and anything above 4 opens 横背; for example, group 6
        // passes 5.
        showMode(BsUtil.getCurrentGroupId(this) <= 4 ? 1 : 5);
        ScreenUtils.fitFullScreen(findViewById(R.id.ll_fit_screen_area));
    }

    /**
     * Lists the four groups from firstGroupId; the current group is shown selected.
     */
    private void showMode(int firstGroupId) {
        setSelected(mTextModeSb, firstGroupId == 1);
        setSelected(mTextModeHb, firstGroupId == 5);
        // Rows are rebuilt on each mode switch, so the previous four are removed first.
        mLayoutGroups.removeAllViews();
        int currentGroupId = BsUtil.getCurrentGroupId(this);
        // Four rows start at firstGroupId: 1 gives groups 1-4 and 5 gives groups 5-8.
        for (int groupId = firstGroupId; groupId < firstGroupId + 4; groupId++) {
            TextView tvGroup = new TextView(this);
            tvGroup.setGravity(Gravity.CENTER);
            tvGroup.setTextSize(17);
            tvGroup.setText("第" + groupId + "组  " + BsUtil.getGroupArea(groupId) + "  已背 "
                    + BsUtil.getMaxGroupBsIndex(this, groupId) + "/" + TiMuUtil.getInstance().getBsGroupById(groupId).size());
            // The tag holds the group id. onPageViewClick tells group rows from the buttons by
            // this Integer tag.
            tvGroup.setTag(groupId);
            setSelected(tvGroup, groupId == currentGroupId);
            tvGroup.setOnClickListener(mClickListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dp2px(this, 42));
            params.topMargin = ScreenUtils.dp2px(this, 8);
            mLayoutGroups.addView(tvGroup, params);
        }
    }

    /**
     * Selected views get the green button background with white text; the others get the panel
     * background with dark grey text.
     */
    private void setSelected(TextView textView, boolean selected) {
        textView.setBackgroundResource(selected ? R.drawable.bs_bg_btn_green : R.drawable.bs_bg_panel);
        textView.setTextColor(selected ? Color.WHITE : Color.parseColor("#3b3b3b"));
    }

    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_mode_sb) {
            showMode(1);
        } else if (id == R.id.tv_mode_hb) {
            showMode(5);
        } else if (v.getTag() instanceof Integer) {
            // Saving and closing happen in one tap, so the list here is not redrawn with the new
            // selection.
            BsUtil.changeCurrentGroupId(this, (Integer) v.getTag());
            finish();
        }
    }
}
