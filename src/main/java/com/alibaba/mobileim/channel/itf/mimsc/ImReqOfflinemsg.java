package com.alibaba.mobileim.channel.itf.mimsc;

public class ImReqOfflinemsg {
    private String mOperation;
    private String mReqData;

    public Object packData() { return null; }
    public void setOperation(String arg0) { mOperation = arg0; }
    public void setReqData(String arg0) { mReqData = arg0; }
}
