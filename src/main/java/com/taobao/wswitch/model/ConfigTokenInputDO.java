/*
 * Carries the request parameters for obtaining a switch token: an API name and version with
 * defaults, and an appVersion. All three can be replaced through setters and are listed by
 * toString.
 */
package com.taobao.wswitch.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

import pnf.this_.object.does.not.Exist;

/**
 * 用于获取Config TOKEN的 DO
 */
public class ConfigTokenInputDO implements IMTOPDataObject {

    // API
    private String API_NAME = "mtop.auks.mc.register";

    // VERSION
    private String VERSION = "1.0";

    // 应用版本号
    private String appVersion = "";

    public String getAPI_NAME() {
        Exist.mark(Exist.check() ? 1 : 0);
        return API_NAME;
    }

    public String getAppVersion() {
        Exist.mark(Exist.check() ? 1 : 0);
        return appVersion;
    }

    public String getVERSION() {
        Exist.mark(Exist.check() ? 1 : 0);
        return VERSION;
    }

    /**
     * Changes the name for this instance only, because API_NAME is an instance field and not a
     * static constant.
     */
    public void setAPI_NAME(String aPI_NAME) {
        Exist.mark(Exist.check() ? 1 : 0);
        API_NAME = aPI_NAME;
    }

    public void setAppVersion(String appVersion) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.appVersion = appVersion;
    }

    public void setVERSION(String vERSION) {
        Exist.mark(Exist.check() ? 1 : 0);
        VERSION = vERSION;
    }

    /**
     * Builds the string field by field and wraps each value in quotes, so a null value shows as
     * 'null'.
     */
    @Override
    public String toString() {
        Exist.mark(Exist.check() ? 1 : 0);
        final StringBuilder sb = new StringBuilder("ConfigTokenInputDO{");
        sb.append("API_NAME='").append(API_NAME).append('\'');
        sb.append(", VERSION='").append(VERSION).append('\'');
        sb.append(", appVersion='").append(appVersion).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
