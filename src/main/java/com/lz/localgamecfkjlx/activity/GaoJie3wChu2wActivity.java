/*
 * Fills LevelModeActivity's four hooks for three-digit by two-digit division, passing the layout
 * and "gj_3w_c_2w" to the base constructor. initLevelView binds GaoJie3wChu2wView to the level
 * callback. getTiMu asks TiMuUtil for the next item based on the last one, showLevel loads it with
 * its level number, and releaseLevelView frees the view. initLevelView sets the field the other
 * hooks use, so it has to run first.
 */
package com.lz.localgamecfkjlx.activity;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.IOnLevelStatus;
import com.lz.localgamecfkjlx.utils.TiMuUtil;
import com.lz.localgamecfkjlx.view.GaoJie3wChu2wView;

/**
 * 三位数除两位数 ("gj_3w_c_2w"), level by level.
 */
public class GaoJie3wChu2wActivity extends LevelModeActivity {

    private GaoJie3wChu2wView mGaoJie3wChu2wView;

    public GaoJie3wChu2wActivity() {
        super(R.layout.activity_gaojie_3w_chu_2w, "gj_3w_c_2w");
    }

    @Override
    protected void initLevelView(IOnLevelStatus iOnLevelStatus) {
        mGaoJie3wChu2wView = findViewById(R.id.view_gaojie_3w_chu_2w);
        mGaoJie3wChu2wView.setiOnLevelStatus(iOnLevelStatus);
    }

    @Override
    protected TiMuBean getTiMu(TiMuBean lastTiMu) {
        return TiMuUtil.getInstance().getGaoJie3wChu2wTiMu(lastTiMu);
    }

    @Override
    protected void showLevel(TiMuBean tiMuBean, int level) {
        mGaoJie3wChu2wView.loadLevel(tiMuBean, level);
    }

    @Override
    protected void releaseLevelView() {
        mGaoJie3wChu2wView.release();
    }
}
