/*
 * Carries the inputs for a set-conversation call: an endpoint name, a version, two flags and a
 * business id preset by initializers, a ccode that starts null, and an untyped map payload.
 * Callers set the fields, and the getters hand them back unchanged.
 */
package com.taobao.tao.amp.remote.mtop.conversation.setconversation;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 设置会话
 */
public class MtopTaobaoAmpImSetConversationRequest implements IAmpMtopRequest, IMTOPDataObject {
    private String API_NAME="mtop.taobao.amp.im.setConversation";

    private String VERSION="1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    /**
     * Stays 0 unless setBizId is called.
     */
    private long bizId = 0;

    private String ccode = null;
    /**
     * Declared as Object, so any value fits and nothing here checks its shape; it is null until
     * setMap is called.
     */
    private Object map;

    static {
        // Runs once at class initialization, before any instance exists.
        ReportUtil.by(689970863);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    public long getBizId() {
        return bizId;
    }

    public void setBizId(long bizId) {
        this.bizId = bizId;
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

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public Object getMap() {
        return map;
    }

    public void setMap(Object map) {
        this.map = map;
    }
}
