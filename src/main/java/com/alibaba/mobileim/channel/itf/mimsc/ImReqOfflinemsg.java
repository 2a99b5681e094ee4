/*
 * The setters store an operation and request data, but packData answers null whatever they hold.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImReqOfflinemsg {
    private String mOperation;
    private String mReqData;

    public Object packData() { return null; }
    public void setOperation(String operation) { mOperation = operation; }
    public void setReqData(String reqData) { mReqData = reqData; }
}
