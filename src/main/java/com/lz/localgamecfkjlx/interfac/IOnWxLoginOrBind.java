package com.lz.localgamecfkjlx.interfac;

import com.lz.localgamecfkjlx.bean.UserAccountBean;

/**
 * Told of a finished WeChat login, after the login has been saved.
 */
public interface IOnWxLoginOrBind {
    void onBindOrLoginResult(UserAccountBean userAccountBean);
}
