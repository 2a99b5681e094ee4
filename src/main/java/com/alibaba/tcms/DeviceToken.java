/*
 * Keeps a device token's cert, type and value, as given through its setters.
 */
package com.alibaba.tcms;

public class DeviceToken {
    private String mCert;
    private int mType;
    private String mValue;

    public Object getType() { return null; }
    public Object getValue() { return null; }
    public void setCert(String cert) { mCert = cert; }
    public void setType(int type) { mType = type; }
    public void setValue(String value) { mValue = value; }
}
