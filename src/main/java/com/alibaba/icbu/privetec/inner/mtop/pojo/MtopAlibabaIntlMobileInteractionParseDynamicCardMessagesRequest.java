/*
 * Request data object for the mtop.alibaba.intl.mobile.interaction.parseDynamicCardMessages API,
 * built on the mtop SDK's IMTOPDataObject type. The API name, version and the two flags start with
 * fixed defaults. The three payload fields start null until a caller sets them. Each field has a
 * plain getter and setter pair, so any default can be overridden before the request is sent.
 */
package com.alibaba.icbu.privetec.inner.mtop.pojo;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAlibabaIntlMobileInteractionParseDynamicCardMessagesRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.intl.mobile.interaction.parseDynamicCardMessages";
    private String VERSION = "1.0";
    /**
     * Both flags default to true; only an explicit setter call turns them off.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * These three stay null unless set, so a caller must fill them in.
     */
    private String messages = null;
    private String language = null;
    private String versionCode = null;

    static {
        ReportUtil.by(-413540445);
        ReportUtil.by(-350052935);
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String aPI_NAME) {
        API_NAME = aPI_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String vERSION) {
        VERSION = vERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean nEED_ECODE) {
        NEED_ECODE = nEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean nEED_SESSION) {
        NEED_SESSION = nEED_SESSION;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
