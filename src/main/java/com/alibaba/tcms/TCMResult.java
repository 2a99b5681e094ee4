package com.alibaba.tcms;

public class TCMResult<T> {
    public TCMResult() {}
    public TCMResult(int arg0, String arg1) {}
    private int mCode;
    private String mData;

    public int getCode() { return mCode; }
    public com.alibaba.tcms.DeviceInfo getData() { return null; }
    public boolean isSuccess() { return false; }
    public void setCode(int arg0) { mCode = arg0; }
    public void setData(String arg0) { mData = arg0; }
    public void setData(com.alibaba.tcms.DeviceInfo arg0) {}
}
