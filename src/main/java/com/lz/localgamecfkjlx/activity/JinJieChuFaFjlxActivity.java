/*
 * Fills LevelModeActivity's four hooks for division decomposition practice, passing the layout and
 * "jj_chuffjlx" to the base constructor. initLevelView binds JinJieChuFaFjView to the level
 * callback. getTiMu asks TiMuUtil for the next item given the last one, showLevel loads it with
 * its level number, and releaseLevelView frees the view. initLevelView sets the field the other
 * hooks read, so it must run before them.
 */
package com.lz.localgamecfkjlx.activity;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.IOnLevelStatus;
import com.lz.localgamecfkjlx.utils.TiMuUtil;
import com.lz.localgamecfkjlx.view.JinJieChuFaFjView;

/**
 * 除法分解练习 ("jj_chuffjlx"), level by level.
 */
public class JinJieChuFaFjlxActivity extends LevelModeActivity {

    private JinJieChuFaFjView mJinJieChuFaFjView;

    public JinJieChuFaFjlxActivity() {
        super(R.layout.activity_jinjie_chufafjlx, "jj_chuffjlx");
    }

    @Override
    protected void initLevelView(IOnLevelStatus iOnLevelStatus) {
        mJinJieChuFaFjView = findViewById(R.id.view_jinjie_chufafjlx);
        mJinJieChuFaFjView.setiOnLevelStatus(iOnLevelStatus);
    }

    @Override
    protected TiMuBean getTiMu(TiMuBean lastTiMu) {
        return TiMuUtil.getInstance().getJinJieChuFaFjlxTiMu(lastTiMu);
    }

    @Override
    protected void showLevel(TiMuBean tiMuBean, int level) {
        mJinJieChuFaFjView.loadLevel(tiMuBean, level);
    }

    @Override
    protected void releaseLevelView() {
        mJinJieChuFaFjView.release();
    }
}
