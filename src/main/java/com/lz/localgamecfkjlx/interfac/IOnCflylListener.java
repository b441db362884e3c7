/*
 * Four callbacks; only onRight carries data, the count of finished groups.
 */
package com.lz.localgamecfkjlx.interfac;

/**
 * 乘法连一连 board events.
 */
public interface IOnCflylListener {
    void onError();

    void onRight(int finishedGroups);

    void onPassLevel();

    void onNextLevelClick();
}
