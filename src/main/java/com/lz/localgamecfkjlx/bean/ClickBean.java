package com.lz.localgamecfkjlx.bean;

/**
 * 点击事件: a method name for ClickUtil and its JSON config (e.g. {"url":"..."}).
 */
public class ClickBean {

    private String method;
    private String config;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
