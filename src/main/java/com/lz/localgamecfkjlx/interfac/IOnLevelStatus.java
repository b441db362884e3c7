package com.lz.localgamecfkjlx.interfac;

import com.lz.localgamecfkjlx.bean.TiMuBean;

/**
 * An answer view's result for the question it was loaded with.
 */
public interface IOnLevelStatus {
    void onLevelSuccess(TiMuBean tiMuBean);

    void onLevelFailed(TiMuBean tiMuBean);
}
