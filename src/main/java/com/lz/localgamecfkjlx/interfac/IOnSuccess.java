/*
 * Single no-argument callback interface; the caller decides when it fires.
 */
package com.lz.localgamecfkjlx.interfac;

public interface IOnSuccess {
    void onSuccess();
}
