/*
 * Fills LevelModeActivity's four hooks for division with remainder, passing the layout and
 * "gj_chu_ys" to the base constructor. initLevelView binds GaoJieChuYsView to the level callback.
 * getTiMu asks TiMuUtil for the next item given the last one, showLevel loads it with its level
 * number, and releaseLevelView frees the view. initLevelView sets the field the other three hooks
 * read, so it has to run before them.
 */
package com.lz.localgamecfkjlx.activity;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.IOnLevelStatus;
import com.lz.localgamecfkjlx.utils.TiMuUtil;
import com.lz.localgamecfkjlx.view.GaoJieChuYsView;

/**
 * 有余数的除法 ("gj_chu_ys"), level by level.
 */
public class GaoJieChuYsActivity extends LevelModeActivity {

    private GaoJieChuYsView mGaoJieChuYsView;

    public GaoJieChuYsActivity() {
        super(R.layout.activity_gaojie_chu_ys, "gj_chu_ys");
    }

    @Override
    protected void initLevelView(IOnLevelStatus iOnLevelStatus) {
        mGaoJieChuYsView = findViewById(R.id.view_gaojie_chu_ys);
        mGaoJieChuYsView.setiOnLevelStatus(iOnLevelStatus);
    }

    @Override
    protected TiMuBean getTiMu(TiMuBean lastTiMu) {
        return TiMuUtil.getInstance().getGaoJieChuYsTiMu(lastTiMu);
    }

    @Override
    protected void showLevel(TiMuBean tiMuBean, int level) {
        mGaoJieChuYsView.loadLevel(tiMuBean, level);
    }

    @Override
    protected void releaseLevelView() {
        mGaoJieChuYsView.release();
    }
}
