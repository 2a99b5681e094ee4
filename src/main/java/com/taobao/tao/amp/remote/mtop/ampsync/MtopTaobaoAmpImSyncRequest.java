/*
 * Request object for the im.sync call. Unlike the other requests here, its version defaults to
 * "3.0". Besides the business id and message type, it carries a user id, a sync id, and direction
 * and status strings. Numeric fields start at 0 and strings at null. Each field has its own setter
 * with no checks, so callers must set whatever values the call needs before use.
 */
package com.taobao.tao.amp.remote.mtop.ampsync;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImSyncRequest implements IAmpMtopRequest, IMTOPDataObject {
    static{
        ReportUtil.by(-1007716005);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    private String messageType;
    private long bizId = 0;

    private String API_NAME ="mtop.taobao.amp.im.sync";
    /**
     * Defaults to "3.0", not the "1.0" used by every other request class in this document.
     */
    private String VERSION = "3.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * uid and syncId stay at 0 until their setters run; as primitive longs they can never be null.
     */
    private long uid = 0;
    private long syncId = 0;
    /**
     * direction and status are free-form strings with no allowed values enforced here, and both
     * stay null until set.
     */
    private String direction;
    private String status;

    @Override
    public long getBizId(){
        return bizId;
    }

    @Override
    public void setBizId(long bizId){
        this.bizId = bizId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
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

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
