/*
 * Payload of the im.send response. It holds a message id, success and notify flags, a send sync
 * id, a send time and two content strings, each a plain field with its own getter and setter and
 * no checks.
 */
package com.taobao.tao.amp.remote.mtop.ampsend;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImSendResponseData implements IMTOPDataObject {
    static{
        ReportUtil.by(-622280039);
        ReportUtil.by(-350052935);
    }

    /**
     * Defaults to -1, while sendSyncId and sendTime default to 0, the booleans to false and the
     * strings to null.
     */
    private long msgId = -1;
    private String activeContent;
    private boolean notify;
    private boolean success;
    private long sendSyncId;
    private String notifyContent;
    private long sendTime;

    public String getActiveContent() {
        return activeContent;
    }

    public void setActiveContent(String activeContent) {
        this.activeContent = activeContent;
    }



    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * The boolean getters use the get prefix rather than is, unlike the isNEED_ accessors on the
     * request classes.
     */
    public boolean getNotify(){
        return notify;
    }

    public void setNotify(boolean notify){
        this.notify = notify;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getSendSyncId() {
        return sendSyncId;
    }

    public void setSendSyncId(long sendSyncId) {
        this.sendSyncId = sendSyncId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getNotifyContent() {
        return notifyContent;
    }

    public void setNotifyContent(String notifyContent) {
        this.notifyContent = notifyContent;

    }
}
