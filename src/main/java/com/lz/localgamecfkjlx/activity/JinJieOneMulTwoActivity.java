/*
 * Fills LevelModeActivity's four hooks for one-digit by two-digit multiplication, passing the
 * layout and "jj_1x2" to the base constructor. initLevelView binds JinJieOneMulTwoView to the
 * level callback. getTiMu asks TiMuUtil for the next item given the last one, with the fixed
 * arguments 10 and 99. showLevel loads the item with its level number, and releaseLevelView frees
 * the view. initLevelView sets the field the others read, so it must run first.
 */
package com.lz.localgamecfkjlx.activity;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.IOnLevelStatus;
import com.lz.localgamecfkjlx.utils.TiMuUtil;
import com.lz.localgamecfkjlx.view.JinJieOneMulTwoView;

/**
 * 一位数乘两位数 ("jj_1x2"), level by level.
 */
public class JinJieOneMulTwoActivity extends LevelModeActivity {

    private JinJieOneMulTwoView mJinJieOneMulTwoView;

    public JinJieOneMulTwoActivity() {
        super(R.layout.activity_jinjie_one_mul_two, "jj_1x2");
    }

    @Override
    protected void initLevelView(IOnLevelStatus iOnLevelStatus) {
        mJinJieOneMulTwoView = findViewById(R.id.view_jinjie_one_mul_two);
        mJinJieOneMulTwoView.setiOnLevelStatus(iOnLevelStatus);
    }

    @Override
    protected TiMuBean getTiMu(TiMuBean lastTiMu) {
        return TiMuUtil.getInstance().getJinJieOneMulTwoTiMu(lastTiMu, 10, 99);
    }

    @Override
    protected void showLevel(TiMuBean tiMuBean, int level) {
        mJinJieOneMulTwoView.loadLevel(tiMuBean, level);
    }

    @Override
    protected void releaseLevelView() {
        mJinJieOneMulTwoView.release();
    }
}
