/*
 * Describes one request that sends several messages in one batch for one user: the API name and
 * version, the ecode and session flags, the business ID, the user ID and the message list. Every
 * value is an instance field with a setter, so one request can change its own API name or version
 * without affecting others.
 */
package com.taobao.tao.amp.remote.mtop.ampbatchsend;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImSendBatchRequest implements IAmpMtopRequest, IMTOPDataObject {
    private String API_NAME = "mtop.taobao.amp.im.sendBatch";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private long bizId = 0;

    static {
        ReportUtil.by(-2076551833);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    /**
     * These are the members IAmpMtopRequest requires, and bizId starts at 0.
     */
    @Override
    public long getBizId() {
        return bizId;
    }
    @Override
    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

    /**
     * userid defaults to 0 and msgList to null until set, and each list element holds one message
     * as a string.
     */
    private long userid;
    private List<String> msgList;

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

    public void setNEED_SESSION(boolean isNEED_SESSION) {
        NEED_SESSION = isNEED_SESSION;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public List<String> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<String> msgList) {
        this.msgList = msgList;
    }
}
