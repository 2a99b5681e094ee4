package com.alibaba.mobileim.channel.itf.mimsc;

public class NotifyContactOperate {
    public Object getMessage() { return null; }
    public byte getOptype() { return 0; }
    public byte getPeerId() { return 0; }
    public Object getPeerName() { return null; }
    public void unpackData(byte[] arg0) {}
}
