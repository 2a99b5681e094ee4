/*
 * Request data object for an mtopsdk call that asks for the latest app info. It carries a fixed
 * API name, version "1.0", two flags that start false, and loginId, deviceId and terminalType
 * parameters that stay null until their setters fill them.
 */
package com.taobao.daldafen.module.im.domain;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAlibabaIntlCommonFindLatestAppInfoRequest implements IMTOPDataObject {

    /**
     * Although named like constants, these four are mutable instance fields with setters, so each
     * request instance can change its API name, version and flags independently.
     */
    private String API_NAME = "mtop.alibaba.intl.common.findLatestAppInfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String loginId = null;
    private String deviceId = null;
    private String terminalType = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }
}
