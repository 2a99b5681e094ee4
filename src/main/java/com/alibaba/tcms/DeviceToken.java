package com.alibaba.tcms;

public class DeviceToken {
    private String mCert;
    private int mType;
    private String mValue;

    public Object getType() { return null; }
    public Object getValue() { return null; }
    public void setCert(String arg0) { mCert = arg0; }
    public void setType(int arg0) { mType = arg0; }
    public void setValue(String arg0) { mValue = arg0; }
}
