/*
 * Request object for the im.check call. It carries a message type, a list of sync ids and a
 * business id. It also holds an API name, a version and two flags, which start as
 * "mtop.taobao.amp.im.check", "1.0", true and true. Every value is a plain field behind a getter
 * and setter with no validation, so callers must fill it in before passing the object on. The
 * bizId accessors come from IAmpMtopRequest, which every request class in this document also
 * implements.
 */
package com.taobao.tao.amp.remote.mtop.ampcheck;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImCheckRequest implements IAmpMtopRequest, IMTOPDataObject {
    static{
        ReportUtil.by(1700286967);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    /**
     * Stays null until setMessageType is called; nothing here checks that it was filled in.
     */
    private String messageType = null;
    /**
     * Public, so callers can assign it directly or through setSyncIdList. The setter stores the
     * caller's list reference itself, so later changes to that list show up here.
     */
    public List<String> syncIdList = null;
    /**
     * Stays at 0 unless setBizId is called; as a primitive long it can never be null.
     */
    private long bizId = 0;

    /**
     * These are instance fields rather than constants, so the setters change only this one request
     * object.
     */
    private String API_NAME = "mtop.taobao.amp.im.check";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;



    @Override
    public long getBizId(){
        return bizId;
    }

    @Override
    public void setBizId(long bizId){
        this.bizId = bizId;
    }

    public List<String> getSyncIdList() {
        return syncIdList;
    }

    public void setSyncIdList(List<String> syncIdList) {
        this.syncIdList = syncIdList;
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

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
