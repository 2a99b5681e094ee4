package com.alibaba.mobileim.channel.itf.mimsc;

public class NotifyContactOperate {
    public Object getMessage() { return null; }
    public String getOptype() { return null; }
    public String getPeerId() { return null; }
    public Object getPeerName() { return null; }
    public void unpackData(byte[] arg0) {}
}
