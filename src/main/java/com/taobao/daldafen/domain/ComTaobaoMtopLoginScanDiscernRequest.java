/*
 * Request data object for the MTOP call named in API_NAME, version 2.0, built on the mtop SDK's
 * IMTOPDataObject. The four upper-case fields carry call settings. The business parameters are
 * type and info, which default to 0 and null. Every field is private and reached through a plain
 * getter or setter with no checks. Setters can replace API_NAME and VERSION too, so the defaults
 * hold only until someone sets them.
 */
package com.taobao.daldafen.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginScanDiscernRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.mtop.login.scan.discern";
    private String VERSION = "2.0";
    /**
     * Here both NEED_ECODE and NEED_SESSION start false, unlike the sync-login request, which
     * starts with both true.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * A primitive long, so an unset type reads as 0 rather than null.
     */
    private long type = 0;
    private String info = null;

    static {
        ReportUtil.by(989381648);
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

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
