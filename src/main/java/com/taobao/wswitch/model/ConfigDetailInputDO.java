/*
 * Carries the request parameters for fetching switch group details: an API name and version with
 * defaults, the group names, the user's atoken, a receipt and an appVersion. The constructor fills
 * only groups and atoken, so receipt and appVersion stay null until their setters are called.
 * Unlike ConfigReceiptInputDO, the API name and version here can be replaced through setters.
 */
package com.taobao.wswitch.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

import pnf.this_.object.does.not.Exist;

/**
 * 用于获取Config的详细信息的请求参数
 */
public class ConfigDetailInputDO implements IMTOPDataObject {

    // API
    private String API_NAME = "mtop.auks.mc.synconfig";

    /**
     * Defaults to 1.0 but can be replaced through setVERSION.
     */
    private String VERSION = "1.0";
    // 开关分组名称
    private String groups;
    // 用户在服务端认证的atoken
    private String atoken;

    // 回执凭证携带
    private String receipt;

    /**
     * Has no initial value, so it stays null unless setAppVersion is called.
     */
    private String appVersion;

    /**
     * Stores groups and atoken as given without any check, so null or blank values pass straight
     * into the request object.
     */
    public ConfigDetailInputDO(String groups, String atoken) {
        super();
        this.groups = groups;
        this.atoken = atoken;
    }

    public String getAPI_NAME() {
        Exist.mark(Exist.check() ? 1 : 0);
        return API_NAME;
    }

    public String getAppVersion() {
        Exist.mark(Exist.check() ? 1 : 0);
        return appVersion;
    }

    public String getAtoken() {
        Exist.mark(Exist.check() ? 1 : 0);
        return atoken;
    }

    public String getGroups() {
        Exist.mark(Exist.check() ? 1 : 0);
        return groups;
    }

    public String getReceipt() {
        Exist.mark(Exist.check() ? 1 : 0);
        return receipt;
    }

    public String getVERSION() {
        Exist.mark(Exist.check() ? 1 : 0);
        return VERSION;
    }

    public void setAPI_NAME(String aPI_NAME) {
        Exist.mark(Exist.check() ? 1 : 0);
        API_NAME = aPI_NAME;
    }

    public void setAppVersion(String appVersion) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.appVersion = appVersion;
    }

    public void setAtoken(String atoken) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.atoken = atoken;
    }

    public void setGroups(String groups) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.groups = groups;
    }

    public void setReceipt(String receipt) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.receipt = receipt;
    }

    public void setVERSION(String vERSION) {
        Exist.mark(Exist.check() ? 1 : 0);
        VERSION = vERSION;
    }

    /**
     * Lists all six fields, atoken included, so logging this string also writes out the token.
     */
    @Override
    public String toString() {
        Exist.mark(Exist.check() ? 1 : 0);
        final StringBuilder sb = new StringBuilder("ConfigDetailInputDO{");
        sb.append("API_NAME='").append(API_NAME).append('\'');
        sb.append(", VERSION='").append(VERSION).append('\'');
        sb.append(", groups='").append(groups).append('\'');
        sb.append(", atoken='").append(atoken).append('\'');
        sb.append(", receipt='").append(receipt).append('\'');
        sb.append(", appVersion='").append(appVersion).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
