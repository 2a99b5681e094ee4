/*
 * Getters for a contact operation's type byte, peer id, peer name and message. unpackData ignores
 * its bytes, so each getter answers 0 or null.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

public class NotifyContactOperate {
    private byte mOptype;
    private String mPeerId;
    private String mPeerName;
    private String mMessage;

    public String getMessage() { return mMessage; }
    public byte getOptype() { return mOptype; }
    public String getPeerId() { return mPeerId; }
    public String getPeerName() { return mPeerName; }
    public void unpackData(byte[] arg0) {}
}
