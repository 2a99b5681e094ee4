package com.taobao.wireless.amp.im.api.model;

/**
 * Acknowledgement sent back for a pushed data item: its id, the kind of ack (a BizAckType code)
 * and whether it was handled.
 */
public class BizAck {
    private String dataId;
    private String ackType;
    private boolean success;

    public String getDataId() { return dataId; }
    public void setDataId(String dataId) { this.dataId = dataId; }
    public String getAckType() { return ackType; }
    public void setAckType(String ackType) { this.ackType = ackType; }
    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
}
