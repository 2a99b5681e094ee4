/*
 * Request data object for the MTOP call named in API_NAME, version 2.0, built on the mtop SDK's
 * IMTOPDataObject. Its business parameters are token, state and params. Every field is private and
 * is accessed through a plain getter or setter with no validation. Because setters exist for
 * API_NAME, VERSION and both flags, any of the defaults shown here can be overwritten before the
 * object is used.
 */
package com.taobao.daldafen.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginScanSyncLoginInfoRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.mtop.login.scan.syncLoginInfo";
    private String VERSION = "2.0";
    /**
     * Both flags start true here, the reverse of the discern request.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    private String token = null;
    private long state = 0;
    /**
     * Typed as Object, so any value can be stored; it stays null until setParams is called.
     */
    private Object params;

    static {
        ReportUtil.by(1801132192);
        ReportUtil.by(-350052935);
    }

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }
}
