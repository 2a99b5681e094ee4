/*
 * getMessageList answers null, and unpackData ignores its bytes.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

public class MessageBody {
    public Object getMessageList() { return null; }
    public void unpackData(byte[] arg0) {}
}
