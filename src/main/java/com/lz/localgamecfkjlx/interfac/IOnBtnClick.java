package com.lz.localgamecfkjlx.interfac;

/**
 * A float's button: the first argument is the button code, more may follow.
 */
public interface IOnBtnClick {
    void onClick(Object... objects);
}
