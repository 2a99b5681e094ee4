/*
 * Describes one call to the mtop API "mtop.taobao.amp.im.msgAction", version "1.0", carrying an
 * untyped actionMap, a msgCode string and a bizId. API name, version, NEED_ECODE and NEED_SESSION
 * start at the defaults shown (true for both flags) and can be replaced per instance through their
 * setters. All fields are plain mutable values with no checks.
 */
package com.taobao.tao.amp.remote.mtop.msgaction;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImMsgActionRequest implements IAmpMtopRequest,
                                                       IMTOPDataObject {

    static {
        ReportUtil.by(-319257399);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    /**
     * Declared as Object, so the setter accepts any value including null; it is null until set.
     */
    private Object actionMap;

    public String getAPI_NAME() {
        return API_NAME;
    }

    private String API_NAME = "mtop.taobao.amp.im.msgAction";
    public String getVERSION() {
        return VERSION;
    }

    private String VERSION = "1.0";
    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    private boolean NEED_ECODE = true;
    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    private boolean NEED_SESSION = true;

    /**
     * Explicitly null by default; setMsgCode stores the given string unchanged, empty or null
     * included.
     */
    private String msgCode = null;

    public String getMsgCode() {
        return this.msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public Object getActionMap() {
        return this.actionMap;
    }

    public void setActionMap(Object actionMap) {
        this.actionMap = actionMap;
    }
    /**
     * Defaults to 0; read and written only through the overridden IAmpMtopRequest accessors below.
     */
    private long bizId = 0;

    @Override
    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

    @Override
    public long getBizId() {
        return bizId;
    }

    public void setAPI_NAME(String apiName){
        this.API_NAME = apiName;
    }

    /**
     * Replaces the "1.0" default for this instance only, with no format check on the string.
     */
    public void setVERSION(String version){
        this.VERSION = version;
    }

    public void setNEED_ECODE(boolean needEcode) {
        this.NEED_ECODE = needEcode;
    }

    public void setNEED_SESSION(boolean needSession) {
        this.NEED_SESSION = needSession;
    }
}
