/*
 * Three no-argument callbacks; the implementer decides what each event triggers.
 */
package com.lz.localgamecfkjlx.interfac;

/**
 * 24点 board events.
 */
public interface IOn24DianListener {
    void onNextLevel();

    void onSuccess();

    void onError();
}
