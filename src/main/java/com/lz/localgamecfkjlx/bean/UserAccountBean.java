package com.lz.localgamecfkjlx.bean;

/**
 * 微信登录结果 (WxLogin.ashx, action wxLogin): the account the app keeps after a login.
 */
public class UserAccountBean {

    private int status;
    private String userid;
    private String token;
    private String nickname;
    private String headurl;

    public int getStatus() {
        return status;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadurl() {
        return headurl;
    }
}
