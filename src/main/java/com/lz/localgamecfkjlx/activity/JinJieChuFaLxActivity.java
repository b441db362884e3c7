/*
 * Fills LevelModeActivity's four hooks for in-table division practice, passing the layout and
 * "jj_chuflx" to the base constructor. initLevelView binds JinJieChuFaLxView to the level
 * callback. getTiMu asks TiMuUtil for the next item given the last one, showLevel loads it with
 * its level number, and releaseLevelView frees the view. initLevelView sets the field the other
 * three hooks read, so it must run before them.
 */
package com.lz.localgamecfkjlx.activity;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.IOnLevelStatus;
import com.lz.localgamecfkjlx.utils.TiMuUtil;
import com.lz.localgamecfkjlx.view.JinJieChuFaLxView;

/**
 * 表内除法练习 ("jj_chuflx"), level by level.
 */
public class JinJieChuFaLxActivity extends LevelModeActivity {

    private JinJieChuFaLxView mJinJieChuFaLxView;

    public JinJieChuFaLxActivity() {
        super(R.layout.activity_jinjie_chufalx, "jj_chuflx");
    }

    @Override
    protected void initLevelView(IOnLevelStatus iOnLevelStatus) {
        mJinJieChuFaLxView = findViewById(R.id.view_jinjie_chufalx);
        mJinJieChuFaLxView.setiOnLevelStatus(iOnLevelStatus);
    }

    @Override
    protected TiMuBean getTiMu(TiMuBean lastTiMu) {
        return TiMuUtil.getInstance().getJinJieChuFaLxTiMu(lastTiMu);
    }

    @Override
    protected void showLevel(TiMuBean tiMuBean, int level) {
        mJinJieChuFaLxView.loadLevel(tiMuBean, level);
    }

    @Override
    protected void releaseLevelView() {
        mJinJieChuFaLxView.release();
    }
}
