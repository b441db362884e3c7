/*
 * Plugs the decomposition practice into LevelModeActivity. The constructor passes the layout and
 * "fjlx" to the base class. The four hooks find the FjlxView and give it the level callback, fetch
 * each item from TiMuUtil based on the previous one, show it with its level number, and release
 * the view.
 */
package com.lz.localgamecfkjlx.activity;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.IOnLevelStatus;
import com.lz.localgamecfkjlx.utils.TiMuUtil;
import com.lz.localgamecfkjlx.view.FjlxView;

/**
 * 分解练习 ("fjlx"), level by level.
 */
public class FjlxActivity extends LevelModeActivity {

    private FjlxView mFjlxView;

    public FjlxActivity() {
        super(R.layout.activity_fjlx, "fjlx");
    }

    @Override
    protected void initLevelView(IOnLevelStatus iOnLevelStatus) {
        mFjlxView = findViewById(R.id.view_fjlx);
        mFjlxView.setiOnLevelStatus(iOnLevelStatus);
    }

    @Override
    protected TiMuBean getTiMu(TiMuBean lastTiMu) {
        return TiMuUtil.getInstance().getFjlxTiMu(lastTiMu);
    }

    @Override
    protected void showLevel(TiMuBean tiMuBean, int level) {
        mFjlxView.loadLevel(tiMuBean, level);
    }

    @Override
    protected void releaseLevelView() {
        mFjlxView.release();
    }
}
