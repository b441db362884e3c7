/*
 * Read-only result: only getters, no setters.
 */
package com.lz.localgamecfkjlx.bean;

/**
 * 用户信息 (UserInfo.ashx, action getUserInfo).
 */
public class UserInfoBean {

    /**
     * The response status as an int.
     */
    private int status;
    private String headurl;
    private String nickname;

    public int getStatus() {
        return status;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getNickname() {
        return nickname;
    }
}
